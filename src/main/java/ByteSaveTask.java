/**
 * Action that sends its stored request byte array through Connection.send when performed.
 */
final class ByteSaveTask implements Action {
    private final byte[] request;

    ByteSaveTask(byte[] request) {
        this.request = request;
    }

    public final void perform() {
        Connection.send(this.request);
    }
}
