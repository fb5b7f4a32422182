/**
 * Action that sends its stored request byte array through Connection.send when performed.
 */
final class ByteFlushTask implements Action {
    private final byte[] request;

    ByteFlushTask(byte[] request) {
        this.request = request;
    }

    public final void perform() {
        Connection.send(this.request);
    }
}
