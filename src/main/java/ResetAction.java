final class ResetAction implements Action {
    private MainMidlet panel;

    ResetAction(MainMidlet panel) {
        this.panel = panel;
    }

    public final void execute() {
        this.panel.reset();
    }
}
