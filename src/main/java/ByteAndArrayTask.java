/**
 * Action that, when performed, sends its type byte through Connection.sendByte and then the
 * request array through Connection.send.
 */
final class ByteAndArrayTask implements Action {
    private final byte type;
    private final byte[] request;

    ByteAndArrayTask(byte type, byte[] request) {
        this.type = type;
        this.request = request;
    }

    public final void perform() {
        Connection.sendByte(this.type);
        Connection.send(this.request);
    }
}
