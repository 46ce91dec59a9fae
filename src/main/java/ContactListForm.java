/*
 * Shows the stored contacts as an exclusive list of "surname name" entries sorted by surname, each
 * with an avatar picture. The list narrows as the user types a filter, and selecting an entry
 * opens an SMS composer for that contact. Every read reopens the "Contacts" record store,
 * enumerates it through a surname comparator, decodes fields with RecordCodec and closes the store
 * in a finally block. The constructor loads the keys and the list before installing the listeners.
 * An empty list switches the title and ticker to a prompt to create a contact.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class ContactListForm extends Form implements CommandListener, ItemStateListener {

    private Command selectCommand = new Command("Выбрать", Command.OK, 0);
    private Command helpCommand = new Command("Справка", Command.HELP, 1);
    private SmsComposer composeForm;
    private ChoiceGroup contactChoice;
    private TextField filterField;
    private ImageItem findImageItem;
    private Image findImage;
    /**
     * Filled by loadContactFields with five consecutive strings per contact: name, surname, phone,
     * password and avatar.
     */
    private String[] contactKeys = null;

    ContactListForm() {
        super("Выберите адресата");
        this.addCommand(this.selectCommand);
        this.addCommand(this.helpCommand);
        this.contactKeys = this.loadContactFields();
        this.contactChoice = new ChoiceGroup(null, ChoiceGroup.EXCLUSIVE, new String[0], null);
        try {
            this.findImage = Image.createImage("/find.png");
        }
        catch (Exception e) {
        }
        // findImage stays null if /find.png could not be loaded, and the item is then built
        // without a picture.
        this.findImageItem = new ImageItem("", this.findImage, ImageItem.LAYOUT_LEFT, "");
        this.filterField = new TextField("Фильтр:", "", 20, TextField.ANY);
        this.append(this.findImageItem);
        this.append(this.filterField);
        this.append(this.contactChoice);
        this.loadContacts();
        if (this.contactChoice.size() == 0) {
            this.setTitle("Создайте контакт!");
            this.setTicker(new Ticker("В меню 'Контакты' создайте хотя бы один контакт!"));
        }
        this.setCommandListener(this);
        this.setItemStateListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == this.selectCommand) {
            // The selection is matched back to a record by its display string, so the same
            // "surname name" text built in loadContacts is rebuilt for each record here.
            if (this.contactChoice.size() > 0) {
                RecordStore rs = null;
                ContactComparator cmp = null;
                String strFullname = this.contactChoice.getString(this.contactChoice.getSelectedIndex());
                try {
                    rs = RecordStore.openRecordStore("Contacts", false);
                }
                catch (RecordStoreException ex) {
                    return;
                }
                cmp = new ContactComparator(ContactComparator.SURNAME);
                RecordEnumeration re = null;
                try {
                    re = rs.enumerateRecords(null, cmp, false);
                }
                catch (RecordStoreNotOpenException ex) {
                    return;
                }
                try {
                    while (re.hasNextElement()) {
                        byte[] recData = re.nextRecord();
                        // Every matching record creates a composer and makes it current, so when
                        // two contacts share surname and name, the last one in sort order ends up
                        // shown.
                        if (strFullname.equals(RecordCodec.decodeSurname(recData) + " " + RecordCodec.decodeName(recData))) {
                            this.composeForm = new SmsComposer(RecordCodec.decodeName(recData), RecordCodec.decodeSurname(recData), RecordCodec.decodePhone(recData), RecordCodec.decodePassword(recData), RecordCodec.decodeAvatar(recData));
                            Display.getDisplay(Midlet.getInstance()).setCurrent(this.composeForm);
                        }
                    }
                }
                catch (Exception ex2) {
                }
                finally {
                    try {
                        rs.closeRecordStore();
                    }
                    catch (RecordStoreException ex3) {
                        ex3.printStackTrace();
                    }
                }
            }
            else {
                // With an empty list the composer still opens, with every contact field null.
                this.composeForm = new SmsComposer(null, null, null, null, null);
                Display.getDisplay(Midlet.getInstance()).setCurrent(this.composeForm);
            }
        } else if (c == this.helpCommand) {
            // The help text is read from the application property frmMessageToHelp.
            final String strHelp = Midlet.getInstance().getAppProperty("frmMessageToHelp");
            AlertHelper.showHelp(strHelp);
        }
    }

    private void loadContacts() {
        RecordStore rs = null;
        ContactComparator cmp = null;
        try {
            rs = RecordStore.openRecordStore("Contacts", false);
        }
        catch (RecordStoreException ex) {
            return;
        }
        cmp = new ContactComparator(ContactComparator.SURNAME);
        RecordEnumeration re = null;
        try {
            re = rs.enumerateRecords(null, cmp, false);
        }
        catch (RecordStoreNotOpenException ex) {
            return;
        }
        try {
            while (re.hasNextElement()) {
                byte[] recData = re.nextRecord();
                // The avatar field selects the picture: an avatar value of 2 loads /male2.png. Any
                // exception, such as a failed image load, ends the loop and keeps only the entries
                // appended so far.
                this.contactChoice.append(RecordCodec.decodeSurname(recData) + " " + RecordCodec.decodeName(recData), Image.createImage("/male" + RecordCodec.decodeAvatar(recData) + ".png"));
            }
        }
        catch (Exception ex2) {
        }
        finally {
            try {
                rs.closeRecordStore();
            }
            catch (RecordStoreException ex3) {
            }
        }
    }

    public final void itemStateChanged(Item i) {
        // Labels are compared by reference. An empty filter reloads the full list; any other text
        // rebuilds it from the matching records.
        if (i.getLabel() == this.filterField.getLabel()) {
            if (this.filterField.getString().equals("")) {
                this.contactChoice.deleteAll();
                this.loadContacts();
            } else {
                this.contactChoice.deleteAll();
                this.filterContacts(this.filterField.getString());
            }
        }
    }

    private void filterContacts(final String strFilter) {
        RecordStore rs = null;
        ContactComparator cmp = null;
        try {
            rs = RecordStore.openRecordStore("Contacts", false);
        }
        catch (RecordStoreException ex) {
            return;
        }
        cmp = new ContactComparator(ContactComparator.SURNAME);
        RecordEnumeration re = null;
        try {
            re = rs.enumerateRecords(null, cmp, false);
        }
        catch (RecordStoreNotOpenException ex) {
            return;
        }
        try {
            while (re.hasNextElement()) {
                byte[] recData = re.nextRecord();
                try {
                    // Keeps a record when its surname, name or phone starts with the filter; the
                    // non-short-circuit | decodes all three fields. For example, the filter "Sm"
                    // keeps a contact whose surname is "Smith".
                    if (!(RecordCodec.decodeSurname(recData).startsWith(strFilter) | RecordCodec.decodeName(recData).startsWith(strFilter) | RecordCodec.decodePhone(recData).startsWith(strFilter))) continue;
                    this.contactChoice.append(RecordCodec.decodeSurname(recData) + " " + RecordCodec.decodeName(recData), Image.createImage("/male" + RecordCodec.decodeAvatar(recData) + ".png"));
                    continue;
                }
                catch (StringIndexOutOfBoundsException ex2) {
                    // A StringIndexOutOfBoundsException while decoding clears the list and reloads
                    // all contacts; the loop then moves on to the next record.
                    this.contactChoice.deleteAll();
                    this.loadContacts();
                }
            }
        }
        catch (Exception ex3) {
        }
        finally {
            try {
                rs.closeRecordStore();
            }
            catch (RecordStoreException recordStoreException) {
                recordStoreException.printStackTrace();
            }
        }
    }

    private String[] loadContactFields() {
        RecordStore rs = null;
        ContactComparator cmp = null;
        String[] mContactKeys = new String[0];
        try {
            rs = RecordStore.openRecordStore("Contacts", false);
            // Allocates five slots per record: three records give an array of 15, with the second
            // contact at indexes 5 to 9. If the store cannot be opened, the empty array is
            // returned instead.
            mContactKeys = new String[rs.getNumRecords() * 5];
        }
        catch (RecordStoreException ex) {
            return mContactKeys;
        }
        cmp = new ContactComparator(ContactComparator.SURNAME);
        RecordEnumeration re = null;
        try {
            re = rs.enumerateRecords(null, cmp, false);
        }
        catch (RecordStoreNotOpenException ex) {
            return mContactKeys;
        }
        try {
            int i = 0;
            while (re.hasNextElement()) {
                byte[] recData = re.nextRecord();
                mContactKeys[i] = RecordCodec.decodeName(recData);
                mContactKeys[i + 1] = RecordCodec.decodeSurname(recData);
                mContactKeys[i + 2] = RecordCodec.decodePhone(recData);
                mContactKeys[i + 3] = RecordCodec.decodePassword(recData);
                mContactKeys[i + 4] = RecordCodec.decodeAvatar(recData);
                // Advances to the next contact's block of five slots.
                i += 5;
            }
        }
        catch (Exception ex) {
        }
        finally {
            try {
                rs.closeRecordStore();
            }
            catch (RecordStoreException ex2) {
                ex2.printStackTrace();
            }
        }
        return mContactKeys;
    }
}
