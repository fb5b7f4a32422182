/**
 * Action that sends its stored byte array through Connection when run.
 */
final class ByteLoadTask implements Action {
    private final byte[] tile;

    ByteLoadTask(byte[] tile) {
        this.tile = tile;
    }

    public final void perform() {
        Connection.send(this.tile);
    }
}
