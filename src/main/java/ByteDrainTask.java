/**
 * Action that sends its stored byte array through Connection when run.
 */
final class ByteDrainTask implements Action {
    private final byte[] tile;

    ByteDrainTask(byte[] tile) {
        this.tile = tile;
    }

    public final void perform() {
        Connection.send(this.tile);
    }
}
