/*
 * Pages through messages one at a time, showing a box icon, the sender's avatar and name, the time
 * and the text. messageFields holds four strings per message and contactFields five per message,
 * aligned by page index, so page p reads messageFields[4p..4p+3] and contactFields[5p..5p+4]. Next
 * cycles through the pages, and back opens a new journal screen.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

public final class MessageForm
extends Form
implements CommandListener {

    private int pageIndex;
    private JournalScreen journalScreen;
    private Command backCommand = new Command("Назад", Command.BACK, 0);
    private Command nextCommand = new Command("Далее", Command.SCREEN, 1);
    private StringItem messageItem = new StringItem("Сообщение: ", "");
    private StringItem timeItem = new StringItem("Время: ", "");
    private ImageItem boxImageItem;
    private Image boxImage;
    private ImageItem avatarItem;
    private Image avatarImage;
    private String[] messageFields = new String[]{};
    private String[] contactFields = new String[]{};

    public MessageForm(int startPageIndex, String[] messageFields, String[] contactFields) {
        super("Сообщения");
        this.pageIndex = startPageIndex;
        this.messageFields = messageFields;
        this.contactFields = contactFields;
        this.showPage();
        this.addCommand(this.backCommand);
        // Next is offered only when there is more than one message, that is, more than four
        // fields.
        if (messageFields.length > 4) {
            this.addCommand(this.nextCommand);
        }
        this.setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == this.backCommand) {
            try {
                this.journalScreen = new JournalScreen();
                Display.getDisplay(Midlet.getInstance()).setCurrent(this.journalScreen);
            }
            catch (Exception ex) {
            }
        } else if (c == this.nextCommand) {
            // Wraps to the first page after the last: with 12 fields there are 3 pages, and next
            // on page 2 returns to page 0.
            if (this.pageIndex == this.messageFields.length / 4 - 1) {
                this.pageIndex = 0;
            } else {
                ++this.pageIndex;
            }
            this.showPage();
        }
    }

    private void showPage() {
        this.deleteAll();
        try {
            // Field 3 of the message names the box picture as "/" + value + "box.png". If loading
            // fails, the image from the previous page is kept, because the field is overwritten
            // only on success.
            this.boxImage = Image.createImage("/" + this.messageFields[this.pageIndex * 4 + 3] + "box.png");
        }
        catch (Exception ex) {
        }
        this.boxImageItem = new ImageItem(null, this.boxImage, ImageItem.LAYOUT_LEFT, "");
        try {
            // The avatar image follows the same rule: a failed load leaves the previous page's
            // picture in avatarImage.
            this.avatarImage = Image.createImage("/male" + this.contactFields[this.pageIndex * 5 + 4] + ".png");
        }
        catch (Exception ex) {
        }
        // The label joins contact fields 0 and 1, the order in which ContactListForm stores name
        // and surname.
        this.avatarItem = new ImageItem(this.contactFields[this.pageIndex * 5] + " " + this.contactFields[this.pageIndex * 5 + 1], this.avatarImage, ImageItem.LAYOUT_CENTER, "");
        this.messageItem.setText(this.messageFields[this.pageIndex * 4]);
        this.timeItem.setText(MessageForm.formatTime(this.messageFields[this.pageIndex * 4 + 2]));
        this.append(this.boxImageItem);
        this.append(this.avatarItem);
        this.append(this.timeItem);
        this.append(this.messageItem);
    }

    private static String formatTime(final String rawTime) {
        long sRawTime = 0L;
        try {
            // A time that is not a number leaves sRawTime at 0, so the form shows the start of the
            // epoch instead of failing.
            sRawTime = Long.parseLong(rawTime);
        }
        catch (NumberFormatException ex) {
        }
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.setTime(new Date(sRawTime));
        return c.getTime().toString();
    }
}
