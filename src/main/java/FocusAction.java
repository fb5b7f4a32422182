final class FocusAction implements Action {
    private final WidgetFactory target;
    private final MainMidlet panel;

    FocusAction(MainMidlet panel, WidgetFactory target) {
        this.panel = panel;
        this.target = target;
    }

    /**
     * Only records the target as the panel's selected one.
     */
    public final void execute() {
         panel.selectedPanel = this.target;
    }
}
