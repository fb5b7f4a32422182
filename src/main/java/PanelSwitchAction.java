final class PanelSwitchAction implements Action {
    private final Form panel;
    private final MenuScreen screen;

    PanelSwitchAction(MenuScreen screen, Form panel) {
        this.screen = screen;
        this.panel = panel;
    }

    /**
     * Runs Util.hideForm with the stored screen and panel.
     */
    public final void perform() {
        Util.hideForm(this.screen, this.panel);
    }
}
