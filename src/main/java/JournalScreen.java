/*
 * Lists stored messages in the order set by a ContactComparator built with TIME. Each entry is
 * labelled with the matching contact's name and an icon for its direction. loadJournal reads the
 * "Messages" store once, at construction, and fills two parallel flat arrays: four fields per
 * message and five per matched contact, so list position n maps to offsets n*4 and n*5. For each
 * record, the find helpers look up its number in "Contacts", and each of them opens, scans and
 * closes that store. Selecting an entry passes its index and both arrays to MessageForm.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

// Journal screen that lists the stored messages.
public final class JournalScreen extends List
        implements CommandListener {

    private Command backCommand = new Command("Назад", Command.BACK, 1);
    private Command helpCommand = new Command("Справка", Command.HELP, 2);
    private MessageForm detailScreen;
    /**
     * Four entries per message: decrypted text, contact name or number, time and direction.
     */
    private String[] messageFields = new String[0];
    /**
     * Five entries per message: the matching contact's name, surname, phone, password and avatar,
     * or five nulls when none matches.
     */
    private String[] contactFields = new String[0];

    JournalScreen() {
        super("Журнал", List.IMPLICIT);

        // Fill journal list
        loadJournal();

        addCommand(backCommand);
        addCommand(helpCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Matches on the command type, so any BACK command returns to the menu, not just
        // backCommand.
        if (command.getCommandType() == Command.BACK) {
            Midlet.getInstance().showMenu();
        }
        if (command == helpCommand) {
            AlertHelper.showHelp(Midlet.getInstance().getAppProperty("frmInOutBoxHelp"));
        }

        // The implicit List fires SELECT_COMMAND on selection, and its index is also the message's
        // block number in both arrays.
        if (command == List.SELECT_COMMAND) {
            int index = getSelectedIndex();
            // If message selected, show message information.
            detailScreen = new MessageForm(index, messageFields, contactFields);
            Display.getDisplay(Midlet.getInstance()).setCurrent(detailScreen);
        }
    }

    private void loadJournal() {
        deleteAll();

        RecordStore rs = null;

        try {
            // false means the store is not created, so with no messages yet the journal simply
            // stays empty.
            rs = RecordStore.openRecordStore("Messages", false);
        } catch (RecordStoreException ex1) {
            return;
        }

        ContactComparator comparator = new ContactComparator(ContactComparator.TIME);
        RecordEnumeration enumr = null;
        int messagefieldindex = 0;
        int contactfieldindex = 0;
        try {
            enumr = rs.enumerateRecords(null, comparator, false);
            // Both arrays are sized from the record count before the loop; if the loop stops
            // early, their tails stay null.
            messageFields = new String[enumr.numRecords() * 4];
            contactFields = new String[enumr.numRecords() * 5];

        } catch (RecordStoreNotOpenException ex3) {
            return;
        }

        try {
            // Loop through all the records and fill the field arrays and the list.
            while (enumr.hasNextElement()) {
                byte[] record = enumr.nextRecord();
                // The text is decrypted with the password of the contact whose phone matches the
                // record's number, or with "0" when none matches.
                String text = XorCipher.xorDecrypt(findContactPassword(RecordCodec.decodeNumber(record)),
                        RecordCodec.decodeText(record));
                messageFields[messagefieldindex] = text;
                messageFields[messagefieldindex + 1] = findContactName(RecordCodec.decodeNumber(record));
                messageFields[messagefieldindex + 2] = RecordCodec.decodeTime(record);
                messageFields[messagefieldindex + 3] = RecordCodec.decodeDirection(record);
                messagefieldindex += 4;

                String[] contact = findContact(RecordCodec.decodeNumber(record));

                contactFields[contactfieldindex] = contact[0];
                contactFields[contactfieldindex + 1] = contact[1];
                contactFields[contactfieldindex + 2] = contact[2];
                contactFields[contactfieldindex + 3] = contact[3];
                contactFields[contactfieldindex + 4] = contact[4];
                contactfieldindex += 5;

                // The icon path comes from the direction string, for example "/Outbox.png" for
                // "Out".
                append(findContactName(RecordCodec.decodeNumber(record)), Image.createImage("/"+ RecordCodec.decodeDirection(record) + 
                        "box.png"));
            }
        } catch (Exception ex) {
        } finally {
            // Any failure, including a missing icon, ends the loop silently; entries already added
            // remain, and the store is still closed here.
            try {
                rs.closeRecordStore();
            } catch (RecordStoreException ex2) {
            }
        }
    }

    // Returns the name of the contact matching the number, or the number itself.
    private String findContactName(String number) {
        String name = null;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("Contacts", false);
        } catch (RecordStoreException ex1) {
            return number;
        }

        ContactComparator comparator = new ContactComparator(ContactComparator.SURNAME);
        RecordEnumeration enumr = null;
        try {
            enumr = rs.enumerateRecords(null, comparator, false);
        } catch (RecordStoreNotOpenException ex3) {
            return number;
        }
        try {
            while (enumr.hasNextElement()) {
                byte[] record = enumr.nextRecord();
                // The first contact in enumeration order whose phone matches wins.
                if (matchesNumber(number, RecordCodec.decodePhone(record))) {
                    name = RecordCodec.decodeName(record) + " "
                            + RecordCodec.decodeSurname(record);
                    return name;
                }
            }
        } catch (Exception ex) {
        } finally {
            // A return inside finally replaces any pending return, so a failed close yields the
            // number even after a match.
            try {
                rs.closeRecordStore();
            } catch (RecordStoreException ex2) {
                return number;
            }
        }
        return number;
    }

    // Returns name, surname, phone, password, avatar of the contact matching the number.
    private String[] findContact(String number) {
        // An unmatched number yields five nulls, which loadJournal copies into contactFields as
        // they are.
        String[] fields = new String[5];
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("Contacts", false);
        } catch (RecordStoreException ex1) {
            return fields;
        }

        ContactComparator comparator = new ContactComparator(ContactComparator.SURNAME);
        RecordEnumeration enumr = null;
        try {
            enumr = rs.enumerateRecords(null, comparator, false);
        } catch (RecordStoreNotOpenException ex3) {
            return fields;
        }
        try {
            while (enumr.hasNextElement()) {
                byte[] record = enumr.nextRecord();
                if (matchesNumber(number, RecordCodec.decodePhone(record))) {
                    fields = new String[5];
                    fields[0] = RecordCodec.decodeName(record);
                    fields[1] = RecordCodec.decodeSurname(record);
                    fields[2] = RecordCodec.decodePhone(record);
                    fields[3] = RecordCodec.decodePassword(record);
                    fields[4] = RecordCodec.decodeAvatar(record);
                    return fields;
                }
            }
        } catch (Exception ex) {
        } finally {
            try {
                rs.closeRecordStore();
            } catch (RecordStoreException ex2) {
                return fields;
            }
        }
        return fields;
    }

    // Returns the password of the contact matching the number, or "0".
    private String findContactPassword(String number) {
        String password = null;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("Contacts", false);
        } catch (Exception ex1) {
            // "0" is returned when the store is missing or unreadable, or when no phone matches.
            return "0";
        }

        ContactComparator comparator = new ContactComparator(ContactComparator.SURNAME);
        RecordEnumeration enumr = null;
        try {
            enumr = rs.enumerateRecords(null, comparator, false);
        } catch (Exception ex3) {
            return "0";
        }
        try {
            while (enumr.hasNextElement()) {
                byte[] record = enumr.nextRecord();
                if (matchesNumber(number, RecordCodec.decodePhone(record))) {
                    password = RecordCodec.decodePassword(record);
                    return password;
                }
            }
        } catch (Exception ex) {
        } finally {
            try {
                rs.closeRecordStore();
            } catch (RecordStoreException ex2) {
                return "0";
            }
        }
        return "0";
    }

    // Checks whether the phone is contained in the number.
    private static boolean matchesNumber(String number, String phone) {
        // Checks whether phone occurs inside number, and a phone longer than the number never
        // matches. Example: number "+79001234567" and phone "9001234567" match by suffix. The
        // second test also accepts a phone ending six characters before the number's end, and the
        // loop tries the remaining start positions.
        int minLength = phone.length();
        if (minLength > number.length()) {
            return false;
        }
        if (number.endsWith(phone)) {
            return true;
        }
        if (number.length() >= 6 && number.substring(0, number.length() - 6).endsWith(phone)) {
            return true;
        }
        for (int i = 0; i < number.length() - phone.length(); i++) {
            if (number.substring(i, phone.length() + i).equals(phone)) {
                return true;
            }
        }
        return false;
    }
}
