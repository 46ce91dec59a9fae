/*
 * Shows the login screen and checks the entered credentials against a value kept in
 * AttributeStore. The constructor prefills the saved login and reads the block deadline and the
 * auto-delete setting. On OK, the first run encrypts the login with the password through
 * CipherWrapper and stores the result as "FirstStart". Later runs recompute that value and compare
 * it with the stored one. After a match, the form saves or clears the login, asks Midlet to save
 * the last message and delete old ones, then opens the menu unless blocked.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.rms.RecordStoreException;

// Форма входа
public final class LoginForm extends Form 
implements CommandListener, ItemCommandListener {
    private Command okCommand    = new Command("ОК", Command.OK, 0);
    private Command helpCommand  = new Command("Справка", Command.HELP, 2);
    private Command showPasswordCommand = 
            new Command("Показать/скрыть пароль", Command.ITEM, 1);
    
    // Поля ввода логина и пароля
    private TextField loginField;
    private TextField passwordField;
    
    // Введенные пароль и логин
    public static String password  = "00000000";
    public static String login = "Логин";

    // ImageItem для логина и пароля
    private ImageItem loginImageItem;
    private Image loginImage;
    private ImageItem passwordImageItem;
    private Image passwordImage;

    // CheckBox для сохранения логина
    private ChoiceGroup saveLoginChoice;
    private String[] saveLoginOptions = {"Сохранять Логин"};
    

    // Флаг - заблокирована ли программа
    private boolean blocked = false;

    // Интервал для авто-удаления сообщений - по умолчанию отсутствует
    private long autoDeleteInterval = 0;    

    // Конструктор
    public LoginForm() {
        super("Введите логин и пароль");
        loginField = new TextField("Логин", "", 13, TextField.ANY);
        // A maximum size of 8, together with the length check in commandAction, means the password
        // must be exactly 8 characters.
        passwordField = new TextField("Пароль", 
            "", 8, TextField.ANY | TextField.PASSWORD);
        addCommand(okCommand);
        addCommand(helpCommand);
        
    	// Makes the show/hide toggle the field's default action. The item listener registered next
    	// handles it.
    	passwordField.setDefaultCommand(showPasswordCommand);
 
        passwordField.setItemCommandListener(this);
        try {
        		// A missing or unreadable image is ignored, and the ImageItem is created with a
        		// null image.
        		loginImage = Image.createImage("/Login.png");
        } catch (Exception e) {
        }
        loginImageItem = new ImageItem("", loginImage,
        		ImageItem.LAYOUT_LEFT, "");
        try {
        		passwordImage = Image.createImage("/Password.png");
        } catch (Exception e) {
        } 
        passwordImageItem = new ImageItem("", passwordImage,
        		ImageItem.LAYOUT_LEFT, "");
        
        append(loginImageItem);
        append(loginField);
        append(passwordImageItem);
        append(passwordField);

        saveLoginChoice = 
            new ChoiceGroup(null, Choice.MULTIPLE, saveLoginOptions, null);
        append(saveLoginChoice);

        AttributeStore store;
        try {
            store = new AttributeStore();
            // This local variable shadows the static login field, so the static value is not
            // changed here. An empty string written by saveLogin counts the same as no saved
            // login.
            String login = store.getAttribute("SaveLogin");
            if (login == null || login.equals("")) {
                boolean[] value = { false };
                saveLoginChoice.setSelectedFlags(value);
            } else {
                loginField.setString(login);
                boolean[] value = { true };
                saveLoginChoice.setSelectedFlags(value);
            }
                        
            // Проверяем, заблокирована ли программа
            String blockTime = store.getAttribute("BlockTime");
            System.out.println("Блокировка программы = " + store.getAttribute("BlockTime"));
            System.out.println("Сейчас = " + System.currentTimeMillis());
            if (blockTime != null) {
                // The form stays blocked while the stored deadline is at or after the current
                // time. For example, a deadline of 5000 with a clock of 4000 gives 1000 >= 0, so
                // it is blocked. A non-numeric value raises NumberFormatException, which the
                // RecordStoreException handler does not catch.
                if (Long.parseLong(blockTime) - System.currentTimeMillis() >= 0) {
                    blocked = true;
                } else {
                    blocked = false;
                }
            } else {
                blocked = false;
            }
            
            String deleteAfter = store.getAttribute("Deleteafter");
            System.out.println("Znachenie deleteAfter = " + deleteAfter);
            // Codes 0 to 4 map to 0 and to 1, 2, 7 and 30 times 86400000. Any other code leaves
            // the interval at 0. For example, "3" gives 604800000.
            if (deleteAfter != null) {
            		long interval = 0;
            		if (Integer.parseInt(deleteAfter) == 0) {
            			interval = 0;
            		} else if (Integer.parseInt(deleteAfter) == 1) {
            			interval = 86400000;
            		} else if (Integer.parseInt(deleteAfter) == 2) {
            			interval = 172800000;
            		}
            		else if (Integer.parseInt(deleteAfter) == 3) {
            			interval = 604800000;
            		}
            		else if (Integer.parseInt(deleteAfter) == 4) {
            			// The L suffix is required because 2592000000 exceeds the int maximum of
            			// 2147483647.
            			interval = 2592000000L;
            		} 
            		autoDeleteInterval = interval;
            }
        } catch (RecordStoreException e) {
        }
        // If the store cannot be opened, the defaults stay: the box is unchecked, the form is not
        // blocked, and there is no auto-delete.
        setCommandListener(this);
    }
    
    // Проверяет, первый ли это запуск программы
    private boolean isFirstStart() {
        String isFirstStart = null;
        AttributeStore store;
        try {
            store = new AttributeStore();
            isFirstStart = store.getAttribute("FirstStart");
        } catch (RecordStoreException e) {
        }
        if (isFirstStart == null) {
            setTicker(new Ticker("Первый запуск программы!!!"));
            return true;
        }
        return false;
    }
    
    // Обработчик нажатия на software-клавишу
    public final void commandAction(Command c, Displayable d) {
        if (c == okCommand) {


            // The non-short-circuit | evaluates all three tests, and the message lists every
            // failed one. An empty password therefore reports both the missing password and the
            // length rule.
            if (loginField.getString().equals("") 
            | passwordField.getString().equals("")
            | passwordField.getString().length() < 8) {
                String errorString = "";
                if (loginField.getString().equals("")) errorString += "Вы не ввели логин!\n";
                if (passwordField.getString().equals("")) errorString += "Вы не ввели пароль!\n";
                if (passwordField.getString().length() < 8) {
                    errorString += "Пароль должен содержать 8 символов!\n";
                } 
                AlertHelper.showMessage("Ошибка ввода",
                        errorString);
                return;
            }
            
            password = passwordField.getString();
            login = loginField.getString();
            if (isFirstStart()) {
                // The password is the CipherWrapper key and the login is the text that gets
                // encrypted. The resulting bytes, turned into a String, become the stored check
                // value. If encryption throws, the empty array is kept and an empty string is
                // stored.
                CipherWrapper cipherWrapper = new CipherWrapper(passwordField.getString());
                byte[] cryptedString = new byte[0];
                try {
                    cryptedString = cipherWrapper.encryptText(loginField.getString());
                } catch (org.bouncycastle.crypto.InvalidCipherTextException e) {
                }
                try {
                    AttributeStore store = new AttributeStore();
                    store.setAttribute("FirstStart", new String(cryptedString));
                    store.save();
                } catch (RecordStoreException e) {
                }
                password = passwordField.getString();
                login = loginField.getString();
                saveLogin();
                // The first run goes straight to the menu, skipping the block check and the
                // auto-delete step of later runs.
                Midlet.getInstance().saveLastMessage();
                Midlet.logIncoming = true;
                Midlet.getInstance().showMenu();
                return;
            } else {
                System.out.println("запуск не первый");
                
                CipherWrapper cipherWrapper = new CipherWrapper(passwordField.getString());
                byte[] cryptedString = new byte[0];
                try {
                    cryptedString = cipherWrapper.encryptText(loginField.getString());
                } catch (org.bouncycastle.crypto.InvalidCipherTextException e) {
                }
                
                String cryptedStringStr = new String(cryptedString);
                
                // Stays "1" only if the store cannot be opened. A missing attribute yields null,
                // and equals(null) is false, so the login is rejected.
                String firstStart = "1";
                AttributeStore store;
                try {
                    store = new AttributeStore();
                    firstStart = store.getAttribute("FirstStart");
                } catch (RecordStoreException e) {
                }
                
                // Succeeds only when re-encrypting the entered login with the entered password
                // reproduces the stored string exactly. Any other login or password leads to the
                // alert.
                if (!cryptedStringStr.equals(firstStart)) {
                    AlertHelper.showMessage("Проблема авторизации",
                        "Введенный пароль или логин неправильные");
                   return;
                  
                } 
                System.out.println("пароль введен правильно");
            }
            
            password = passwordField.getString();
            login = loginField.getString();
            
            saveLogin();
           
            Midlet.getInstance().saveLastMessage();
            
            // Runs on every successful later login, even when the block alert follows.
            if (autoDeleteInterval != 0) {
            		System.out.println("Удаляем старые сообщения");
            		Midlet.getInstance().deleteOldMessages(autoDeleteInterval);
            }
            
            // saveLogin and saveLastMessage have already run by this point, so a blocked login
            // still updates the saved login.
            if (!blocked) {
                Midlet.logIncoming = true;
                Midlet.getInstance().showMenu();
            } else {
                AlertHelper.showMessage("Блокировка!", "В данный момент программа " + 
                "заблокирована. Только после окончания времени блокировки можно будет " +
                "зайти в программу.");
            }
        } else if (c == helpCommand) {
            // The help text comes from the application property "frmLoginHelp".
            String helpText = 
                Midlet.getInstance().getAppProperty("frmLoginHelp");
            AlertHelper.showHelp(helpText);
        }
    }
    
    // Переключает отображение пароля в поле ввода пароля
    public final void commandAction(Command c, Item item) {
        // The | means the toggle runs if either the command is showPasswordCommand or the item is
        // passwordField. In this class only passwordField registers this listener.
        if (c == showPasswordCommand | item == passwordField) {
            // Compares against ANY | PASSWORD exactly. A masked field is unmasked, and any other
            // constraint value restores the mask.
            if (passwordField.getConstraints() == (TextField.ANY | TextField.PASSWORD)) {
                passwordField.setConstraints(TextField.ANY);
            } else {
                passwordField.setConstraints(TextField.ANY | TextField.PASSWORD);
            }
        }
    }
    
    // Сохраняет логин
    private void saveLogin() {
        AttributeStore store;
        try {
            store = new AttributeStore();
            // Writing "" when the box is clear overwrites a previously saved login, so the next
            // form starts with an empty field and an unchecked box.
            if (saveLoginChoice.isSelected(0)) {
                store.setAttribute("SaveLogin", loginField.getString());
                store.save();
            } else {
                store.setAttribute("SaveLogin", "");
                store.save();
            }
        } catch (RecordStoreException e) {
        }
    }
}
