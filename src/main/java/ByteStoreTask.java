/**
 * Action that sends its stored byte array through Connection when run.
 */
final class ByteStoreTask implements Action {
    private final byte[] tile;

    ByteStoreTask(byte[] tile) {
        this.tile = tile;
    }

    public final void perform() {
        Connection.send(this.tile);
    }
}
