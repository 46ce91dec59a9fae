/*
 * Drives the contacts screens through the Phone helper, as a user would, starting each test from
 * firstLogin on empty record stores. The first test submits an invalid new-contact form and checks
 * that all of its errors appear in one alert. It then corrects the same form and checks the list
 * order and the help text. The second test covers the contact card, editing with and without
 * saving, deleting one contact and clearing them all.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

// Job 5: contacts.
public class ContactsTest {

    @Test
    public void addNamesEachMistake() throws Exception {
        Phone.firstLogin("anna", "12345678");
        Phone.addContact("Anna", "Sidorova", "89005554433", "55667788");
        // addContact leaves the main menu showing, and menu entry 3 opens the contacts list.
        Phone.select(3);
        Phone.waitFor("Контакты");
        Phone.press("Добавить контакт");
        Form form = (Form) Phone.waitFor("Новый контакт");
        Phone.type((TextField) form.get(0), "Anna");
        Phone.type((TextField) form.get(1), "Sidorova");
        // The phone field (item 2) stays empty, the password has only four characters, and the
        // name pair duplicates the stored contact, so all three checks fail on one press.
        Phone.type((TextField) form.get(3), "1234");
        // The title follows the typed fields as surname then name, kept up to date through the
        // ItemStateListener call that Phone.type makes.
        assertEquals("Sidorova Anna", form.getTitle());
        Phone.press("Создать");
        // Errors come in field order, each ending in a newline; after OK the form returns with its
        // entries kept.
        assertEquals("Вы не ввели номер телефона!\nПароль должен содержать не менее 8 симфолов!\n"
                + "Такой контакт уже существует!\n", Phone.alertText("Ошибка ввода"));
        Phone.press("ОК");
        Phone.waitFor("Sidorova Anna");
        Phone.press("Справка");
        assertTrue(Phone.alertText("Помощь").startsWith("Чтобы создать или изменить контакт"));
        Phone.press("ОК");
        Phone.waitFor("Sidorova Anna");
        // The form object is the same one as before the alert, so the name Anna is still there and
        // only the surname, phone and password change.
        Phone.type((TextField) form.get(1), "Antonova");
        Phone.type((TextField) form.get(2), "89001112233");
        Phone.type((TextField) form.get(3), "11112222");
        Phone.press("Создать");
        List list = (List) Phone.waitFor("Контакты");
        // The list sorts by surname: Antonova comes before Sidorova.
        assertEquals(2, list.size());
        assertEquals("Antonova Anna", list.getString(0));
        assertEquals("Sidorova Anna", list.getString(1));
        Phone.press("Справка");
        assertEquals(Midlet.getInstance().getAppProperty("frmContactsHelp"), Phone.alertText("Помощь"));
    }

    @Test
    public void cardEditDeleteAndClear() throws Exception {
        Phone.firstLogin("anna", "12345678");
        Phone.addContact("Anna", "Sidorova", "89005554433", "55667788");
        Phone.addContact("Boris", "Antonov", "89001112233", "11112222");
        Phone.select(3);
        Phone.waitFor("Контакты");
        // Antonov sorts first, so index 0 opens Boris; the card title reads name then surname,
        // unlike the list.
        Phone.select(0);
        Form card = (Form) Phone.waitFor("Boris Antonov");
        // The card's password item shows eight asterisks until its item command reveals the stored
        // value.
        StringItem password = (StringItem) card.get(4);
        assertEquals("********", password.getText());
        Phone.itemCommand(password);
        assertEquals("11112222", password.getText());
        // Далее moves the same card form on to the next contact, whose surname is item 2.
        Phone.press("Далее");
        assertEquals("Sidorova", ((StringItem) card.get(2)).getText());
        Phone.press("Назад");

        List list = (List) Phone.waitFor("Контакты");
        list.setSelectedIndex(1, true);
        Phone.press("Редактировать");
        Form edit = (Form) Phone.waitFor("Sidorova Anna");
        Phone.type((TextField) edit.get(2), "89009999999");
        // Отмена drops the typed phone, as the re-opened form shows when it still holds
        // 89005554433.
        Phone.press("Отмена");
        list = (List) Phone.waitFor("Контакты");
        assertEquals(2, list.size());
        list.setSelectedIndex(1, true);
        Phone.press("Редактировать");
        edit = (Form) Phone.waitFor("Sidorova Anna");
        assertEquals("89005554433", ((TextField) edit.get(2)).getString());
        Phone.type((TextField) edit.get(1), "Petrova");
        TextField editPassword = (TextField) edit.get(3);
        Phone.type(editPassword, "abcd1234");
        // The item command on the edit form's password field changes how it is shown, not what it
        // holds.
        Phone.itemCommand(editPassword);
        assertEquals("abcd1234", editPassword.getString());
        Phone.press("Изменить");
        list = (List) Phone.waitFor("Контакты");
        // The renamed Petrova still sorts after Antonov, at index 1.
        assertEquals("Petrova Anna", list.getString(1));

        list.setSelectedIndex(0, true);
        // Deleting index 0 removes Antonov from the same list object in place.
        Phone.press("Удалить контакт");
        assertEquals(1, list.size());
        assertEquals("Petrova Anna", list.getString(0));
        Phone.press("Очистить контакты");
        assertEquals(0, list.size());
        Phone.press("Назад");
        Phone.waitForMenu();
        // Reopening from the menu builds the list again and still shows none, so the clearing
        // lasts beyond the screen.
        Phone.select(3);
        assertEquals(0, ((List) Phone.waitFor("Контакты")).size());
    }
}
