final class FocusAction implements Action {
    private final WidgetFactory target;
    private final Form panel;

    FocusAction(Form panel, WidgetFactory target) {
        this.panel = panel;
        this.target = target;
    }

    /**
     * Only records the target as the panel's selected one.
     */
    public final void perform() {
         panel.selectedPanel = this.target;
    }
}
