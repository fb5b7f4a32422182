/**
 * If flag is set, saves the selected cell's entry as the grid's option; otherwise sends the bytes.
 */
final class ConditionalFlushTask implements Action {
    private final boolean flag;
    private final GridMenu state;
    private final boolean[] entry;
    private final byte[] tile;

    ConditionalFlushTask(boolean flag, GridMenu state, boolean[] entry, byte[] tile) {
        this.flag = flag;
        this.state = state;
        this.entry = entry;
        this.tile = tile;
    }

    public final void perform() {
        if (this.flag) {
            // Row-major cell index: row 1, column 2 with 3 columns gives entry 5.
            Resources.settings.setOption(this.state.getCode(), this.entry[this.state.selRow * this.state.cols + this.state.selCol]);
        } else {
            Connection.send(this.tile);
        }
    }
}
