/**
 * Action that sends its stored request byte array through Connection.send when performed.
 */
final class ByteLoadTask implements Action {
    private final byte[] request;

    ByteLoadTask(byte[] request) {
        this.request = request;
    }

    public final void perform() {
        Connection.send(this.request);
    }
}
