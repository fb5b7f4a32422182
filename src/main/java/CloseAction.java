final class CloseAction implements Action {
    private final MainMidlet panel;
    private final MenuScreen screen;

    CloseAction(MainMidlet panel, MenuScreen screen) {
        this.panel = panel;
        this.screen = screen;
    }

    /**
     * The panel's back action, when set, runs before the screen is hidden.
     */
    public final void execute() {
        if (panel.backAction != null) {
            panel.backAction.execute();
        }
        Util.hideForm(this.screen, this.panel);
    }
}
