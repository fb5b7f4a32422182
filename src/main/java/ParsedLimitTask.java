/**
 * Parses the source form's value as an integer, prints it and sends the request only when it lies
 * in 1 to limit. Out-of-range values or text that fails to parse send nothing, and exceptions are
 * caught silently.
 */
final class ParsedLimitTask implements Action {
    private final Form source;
    private final int limit;
    private final byte[] request;

    ParsedLimitTask(Form source, int limit, byte[] request) {
        this.source = source;
        this.limit = limit;
        this.request = request;
    }

    public final void perform() {
        try {
            int value = Integer.parseInt(this.source.getValue());
            if (value > 0 && value <= this.limit) {
                System.out.println("Go = " + value);
                Connection.send(this.request);
            }
        }
        catch (Exception ignored) {}
    }
}
