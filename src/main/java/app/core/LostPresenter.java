package app.core;

/**
 * Shows a lost game.
 */
public interface LostPresenter {
    void invoke();
}
