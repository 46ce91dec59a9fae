/*
 * Lets the user pick a future date and time until which the program is locked. The block command
 * checks the picked moment against the clock, stores it as a decimal millisecond string under the
 * "BlockTime" attribute and exits the midlet. Cancel returns to the menu, and help shows an alert.
 */
import java.io.IOException;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Ticker;
import javax.microedition.rms.RecordStoreException;

public final class BlockDateForm extends Form implements CommandListener {

    private Command blockCommand = new Command("Блокировать", Command.EXIT, 1);
    private Command cancelCommand = new Command("Отмена", Command.CANCEL, 0);
    private Command helpCommand = new Command("Помощь", Command.HELP, 5);
    /**
     * Preset to the current moment in setupForm; equal or earlier times are rejected, so the
     * preset value must be moved forward before blocking succeeds.
     */
    private DateField dateField = new DateField("Дата блокировки:", DateField.DATE_TIME);

    public BlockDateForm() {
        super("Блокировать программу?");
        this.addCommand(this.blockCommand);
        this.addCommand(this.cancelCommand);
        this.addCommand(this.helpCommand);
        this.setCommandListener(this);
        this.setupForm();
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == this.blockCommand) {
            long currentTime = System.currentTimeMillis();
            long lockTime = this.dateField.getDate().getTime();
            // Equal times are rejected too: a lock time of 1000 ms against a clock reading of 1000
            // ms shows the error and keeps the form open.
            if (lockTime <= currentTime) {
                AlertHelper.showMessage("Ошибка!", "Дата блокировки должна быть позже текущего времени!");
                return;
            }
            // The lock time is written before exiting; a RecordStoreException inside saveBlockTime
            // is swallowed, and the midlet exits whether or not the attribute was saved.
            BlockDateForm.saveBlockTime(Long.toString(lockTime));
            Midlet.getInstance().exit();
        } else if (c == this.cancelCommand) {
            Midlet.getInstance().showMenu();
        } else if (c == this.helpCommand) {
            AlertHelper.showHelp("Для блокировки программы необходимо сначала выбрать время, до которого программа будет заблокирована, а затем выбрать пункт 'Блокировать'");
        }
    }

    private void setupForm() {
        // Clears the form so that the picture, ticker and date field are added once, in that
        // order: showTicker appends the picture ahead of the date field.
        this.deleteAll();
        this.showTicker("Введите дату, до которой программа будет заблокирована.");
        this.dateField.setDate(new Date(System.currentTimeMillis()));
        this.append(this.dateField);
    }

    private void showTicker(final String strTicker) {
        try {
            // A missing or unreadable image is ignored, leaving the form without a picture; the
            // ticker is still set.
            this.append(Image.createImage("/Block.png"));
        }
        catch (IOException ioe) {
        }
        this.setTicker(new Ticker(strTicker));
    }

    private static void saveBlockTime(final String lockTime) {
        try {
            AttributeStore as = new AttributeStore();
            as.setAttribute("BlockTime", lockTime);
            as.save();
        }
        catch (RecordStoreException e) {
        }
    }
}
