/**
 * Action that sends its stored byte array through Connection when run.
 */
final class ByteSaveTask implements Action {
    private final byte[] tile;

    ByteSaveTask(byte[] tile) {
        this.tile = tile;
    }

    public final void perform() {
        Connection.send(this.tile);
    }
}
