/**
 * Action that sends its stored byte array through Connection when run.
 */
final class ByteResetTask implements Action {
    private final byte[] tile;

    ByteResetTask(byte[] tile) {
        this.tile = tile;
    }

    public final void perform() {
        Connection.send(this.tile);
    }
}
