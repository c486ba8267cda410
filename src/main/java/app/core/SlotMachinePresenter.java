package app.core;

/**
 * Picks the slot machine's first screen: the start screen once a registered, verified user has played,
 * else the first-time screen (register, verify, or the rules before the free game).
 */
public final class SlotMachinePresenter implements SlotMachineModel.ChangeListener {
    private final SlotMachineModel.StateListener view;
    private final SlotMachineModel controller;

    public SlotMachinePresenter(SlotMachineModel.StateListener view, SlotMachineModel controller) {
        this.view = view;
        this.controller = controller;
    }

    @Override
    public void onChanged() {
        if (controller.isRegistered() && controller.isVerified() && controller.hasPlayed()) {
            view.showStartFragment();
        } else {
            view.showFirstTimeFragment();
        }
    }
}
