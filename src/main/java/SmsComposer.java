import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

// Форма для создания нового сообщения
public final class SmsComposer 
extends TextBox implements CommandListener {
    // Команды
    private Command backCommand           = 
        new Command("Назад", Command.BACK, 1);
    private Command sendPlainCommand      = 
        new Command("Передать незашифрованное сообщение", Command.SCREEN, 3);
    private Command sendEncryptedCommand  = 
        new Command("Передать зашифрованное сообщение", Command.SCREEN, 2);
    private Command chooseAddressCommand  = 
        new Command("Выбрать адресата", Command.SCREEN, 4);
    private Command translitCommand       = 
        new Command("Перев. в транслит", Command.SCREEN, 5);
    private Command helpCommand           = 
        new Command("Справка", Command.HELP, 6);
    
    // Отправитель Сообщений
    private SmsSender sender;
    
    // Форма выбора адресатов
    private ContactListForm addressPicker;
    
    // Телефон адресата
    private String phoneNumber;
    
    // Ключ шифрования сообщения
    private String secretKey;
    
    // Черновик сообщения, который хранится в памяти, пока
    // пользователь не завершит написание сообщения
    public static String draftText = "";

    // Конструктор
    SmsComposer (String firstName,
                 String lastName,
                 String phone,
                 String key,
                 String avatar) {
        // The message text is limited to 100 characters.
        super("Сообщение", "", 100, TextField.ANY);
        addCommand(backCommand);
        // The non-short-circuit & requires all five arguments to be non-null before the send
        // commands appear, so a composer built without a contact cannot send.
        if (firstName != null & lastName != null & phone != null & key != null & avatar != null) {
            addCommand(sendPlainCommand);
            addCommand(sendEncryptedCommand);
        }
        addCommand(chooseAddressCommand);
        addCommand(translitCommand);
        addCommand(helpCommand);
        
        // The hint ticker appears only when all five arguments are null. With a mix of null and
        // non-null, the else branch runs and the send commands stay hidden.
        if (firstName == null & lastName == null & phone == null & key == null & avatar == null) {
            setTicker(new Ticker("Добавьте адресата"));
        } else {
           setTicker(new Ticker("Адресат: " + firstName + " " + lastName
                + ". " + " Телефон: " + phone + ". "));

           // The title shows the last name first, while the ticker shows the first name first.
           setTitle("Сообщение:" + lastName + " " + firstName);
        }
        
        phoneNumber = phone;
        secretKey = key;
        setCommandListener(this);
        
        // One sender per composer. Both send branches require it to be non-null.
        sender = new SmsSender(Midlet.smsPort);
        
        // Restores the draft saved before the addressee picker was shown.
        if (draftText != "") {
            setString(draftText);
        }
    }
    
    // Обработчик команд
    public final void commandAction (Command c, Displayable d) {

        // Matches by command type, so any BACK command discards the draft and returns to the menu.
        if (c.getCommandType() == Command.BACK) {
            draftText = "";
            Midlet.getInstance().showMenu();
        } else if (c == helpCommand) {
            String helpText = 
                Midlet.getInstance().getAppProperty("frmNewMessageHelp");
            AlertHelper.showHelp(helpText);
        } else if (c == chooseAddressCommand) {
            // Saved before the picker replaces this screen, so the constructor can restore it into
            // the next composer.
            draftText = getString();
            
            addressPicker = new ContactListForm();
            Display.getDisplay(Midlet.getInstance()).setCurrent(addressPicker);
        } else if (c == sendPlainCommand && sender != null) {
        		// Both send branches store the same record: the xorEncrypt output for the text
        		// with the contact key, the phone number, and the current time in milliseconds as
        		// a decimal string. In this branch the sender receives the typed text unchanged.
        		SmsSender.pendingRecord = new String[] {XorCipher.xorEncrypt(secretKey, getString()),                                            phoneNumber, 
        				                                    Long.toString(System.currentTimeMillis())
        		};
            draftText = "";
            sender.messageText = getString();
            sendMessage();
            // With the sender null, both send branches are skipped for the rest of this composer's
            // life.
            sender = null;

        } else if (c == sendEncryptedCommand && sender != null) {
        		SmsSender.pendingRecord = new String[] {XorCipher.xorEncrypt(secretKey, getString()),                                            phoneNumber, 
        				                                    Long.toString(System.currentTimeMillis())
        		};
            draftText = "";
        		// In this branch the sender receives the same xorEncrypt output that is kept in
        		// pendingRecord.
        		sender.messageText = XorCipher.xorEncrypt(secretKey, getString());
            sendMessage();
            sender = null;

        }  else if (c == translitCommand) {
            // Copies the text into a char array that is rewritten in place. Each letter maps to
            // exactly one character, so the length never changes and the result still fits the
            // 100-character limit.
            char[] tempCharArr = new char[getString().length()];
            String text = getString();

            for (int i = 0; i < tempCharArr.length; i++) {
                tempCharArr[i] = text.charAt(i);
            }
            for (int i = 0; i < tempCharArr.length; i++) {
                // Maps each Cyrillic letter to one Latin character; for example, "Привет" becomes
                // "Privet". Several letters share a target: г and ж give g; с, ш and щ give s; а
                // and я give a. The letter ч gives 4, and ъ and ь give quote marks. A character
                // with no case, such as a Latin letter, a digit or ё, is left unchanged. Because
                // of these merges, the result cannot be converted back.
                switch(tempCharArr[i]) {
                case 'а': tempCharArr[i] = 'a';
                    break;
                case 'б': tempCharArr[i] = 'b';
                    break;
                case 'в': tempCharArr[i] = 'v';
                    break;
                case 'г': tempCharArr[i] = 'g';
                    break;
                case 'д': tempCharArr[i] = 'd';
                    break;
                case 'е': tempCharArr[i] = 'e';
                    break;
                case 'ж': tempCharArr[i] = 'g';
                    break;
                case 'з': tempCharArr[i] = 'z';
                    break;
                case 'и': tempCharArr[i] = 'i';
                    break;
                case 'й': tempCharArr[i] = 'j';
                    break;
                case 'к': tempCharArr[i] = 'k';
                    break;
                case 'л': tempCharArr[i] = 'l';
                    break;
                case 'м': tempCharArr[i] = 'm';
                    break;
                case 'н': tempCharArr[i] = 'n';
                    break;
                case 'о': tempCharArr[i] = 'o';
                    break;
                case 'п': tempCharArr[i] = 'p';
                    break;
                case 'р': tempCharArr[i] = 'r';
                    break;
                case 'с': tempCharArr[i] = 's';
                    break;
                case 'т': tempCharArr[i] = 't';
                    break;
                case 'у': tempCharArr[i] = 'y';
                    break;
                case 'ф': tempCharArr[i] = 'f';
                    break;
                case 'х': tempCharArr[i] = 'h';
                    break;
                case 'ц': tempCharArr[i] = 'c';
                    break;
                case 'ч': tempCharArr[i] = '4';
                    break;
                case 'ш': tempCharArr[i] = 's';
                    break;
                case 'щ': tempCharArr[i] = 's';
                    break;
                case 'ъ': tempCharArr[i] = '"';
                    break;
                case 'ы': tempCharArr[i] = 'i';
                    break;
                case 'ь': tempCharArr[i] = '\'';
                    break;
                case 'э': tempCharArr[i] = 'e';
                    break;
                case 'ю': tempCharArr[i] = 'u';
                    break;
                case 'я': tempCharArr[i] = 'a';
                    break;
                case 'А': tempCharArr[i] = 'A';
                    break;
                case 'Б': tempCharArr[i] = 'B';
                    break;
                case 'В': tempCharArr[i] = 'V';
                    break;
                case 'Г': tempCharArr[i] = 'G';
                    break;
                case 'Д': tempCharArr[i] = 'D';
                    break;
                case 'Е': tempCharArr[i] = 'E';
                    break;
                case 'Ж': tempCharArr[i] = 'G';
                    break;
                case 'З': tempCharArr[i] = 'Z';
                    break;
                case 'И': tempCharArr[i] = 'I';
                    break;
                case 'Й': tempCharArr[i] = 'J';
                    break;
                case 'К': tempCharArr[i] = 'K';
                    break;
                case 'Л': tempCharArr[i] = 'L';
                    break;
                case 'М': tempCharArr[i] = 'M';
                    break;
                case 'Н': tempCharArr[i] = 'N';
                    break;
                case 'О': tempCharArr[i] = 'O';
                    break;
                case 'П': tempCharArr[i] = 'P';
                    break;
                case 'Р': tempCharArr[i] = 'R';
                    break;
                case 'С': tempCharArr[i] = 'S';
                    break;
                case 'Т': tempCharArr[i] = 'T';
                    break;
                case 'У': tempCharArr[i] = 'Y';
                    break;
                case 'Ф': tempCharArr[i] = 'F';
                    break;
                case 'Х': tempCharArr[i] = 'H';
                    break;
                case 'Ц': tempCharArr[i] = 'C';
                    break;
                case 'Ч': tempCharArr[i] = '4';
                    break;
                case 'Ш': tempCharArr[i] = 'S';
                    break;
                case 'Щ': tempCharArr[i] = 'S';
                    break;
                case 'Ъ': tempCharArr[i] = '"';
                    break;
                case 'Ы': tempCharArr[i] = 'I';
                    break;
                case 'Ь': tempCharArr[i] = '\'';
                    break;
                case 'Э': tempCharArr[i] = 'E';
                    break;
                case 'Ю': tempCharArr[i] = 'U';
                    break;
                case 'Я': tempCharArr[i] = 'A';
                    break;
                }
            }
            // Only the visible text changes here. draftText is not updated until an addressee is
            // chosen.
            setString(new String(tempCharArr));
        }
    }
    

    
    // Передает сообщение
    private void sendMessage() {
        // Запускаем передачу сообщения
        sender.send("sms://" + phoneNumber);
    }
}
