/*
 * Handles commands from the text box. A command labelled "OK" passes the entered text to
 * panel.applyInput, and any other label drops it. Every command then returns the display to
 * MainCanvas in full-screen mode.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

final class TextInputListener implements CommandListener {
    private final TextBox textBox;
    private Form panel;

    TextInputListener(Form panel, TextBox textBox) {
        this.panel = panel;
        this.textBox = textBox;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command.getLabel().equals("OK")) {
            this.panel.applyInput(this.textBox.getString());
        }

        Display.getDisplay(Xuka.instance).setCurrent(MainCanvas.instance);
        MainCanvas.instance.setFullScreenMode(true);
    }
}
