import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.CommonInterface;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;
import org.microemu.util.MemoryRecordStoreManager;

// Drives the MIDlet in the headless MicroEmulator as a user does.
final class Phone {

    static final String PORT = "50505";
    private static boolean started;

    // Starts the program with empty record stores, as on a new phone.
    static void fresh() throws Exception {
        if (started && MIDletBridge.getCurrentMIDlet() instanceof Midlet) {
            Midlet.getInstance().exit();
        }
        if (started) {
            // empty record stores, as on a new phone
            MemoryRecordStoreManager stores = new MemoryRecordStoreManager();
            stores.init(MIDletBridge.getMicroEmulator());
            ((Common) MIDletBridge.getMicroEmulator()).setRecordStoreManager(stores);
        }
        launch();
    }

    // Starts the program again, keeping its record stores.
    static void launch() throws Exception {
        if (!started) {
            started = true;
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "--propertiesjad", "Midlet.jad", "Midlet"});
        } else {
            if (MIDletBridge.getCurrentMIDlet() instanceof Midlet) {
                Midlet.getInstance().exit();
            }
            // a new start on a phone begins in a new VM
            Midlet.logIncoming = false;
            LoginForm.password = "00000000";
            LoginForm.login = "Логин";
            ((CommonInterface) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
    }

    // First start: the alert, OK, then the first login.
    static void firstLogin(String login, String password) throws Exception {
        fresh();
        waitFor("Первый запуск");
        press("ОК");
        login(login, password);
        waitForMenu();
    }

    static void login(String login, String password) throws Exception {
        Form form = (Form) waitFor("Введите логин и пароль");
        type((TextField) form.get(1), login);
        type((TextField) form.get(3), password);
        press("ОК");
    }

    // From the main menu: Контакты, Добавить контакт, the four fields, Создать, Назад.
    static void addContact(String name, String surname, String phone, String password) throws Exception {
        waitForMenu();
        select(3);
        waitFor("Контакты");
        press("Добавить контакт");
        Form form = (Form) waitFor("Новый контакт");
        type((TextField) form.get(0), name);
        type((TextField) form.get(1), surname);
        type((TextField) form.get(2), phone);
        type((TextField) form.get(3), password);
        press("Создать");
        waitFor("Контакты");
        press("Назад");
        waitForMenu();
    }

    // The main menu, whose ticker tells of a received message.
    static List menu() throws Exception {
        Field menu = Midlet.class.getDeclaredField("menuList");
        menu.setAccessible(true);
        return (List) menu.get(Midlet.getInstance());
    }

    // First login, the contact Anna Sidorova, then an SMS encrypted with her password from
    // +79005554433 and a plain one from +79001112233.
    static void twoMessages(String annaPhone) throws Exception {
        firstLogin("anna", "12345678");
        addContact("Anna", "Sidorova", annaPhone, "55667788");
        receive("+79005554433", XorCipher.xorEncrypt("55667788", "Privet mir"));
        receive("+79001112233", "Hello");
    }

    // From the main menu, Сообщения: the two messages above, newest first, decrypted, the
    // first named by the contact whose phone ends the number.
    static Form openTwoMessages() throws Exception {
        select(1);
        Form messages = (Form) waitFor("Сообщения");
        org.junit.Assert.assertEquals(8, messages.size());
        org.junit.Assert.assertEquals("+79001112233", ((StringItem) messages.get(1)).getLabel());
        org.junit.Assert.assertEquals("Hello\n\n", ((StringItem) messages.get(3)).getText());
        org.junit.Assert.assertEquals("Anna Sidorova", ((StringItem) messages.get(5)).getLabel());
        org.junit.Assert.assertEquals("Privet mir\n\n", ((StringItem) messages.get(7)).getText());
        return messages;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    // Waits until the current screen has this title.
    static Displayable waitFor(String title) throws Exception {
        for (int i = 0; i < 100; i++) {
            Displayable d = current();
            if (d != null && title.equals(d.getTitle())) {
                return d;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("expected screen '" + title + "', shown: '" + current().getTitle() + "'");
    }

    // Waits until the main menu is shown.
    static List waitForMenu() throws Exception {
        for (int i = 0; i < 100 && current() != menu(); i++) {
            Thread.sleep(50);
        }
        if (current() != menu()) {
            throw new AssertionError("expected the main menu, shown: '" + current().getTitle() + "'");
        }
        return menu();
    }

    static String alertText(String title) throws Exception {
        return ((Alert) waitFor(title)).getString();
    }

    // Presses the command with this label on the current screen.
    static void press(String label) {
        Displayable d = current();
        java.util.Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command c = ((CommandUI) commands.elementAt(i)).getCommand();
            if (c.getLabel().equals(label)) {
                display().commandAction(c, d);
                return;
            }
        }
        throw new AssertionError("no command '" + label + "' on '" + d.getTitle() + "'");
    }

    // Chooses an entry of the current list.
    static void select(int index) {
        List list = (List) current();
        list.setSelectedIndex(index, true);
        display().commandAction(List.SELECT_COMMAND, list);
    }

    // Types into a field and tells the form's ItemStateListener, as the emulator does.
    static void type(TextField field, String text) throws Exception {
        field.setString(text);
        Method owner = Item.class.getDeclaredMethod("getOwner");
        Method fire = Form.class.getDeclaredMethod("fireItemStateListener", Item.class);
        owner.setAccessible(true);
        fire.setAccessible(true);
        fire.invoke(owner.invoke(field), field);
    }

    // Invokes the item's own command, as its soft key does.
    static void itemCommand(Item item) throws Exception {
        Field listener = Item.class.getDeclaredField("commandListener");
        Field command = Item.class.getDeclaredField("defaultCommand");
        Field commands = Item.class.getDeclaredField("commands");
        listener.setAccessible(true);
        command.setAccessible(true);
        commands.setAccessible(true);
        Command c = (Command) command.get(item);
        if (c == null) {
            c = (Command) ((java.util.Vector) commands.get(item)).elementAt(0);
        }
        ((ItemCommandListener) listener.get(item)).commandAction(c, item);
    }

    // Sends an SMS to the running program, as another phone would.
    static void sms(String number, String text) throws Exception {
        byte[] data = (number + "\n" + text).getBytes("UTF-8");
        java.net.DatagramSocket socket = new java.net.DatagramSocket();
        socket.send(new java.net.DatagramPacket(data, data.length,
                java.net.InetAddress.getLoopbackAddress(), Integer.parseInt(PORT)));
        socket.close();
    }

    // Sends an SMS to the program and waits for the menu's ticker, set once it is taken in.
    static void receive(String number, String text) throws Exception {
        Object ticker = menu().getTicker();
        sms(number, text);
        waitForTicker(ticker);
    }

    static void waitForTicker(Object old) throws Exception {
        for (int i = 0; i < 100 && menu().getTicker() == old; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(5);
    }

    // The stored messages as text, number, direction.
    static String[] messages() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("Messages", true);
        java.util.Vector out = new java.util.Vector();
        for (int id = 1; id < rs.getNextRecordID(); id++) {
            try {
                byte[] r = rs.getRecord(id);
                out.addElement(RecordCodec.decodeText(r) + "|" + RecordCodec.decodeNumber(r) + "|"
                        + RecordCodec.decodeDirection(r));
            } catch (javax.microedition.rms.InvalidRecordIDException e) {
                // deleted
            }
        }
        rs.closeRecordStore();
        String[] result = new String[out.size()];
        out.copyInto(result);
        return result;
    }

    static boolean exited() {
        return !(MIDletBridge.getCurrentMIDlet() instanceof Midlet);
    }

    private Phone() {
    }
}
