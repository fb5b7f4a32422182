/**
 * Action that sends its stored request byte array through Connection.send when performed.
 */
final class ByteReleaseTask implements Action {
    private final byte[] request;

    ByteReleaseTask(byte[] request) {
        this.request = request;
    }

    public final void perform() {
        Connection.send(this.request);
    }
}
