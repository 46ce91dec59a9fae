/*
 * Checks the main menu: its six labels, the commands that open other screens and return, the help
 * screen's collapsible sections, and exit. Each test starts from firstLogin, which leaves the
 * address book empty.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

// Jobs 4, 12 and 14: the main menu, the help screen and exit.
public class MenuTest {

    @Test
    public void menuCommandsOpenTheirScreens() throws Exception {
        Phone.firstLogin("anna", "12345678");
        List menu = Phone.waitForMenu();
        String[] entries = {" Новое сообщение", " Сообщения", " Журнал", " Контакты", " Настройки", " Помощь"};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i], menu.getString(i));
        }
        Phone.press("Справка");
        assertTrue(Phone.alertText("Помощь").startsWith("Главное меню"));
        Phone.press("ОК");
        Phone.waitForMenu();
        // Each menu command opens its screen, and Назад or Отмена brings back the menu.
        Phone.press("Настройки");
        Phone.waitFor("Настройки");
        Phone.press("Назад");
        Phone.waitForMenu();
        Phone.press("Блокировать программу");
        Phone.waitFor("Блокировать программу?");
        Phone.press("Отмена");
        Phone.waitForMenu();
        // With no contacts stored, a new message only raises a warning alert.
        Phone.press("Новое сообщение");
        Phone.waitFor("Внимание!!!");
    }

    @Test
    public void helpSectionsOpenAndClose() throws Exception {
        Phone.firstLogin("anna", "12345678");
        Phone.select(5);
        Form help = (Form) Phone.waitFor("Помощь");
        // The nine help keys are listed in the order their sections appear on the form.
        String[] keys = {"frmNewMessageHelp", "frmMessagesHelp", "frmInOutBoxHelp", "frmContactsHelp",
            "frmPropertiesHelp", "frmLoginHelp", "frmHelpHelp", "InfoAboutProgram", "InfoAboutAuthor"};
        for (int k = 0; k < keys.length; k++) {
            // Sections sit at the odd items 3, 5, … 19; for example k = 4 reads item 11, the
            // settings help.
            StringItem section = (StringItem) help.get(2 * k + 3);
            Phone.itemCommand(section);
            // Opened, a section shows a minus line, the property text and a blank line; closed, it
            // shows only a plus line.
            assertEquals("-\n" + Midlet.getInstance().getAppProperty(keys[k]) + "\n\n", section.getText());
            Phone.itemCommand(section);
            assertEquals("+\n", section.getText());
        }
        Phone.press("Назад");
        Phone.waitForMenu();
    }

    @Test
    public void exitEndsTheProgram() throws Exception {
        Phone.firstLogin("anna", "12345678");
        Phone.waitForMenu();
        Phone.press("Выход");
        // exited() holds once the emulator no longer runs a Midlet.
        assertTrue(Phone.exited());
    }
}
