package app.core;

/**
 * The lost page of the slot machine.
 */
public interface LostView {
    void showLostScreen();

    void setLostText();
}
