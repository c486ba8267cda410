package app.core;

/**
 * Shows a lost game: the lost page with its text.
 */
public final class CardContract implements LostPresenter {
    private final Callback view;

    public CardContract(Callback view) {
        this.view = view;
    }

    @Override
    public void invoke() {
        view.showLostScreen();
        view.setLostText();
    }
}
