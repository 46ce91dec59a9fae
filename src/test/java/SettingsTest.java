/*
 * Tests the settings screen: a new login and password re-encrypt the stored messages, including
 * one received while the screen is open. It also checks field validation and the effects of the
 * saved options on a later launch, namely dropping old messages, confirming exit and showing tips,
 * and the lock-until-date screen. openSettings reaches the screen from the main menu, where
 * settings are entry 4; items 1 and 3 hold the login and password.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

// Jobs 3, 11, 13 and 14: settings, tips at start, lock until a date, exit confirmation.
public class SettingsTest {

    private static Form openSettings() throws Exception {
        Phone.select(4);
        return (Form) Phone.waitFor("Настройки");
    }

    @Test
    public void changedPasswordReencryptsEverything() throws Exception {
        Phone.twoMessages("9005554433");
        Form settings = openSettings();
        ((TextField) settings.get(1)).setString("boris");
        ((TextField) settings.get(3)).setString("87654321");
        Phone.press("Сохранить");
        Phone.waitForMenu();
        // Both messages still decode, now under the saved password.
        assertEquals(2, Phone.messages().length);

        Phone.launch();
        Phone.login("boris", "87654321");
        Phone.waitForMenu();
        // After logging in with the new credentials, openTwoMessages checks the same decrypted
        // contents.
        Phone.openTwoMessages();
    }

    @Test
    public void messageReceivedWhileSettingsAreOpenIsReencryptedToo() throws Exception {
        Phone.firstLogin("anna", "12345678");
        Form settings = openSettings();
        // The message arrives while the settings screen is shown, yet it reads back under the new
        // password after saving.
        Phone.receive("+79001112233", "Hello");
        ((TextField) settings.get(3)).setString("87654321");
        Phone.press("Сохранить");
        Phone.waitForMenu();
        assertEquals("Hello|+79001112233|In", Phone.messages()[0]);
        assertEquals(1, Phone.messages().length);
    }

    @Test
    public void settingsAreCheckedAndApplied() throws Exception {
        Phone.firstLogin("anna", "12345678");
        Form settings = openSettings();
        ((TextField) settings.get(1)).setString("");
        ((TextField) settings.get(3)).setString("1234");
        Phone.press("Сохранить");
        // The errors come password first, then login, each ending in ". ".
        assertEquals("Пароль для входа в программу должен содержать 8 символов. "
                + "Введите Логин для входа в программу. ", Phone.alertText("Ошибка ввода"));
        Phone.press("ОК");
        Phone.waitFor("Настройки");
        ((TextField) settings.get(1)).setString("anna");
        ((TextField) settings.get(3)).setString("12345678");
        ((ChoiceGroup) settings.get(5)).setSelectedIndex(1, true);
        ((ChoiceGroup) settings.get(7)).setSelectedIndex(0, true);
        // Choice items 5 and 7 change how old messages and exit are handled at later launches.
        Phone.press("Сохранить");
        Phone.waitForMenu();

        // older than a day goes at the next login
        long now = System.currentTimeMillis();
        // Records are written as groups of four fields (text, number, time, direction): the first
        // is two days old, the second one hour old.
        RecordStoreWriter.appendRecords("Messages", new String[] {
            "old", "+79001112233", Long.toString(now - 2 * 86400000L), "In",
            "new", "+79001112233", Long.toString(now - 3600000L), "In"});
        Phone.launch();
        Phone.login("anna", "12345678");
        Phone.waitForMenu();
        assertEquals("new|+79001112233|In", Phone.messages()[0]);
        assertEquals(1, Phone.messages().length);

        // Exit now asks for confirmation, unlike the direct exit in MenuTest; Отмена stays and
        // Выйти ends the program.
        Phone.press("Выход");
        Phone.waitFor("Внимание!");
        Phone.press("Отмена");
        Phone.waitForMenu();
        Phone.press("Выход");
        Phone.waitFor("Внимание!");
        Phone.press("Выйти");
        assertTrue(Phone.exited());
    }

    @Test
    public void tipsAtStartStepAndWrap() throws Exception {
        Phone.firstLogin("anna", "12345678");
        Form settings = openSettings();
        ((ChoiceGroup) settings.get(6)).setSelectedIndex(0, true);
        Phone.press("Сохранить");
        Phone.waitForMenu();

        Phone.launch();
        // With tips chosen, the launch shows a tip before the login screen.
        Alert tip = (Alert) Phone.waitFor("Знаете ли вы, что...");
        int first = -1;
        for (int i = 0; i < 10; i++) {
            // Finds which of DidYouKnow0–9 is shown first.
            if (Midlet.getInstance().getAppProperty("DidYouKnow" + i).equals(tip.getString())) {
                first = i;
            }
        }
        assertTrue(first >= 0);
        for (int i = 1; i <= 10; i++) {
            Phone.press("Ещё");
            // Each Ещё steps to the next tip, wrapping mod 10; for example, with first = 7, the
            // third press shows DidYouKnow0, and the tenth returns to the first.
            assertEquals(Midlet.getInstance().getAppProperty("DidYouKnow" + (first + i) % 10), tip.getString());
        }
        Phone.press("ОК");
        Phone.waitFor("Введите логин и пароль");
    }

    @Test
    public void lockUntilDateStopsLogin() throws Exception {
        Phone.firstLogin("anna", "12345678");
        Phone.press("Блокировать программу");
        // Item 1 of the lock form is the date field.
        Form lock = (Form) Phone.waitFor("Блокировать программу?");
        Phone.press("Помощь");
        Phone.waitFor("Помощь");
        Phone.press("ОК");
        Phone.waitFor("Блокировать программу?");
        ((DateField) lock.get(1)).setDate(new Date(System.currentTimeMillis() - 60000));
        Phone.press("Блокировать");
        // A date a minute in the past is refused, and the form stays open.
        Phone.waitFor("Ошибка!");
        Phone.press("ОК");
        Phone.waitFor("Блокировать программу?");
        ((DateField) lock.get(1)).setDate(new Date(System.currentTimeMillis() + 3600000));
        // A date an hour ahead ends the program, and the next login shows the lock screen instead
        // of the menu.
        Phone.press("Блокировать");
        assertTrue(Phone.exited());

        Phone.launch();
        Phone.login("anna", "12345678");
        Phone.waitFor("Блокировка!");
    }
}
