final class PanelSwitchAction implements Action {
    private final MainMidlet panel;
    private final MenuScreen screen;

    PanelSwitchAction(MenuScreen screen, MainMidlet panel) {
        this.screen = screen;
        this.panel = panel;
    }

    /**
     * Runs Util.hideForm with the stored screen and panel.
     */
    public final void execute() {
        Util.hideForm(this.screen, this.panel);
    }
}
