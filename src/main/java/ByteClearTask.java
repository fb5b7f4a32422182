/**
 * Action that sends its stored byte array through Connection when run.
 */
final class ByteClearTask implements Action {
    private final byte[] tile;

    ByteClearTask(byte[] tile) {
        this.tile = tile;
    }

    public final void perform() {
        Connection.send(this.tile);
    }
}
