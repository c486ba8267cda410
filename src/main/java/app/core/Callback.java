package app.core;

/**
 * The lost page of the slot machine.
 */
public interface Callback {
    void showLostScreen();

    void setLostText();
}
