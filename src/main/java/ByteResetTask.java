/**
 * Action that sends its stored request byte array through Connection.send when performed.
 */
final class ByteResetTask implements Action {
    private final byte[] request;

    ByteResetTask(byte[] request) {
        this.request = request;
    }

    public final void perform() {
        Connection.send(this.request);
    }
}
