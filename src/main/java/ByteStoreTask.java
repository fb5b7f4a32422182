/**
 * Action that sends its stored request byte array through Connection.send when performed.
 */
final class ByteStoreTask implements Action {
    private final byte[] request;

    ByteStoreTask(byte[] request) {
        this.request = request;
    }

    public final void perform() {
        Connection.send(this.request);
    }
}
