/**
 * Runs the panel's backAction when one is set, then hides the panel from the given screen through
 * Util.hideForm.
 */
final class CloseAction implements Action {
    private final Form panel;
    private final MenuScreen screen;

    CloseAction(Form panel, MenuScreen screen) {
        this.panel = panel;
        this.screen = screen;
    }

    public final void perform() {
        if (panel.backAction != null) {
            panel.backAction.perform();
        }
        Util.hideForm(this.screen, this.panel);
    }
}
