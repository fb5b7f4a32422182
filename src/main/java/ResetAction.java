final class ResetAction implements Action {
    private Form panel;

    ResetAction(Form panel) {
        this.panel = panel;
    }

    public final void perform() {
        this.panel.reset();
    }
}
