/**
 * Level data for the grid: the title, the subtitle shown on select, the lock state and the star
 * count.
 */
public final class LevelInfo {
    public String title;
    public String subtitle;
    public byte lockState;
    private byte stars;

    public final byte getStars() {
        return stars;
    }

    public final void setStars(byte value) {
        this.stars = value;
    }
}
