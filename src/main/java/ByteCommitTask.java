/**
 * Action that sends its stored byte array through Connection when run.
 */
final class ByteCommitTask implements Action {
    private final byte[] tile;

    ByteCommitTask(byte[] tile) {
        this.tile = tile;
    }

    public final void perform() {
        Connection.send(this.tile);
    }
}
