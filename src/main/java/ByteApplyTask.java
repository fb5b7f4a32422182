/**
 * Action that sends its stored byte array through Connection when run.
 */
final class ByteApplyTask implements Action {
    private final byte[] tile;

    ByteApplyTask(byte[] tile) {
        this.tile = tile;
    }

    public final void perform() {
        Connection.send(this.tile);
    }
}
