/**
 * If saveOption is set, saves the selected cell's value as the grid's option; otherwise sends the
 * request.
 */
final class ConditionalFlushTask implements Action {
    private final boolean saveOption;
    private final GridMenu grid;
    private final boolean[] values;
    private final byte[] request;

    ConditionalFlushTask(boolean saveOption, GridMenu grid, boolean[] values, byte[] request) {
        this.saveOption = saveOption;
        this.grid = grid;
        this.values = values;
        this.request = request;
    }

    public final void perform() {
        if (this.saveOption) {
            // Row-major cell index: row 1, column 2 with 3 columns gives value 5.
            Resources.settings.setOption(this.grid.getCode(), this.values[this.grid.selRow * this.grid.cols + this.grid.selCol]);
        } else {
            Connection.send(this.request);
        }
    }
}
