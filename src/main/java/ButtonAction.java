/**
 * Adapts an IconButton to Action: performing it replays a press at (0, 0) on that button.
 */
final class ButtonAction implements Action {
	private IconButton owner;

	ButtonAction(IconButton owner) {
		this.owner = owner;
	}

	public final void perform() {
		owner.onPointerPressed(0, 0);
	}
}
