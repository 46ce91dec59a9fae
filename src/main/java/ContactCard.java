/*
 * Shows one contact at a time from a flat string array with five fields per contact: name,
 * surname, phone, password and an avatar suffix. showContact rebuilds the form from the block at
 * index*5. Next steps through the blocks and wraps, and Back replaces the screen with a new
 * ContactsList. The password is held in a field and stays masked until the item's command toggles
 * it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

// Displays a contact card and steps through the contacts.
public final class ContactCard extends Form
        implements CommandListener, ItemCommandListener {

    private ContactsList backScreen;
    private String password = "";
    private StringItem nameItem = new StringItem("Имя:", "");
    private StringItem surnameItem = new StringItem("Фамилия:", "");
    private StringItem phoneItem = new StringItem("Телефон:", "");
    private StringItem passwordItem = new StringItem("Пароль:", "********");
    private ImageItem photoItem;
    private Image photo;
    private Command backCommand = new Command("Назад", Command.BACK, 0);
    private Command nextCommand = new Command("Далее", Command.SCREEN, 1);
    private Command passwordToggleCommand = new Command("Показать/скрыть пароль", Command.ITEM, 2);
    private String[] contacts = new String[0];
    private int index = 0;

    /**
     * i is the contact's position, not an array offset, so fields must hold at least i*5+5
     * entries.
     */
    ContactCard(String[] fields, int i) {
        super(new StringBuffer().append(fields[i * 5]).append(" ").append(fields[i * 5 + 1]).toString());

        contacts = fields;
        index = i;

        showContact(i);

        addCommand(backCommand);
        // Next is offered only when the array holds more than one contact, that is, more than five
        // fields.
        if (contacts.length > 5) {
            addCommand(nextCommand);
        }
        passwordItem.setDefaultCommand(passwordToggleCommand);
        passwordItem.setItemCommandListener(this);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            try {
                backScreen = new ContactsList();
                Display.getDisplay(Midlet.getInstance()).setCurrent(backScreen);
            } catch (Exception ex1) {
            }
        }
        if (command == nextCommand) {
            // Wraps after the last contact: with 15 fields (3 contacts), index 2 goes back to 0.
            if (index == (contacts.length / 5) - 1) {
                index = 0;
            } else {
                index++;
            }

            showContact(index);
        }
    }

    public final void commandAction(Command cmd, Item itm) {
        if (itm == passwordItem) {
            // The text now shown decides the next state, masked or revealed.
            if (passwordItem.getText().equals("********")) {
                passwordItem.setText(password);
            } else {
                passwordItem.setText("********");
            }
        }
    }

    private void showContact(int i) {
        deleteAll();
        setTitle(new StringBuffer().append(contacts[i * 5]).append(" ").append(contacts[i * 5 + 1]).toString());

        try {
            // Loads "/male" plus the avatar field plus ".png". If loading fails, photo keeps the
            // image it already held, which is null for the first contact.
            photo = Image.createImage(new StringBuffer().append("/male").append(contacts[i * 5 + 4]).append(".png").toString());
        } catch (Exception ex1) {
        }

        photoItem = new ImageItem(null,
                photo,
                ImageItem.LAYOUT_CENTER,
                "");
        append(photoItem);
        nameItem.setText(contacts[i * 5]);
        append(nameItem);
        surnameItem.setText(contacts[i * 5 + 1]);
        append(surnameItem);
        phoneItem.setText(contacts[i * 5 + 2]);
        append(phoneItem);
        // Each new contact resets the item to the mask, so a revealed password never carries over
        // to the next card.
        password = contacts[i * 5 + 3];
        passwordItem.setText("********");
        append(passwordItem);
    }
}
