/*
 * Builds popups as Alerts and puts them on the MIDlet's Display, each variant with its own icon
 * from the resources. Every variant uses an infinite timeout, so the popup stays until the user
 * picks a command. Help and message alerts keep the default listener, which dismisses the alert on
 * any command. Confirmation and info alerts hand the caller's commands to the caller's listener,
 * which then chooses the next screen.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

// Methods for displaying popup alerts using javax.microedition.lcdui.Alert.
public final class AlertHelper {

    // Displays a help popup with the given text.
    public static void showHelp(String helpText) {
        Alert alert = new Alert("Помощь");

        try {
            // A missing or unreadable icon only leaves the alert without an image; the popup is
            // still shown.
            alert.setImage(Image.createImage("/Contents.png"));
        } catch (Exception ex1) {
        }
        alert.addCommand(new Command("ОК", Command.OK, 0));
        alert.setString(helpText);
        alert.setTimeout(Alert.FOREVER);
        // When the alert is dismissed, the single-argument setCurrent brings back the screen that
        // was current before it.
        Display.getDisplay(Midlet.getInstance()).setCurrent(alert);
    }

    // Displays a warning popup with an OK command.
    public static void showMessage(String title, String message) {
        Alert alert = new Alert(title);

        try {
            alert.setImage(Image.createImage("/Warning.png"));
        } catch (Exception ex1) {
        }
        alert.setString(message);
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(new Command("ОК", Command.OK, 0));
        Display.getDisplay(Midlet.getInstance()).setCurrent(alert);
    }

    // Displays popup confirmation window with given buttons.
    public static void showConfirmation(String title, String message, Command yesCommand, Command noCommand, CommandListener screen) {
        Alert alert = new Alert(title);
        alert.setString(message);
        try {
            alert.setImage(Image.createImage("/Confirmation.png"));
        } catch (Exception ex1) {
        }
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(yesCommand);
        alert.addCommand(noCommand);
        // Once a listener is set, the alert no longer dismisses itself, so this listener must
        // switch screens.
        alert.setCommandListener(screen);
        Display.getDisplay(Midlet.getInstance()).setCurrent(alert);
    }

    // Displays an information popup with the given command.
    public static void showInfo(String title, String message, Command command, CommandListener screen) {
        Alert alert = new Alert(title);
        try {
            alert.setImage(Image.createImage("/info.png"));
        } catch (Exception ex1) {
        }

        alert.setString(message);
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(command);
        alert.setCommandListener(screen);
        Display.getDisplay(Midlet.getInstance()).setCurrent(alert);
    }
}
