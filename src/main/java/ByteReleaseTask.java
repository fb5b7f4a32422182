/**
 * Action that sends its stored byte array through Connection when run.
 */
final class ByteReleaseTask implements Action {
    private final byte[] tile;

    ByteReleaseTask(byte[] tile) {
        this.tile = tile;
    }

    public final void perform() {
        Connection.send(this.tile);
    }
}
