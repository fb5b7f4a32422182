final class FocusAction implements Action {
    private final WidgetFactory target;
    private final Form panel;

    FocusAction(Form panel, WidgetFactory target) {
        this.panel = panel;
        this.target = target;
    }

    /**
     * Only records the target as the command that fire runs on the panel.
     */
    public final void perform() {
         panel.fireCommand = this.target;
    }
}
