/*
 * Tests messaging end to end: composing with a filtered recipient picker and transliteration,
 * encrypted and plain sending, receiving before and after login, a remote wipe, and the messages
 * and journal screens. Stored messages are checked through Phone.messages, which decodes each
 * record as text|number|direction. Phone.receive sends an SMS over loopback UDP and waits for the
 * menu ticker to change, which marks the message as taken in. Phone.twoMessages and
 * openTwoMessages set up and check a shared pair of received messages.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

// Jobs 6 to 10: new message, receive, remote wipe, messages and journal.
public class MessagingTest {

    @Test
    public void newMessageGoesToTheChosenContact() throws Exception {
        Phone.firstLogin("anna", "12345678");
        Phone.select(0);
        // firstLogin leaves the address book empty, so menu entry 0 only warns.
        assertTrue(Phone.alertText("Внимание!!!").startsWith("Адресная книга пуста!"));
        Phone.press("ОК");
        Phone.addContact("Anna", "Sidorova", "89005554433", "55667788");
        Phone.addContact("Boris", "Antonov", "89001112233", "11112222");

        Phone.select(0);
        TextBox box = (TextBox) Phone.waitFor("Сообщение");
        box.setString("Привет мир");
        Phone.press("Выбрать адресата");
        Form picker = (Form) Phone.waitFor("Выберите адресата");
        // The typed digits filter the picker: 89005554433 contains 8900555, but 89001112233 does
        // not, leaving one choice.
        Phone.type((TextField) picker.get(1), "8900555");
        ChoiceGroup choice = (ChoiceGroup) picker.get(2);
        assertEquals(1, choice.size());
        assertEquals("Sidorova Anna", choice.getString(0));
        Phone.press("Выбрать");
        // After choosing, the message screen's title names the recipient as surname then name.
        box = (TextBox) Phone.waitFor("Сообщение:Sidorova Anna");
        assertEquals("Привет мир", box.getString());
        Phone.press("Перев. в транслит");
        // The transliteration command turns the Cyrillic text into Latin letters in the same box.
        assertEquals("Privet mir", box.getString());

        // The encrypted send uses the recipient's contact password as the XOR key, so the stored
        // text equals xorEncrypt("55667788", "Privet mir").
        Phone.press("Передать зашифрованное сообщение");
        assertEquals("Сообщение на номер 89005554433 отправлено.", Phone.alertText("Отчет"));
        Phone.press("ОК");
        Phone.waitForMenu();
        // the stand-in network hands the SMS back to this phone as received
        Phone.waitForTicker(null);
        java.util.List stored = java.util.Arrays.asList(Phone.messages());
        String secret = XorCipher.xorEncrypt("55667788", "Privet mir");
        // Both the outgoing record and the one received back hold the same ciphertext.
        assertTrue(stored.contains(secret + "|89005554433|Out"));
        assertTrue(stored.contains(secret + "|89005554433|In"));

        // The current ticker is kept so that the next change can be detected.
        Object ticker = Phone.menu().getTicker();
        Phone.select(0);
        Phone.waitFor("Сообщение");
        Phone.press("Выбрать адресата");
        Phone.waitFor("Выберите адресата");
        // With no digits typed, the first choice, Antonov Boris, is taken.
        Phone.press("Выбрать");
        box = (TextBox) Phone.waitFor("Сообщение:Antonov Boris");
        box.setString("Hi");
        Phone.press("Передать незашифрованное сообщение");
        assertEquals("Сообщение на номер 89001112233 отправлено.", Phone.alertText("Отчет"));
        Phone.press("ОК");
        Phone.waitForTicker(ticker);
        stored = java.util.Arrays.asList(Phone.messages());
        // Even the plain send stores its outgoing copy encrypted with Boris's password, while the
        // received copy holds "Hi" as sent.
        assertTrue(stored.contains(XorCipher.xorEncrypt("11112222", "Hi") + "|89001112233|Out"));
        assertTrue(stored.contains("Hi|89001112233|In"));
    }

    @Test
    public void receivedSmsIsStoredBeforeAndAfterLogin() throws Exception {
        Phone.firstLogin("anna", "12345678");
        Phone.receive("+79001112233", "Hello");
        assertArrayEquals(new String[] {"Hello|+79001112233|In"}, Phone.messages());
        // The ticker names the sending number.
        assertEquals("Получено новое сообщение с номера +79001112233", Phone.menu().getTicker().getString());
        Phone.press("Прочитать сообщение");
        Form messages = (Form) Phone.waitFor("Сообщения");
        // On the messages form, item 1 is labelled with the number and item 3 holds the text
        // followed by two newlines.
        assertEquals("+79001112233", ((StringItem) messages.get(1)).getLabel());
        assertEquals("Hello\n\n", ((StringItem) messages.get(3)).getText());

        Phone.launch();
        Phone.waitFor("Введите логин и пароль");
        // This SMS arrives while the login screen is shown.
        Phone.receive("+79004445566", "Early");
        // counted, not decoded: before login the key is not the password yet
        RecordStore stored = RecordStore.openRecordStore("Messages", true);
        // Only the earlier Hello record is stored at this point; the early SMS shows up as a
        // second record after login.
        assertEquals(1, stored.getNumRecords());
        stored.closeRecordStore();
        Phone.login("anna", "12345678");
        Phone.waitForMenu();
        assertEquals(2, Phone.messages().length);
        assertEquals("Early|+79004445566|In", Phone.messages()[1]);
    }

    @Test
    public void securePasswordSmsWipesEverything() throws Exception {
        Phone.firstLogin("anna", "12345678");
        Phone.select(4);
        Form settings = (Form) Phone.waitFor("Настройки");
        ((TextField) settings.get(4)).setString("99887766");
        Phone.press("Сохранить");
        Phone.addContact("Anna", "Sidorova", "89005554433", "55667788");
        Phone.receive("+79001112233", "Hello");

        // The text equals the secure password saved in settings item 4; sms is used instead of
        // receive because no ticker change is awaited.
        Phone.sms("+79001112233", "99887766");
        // the receiving thread wipes the stores, then ends the program
        for (int i = 0; i < 100 && (!Phone.exited() || settingsStored()); i++) {
            // The polling lasts up to 100 × 50 ms, ending once the program has exited and the
            // Attributes store is gone.
            Thread.sleep(50);
        }
        assertTrue(Phone.exited());
        // The wipe empties the messages and contacts and deletes the settings store.
        assertEquals(0, Phone.messages().length);
        RecordStore contacts = RecordStore.openRecordStore("Contacts", true);
        assertEquals(0, contacts.getNumRecords());
        contacts.closeRecordStore();
        assertTrue(!settingsStored());
    }

    /**
     * Reports whether a record store named Attributes exists.
     */
    private static boolean settingsStored() {
        return java.util.Arrays.asList(RecordStore.listRecordStores()).contains("Attributes");
    }

    @Test
    public void messagesShowDecryptedTextAndDelete() throws Exception {
        // Anna's phone lacks the leading 8, so it matches inside +79005554433 and the encrypted
        // message is shown under her name.
        Phone.twoMessages("9005554433");
        Form messages = Phone.openTwoMessages();

        // Item 3 holds Hello's text; its command asks for confirmation, and deleting it drops four
        // items, from 8 to 4.
        Phone.itemCommand(messages.get(3));
        Phone.waitFor("Внимание!");
        Phone.press("Удалить");
        Phone.waitFor("Сообщения");
        assertEquals(4, messages.size());
        assertArrayEquals(new String[] {XorCipher.xorEncrypt("55667788", "Privet mir") + "|+79005554433|In"},
                Phone.messages());
        // Удалить всё empties both the form and the record store.
        Phone.press("Удалить всё");
        assertEquals(0, messages.size());
        assertEquals(0, Phone.messages().length);
    }

    @Test
    public void journalCardShowsTheDecryptedMessage() throws Exception {
        // The journal lists the newest message first and shows Anna's name where her phone matches
        // the number.
        Phone.twoMessages("+79005554433");

        Phone.select(2);
        List journal = (List) Phone.waitFor("Журнал");
        assertEquals(2, journal.size());
        assertEquals("+79001112233", journal.getString(0));
        assertEquals("Anna Sidorova", journal.getString(1));
        Phone.select(1);
        Form card = (Form) Phone.waitFor("Сообщения");
        // The journal card shows the decrypted text without the trailing newlines used on the
        // messages form.
        assertEquals("Privet mir", ((StringItem) card.get(3)).getText());
        Phone.press("Далее");
        assertEquals("Hello", ((StringItem) card.get(3)).getText());
        Phone.press("Назад");
        Phone.waitFor("Журнал");
    }
}
