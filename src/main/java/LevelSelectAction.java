/**
 * Looks up the grid's selected level by its linear index. Only in mode 0, it passes that level's
 * subtitle with Messages.levelInfo to showMessage.
 */
final class LevelSelectAction implements Action {
    private LevelGridScreen screen;

    LevelSelectAction(LevelGridScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        String details = 
        	LevelGridScreen.levelsOf(screen)[LevelGridScreen.selectedIndexOf(screen)].subtitle;

        if (LevelGridScreen.modeOf(screen) == 0) {
            MainCanvas.instance.showMessage(details, Messages.levelInfo);
        }
    }
}
