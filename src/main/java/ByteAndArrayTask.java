/**
 * Sends the type byte first, then the stored array.
 */
final class ByteAndArrayTask implements Action {
    private final byte type;
    private final byte[] tile;

    ByteAndArrayTask(byte type, byte[] tile) {
        this.type = type;
        this.tile = tile;
    }

    public final void perform() {
        Connection.sendByte(this.type);
        Connection.send(this.tile);
    }
}
