/*
 * Covers the login screen: the first-start alert and first login on empty stores, and later logins
 * that reject a wrong password or an empty login. It also checks the password visibility toggle
 * and help, and the save-login option. Phone.launch restarts the program while keeping its record
 * stores, so the credentials from the first login are the ones checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

// Jobs 1 and 2: first start and later logins.
public class LoginTest {

    @Test
    public void firstStartStoresLoginAndOpensMenu() throws Exception {
        Phone.fresh();
        // fresh() gives empty record stores, so the program treats this as its first start.
        assertTrue(Phone.alertText("Первый запуск").startsWith("Это первый запуск"));
        Phone.press("ОК");
        Phone.login("anna", "12345678");
        List menu = Phone.waitForMenu();
        // The menu has six entries, each label beginning with a space.
        assertEquals(6, menu.size());
        assertEquals(" Новое сообщение", menu.getString(0));
        assertEquals(" Помощь", menu.getString(5));
    }

    @Test
    public void laterLoginChecksLoginAndPassword() throws Exception {
        Phone.firstLogin("anna", "12345678");
        Phone.waitForMenu();

        Phone.launch();
        Phone.login("anna", "87654321");
        // A wrong password leads to the authorization-problem screen instead of the menu.
        Phone.waitFor("Проблема авторизации");

        Phone.launch();
        Phone.login("", "12345678");
        // With only the login missing, the alert lists just that one error.
        assertEquals("Вы не ввели логин!\n", Phone.alertText("Ошибка ввода"));

        Phone.launch();
        Form form = (Form) Phone.waitFor("Введите логин и пароль");
        TextField password = (TextField) form.get(3);
        // Item 3's command first drops the PASSWORD constraint to show the text, and a second call
        // puts it back.
        Phone.itemCommand(password);
        assertEquals(TextField.ANY, password.getConstraints());
        Phone.itemCommand(password);
        assertEquals(TextField.ANY | TextField.PASSWORD, password.getConstraints());
        Phone.press("Справка");
        assertEquals(Midlet.getInstance().getAppProperty("frmLoginHelp"), Phone.alertText("Помощь"));
        Phone.press("ОК");
        Phone.login("anna", "12345678");
        Phone.waitForMenu();
    }

    @Test
    public void saveLoginFillsTheLoginOnlyWhenChosen() throws Exception {
        Phone.firstLogin("anna", "12345678");
        Phone.launch();
        Form form = (Form) Phone.waitFor("Введите логин и пароль");
        // Item 4 is the save-login choice: off by default, with an empty login field.
        ChoiceGroup save = (ChoiceGroup) form.get(4);
        assertEquals("", ((TextField) form.get(1)).getString());
        assertFalse(save.isSelected(0));
        save.setSelectedIndex(0, true);
        Phone.login("anna", "12345678");
        Phone.waitForMenu();

        Phone.launch();
        form = (Form) Phone.waitFor("Введите логин и пароль");
        // Once it was chosen at login, the next launch fills in the login and keeps the box
        // ticked.
        assertEquals("anna", ((TextField) form.get(1)).getString());
        assertTrue(((ChoiceGroup) form.get(4)).isSelected(0));
    }
}
