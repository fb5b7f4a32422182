/**
 * Action that sends its stored byte array through Connection when run.
 */
final class ByteFlushTask implements Action {
    private final byte[] tile;

    ByteFlushTask(byte[] tile) {
        this.tile = tile;
    }

    public final void perform() {
        Connection.send(this.tile);
    }
}
