/**
 * Reads label.action when activated, so the current action always runs.
 */
final class LabelActionListener implements Action {
    LabelActionListener(MarqueeLabel label) {
        this.label = label;
    }

    public final void perform() {
        label.action.perform();
    }

    private MarqueeLabel label;
}
