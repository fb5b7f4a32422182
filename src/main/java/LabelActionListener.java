/**
 * Reads label.focused when activated, so the current action always runs.
 */
final class LabelActionListener implements Action {
    LabelActionListener(MarqueeLabel label) {
        this.label = label;
    }

    public final void perform() {
        label.focused.perform();
    }

    private MarqueeLabel label;
}
