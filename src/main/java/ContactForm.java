/*
 * Builds the form for creating or editing a contact, with first name, last name, phone, password
 * and an icon choice prefilled from the constructor arguments. On submit the input is validated
 * and the "Contacts" record store is searched for an entry with the same first and last name. When
 * both checks pass, five strings are written to that store and a ContactsList is shown; otherwise
 * an alert lists every problem. Cancel returns to the list and, when editing, first writes back
 * the values the form was opened with. The password item's command toggles masking, and the title
 * follows the typed names.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

// помимо методов интерфейсов обработки событий, класс содержит информацию об экране: поля класса
public final class ContactForm extends Form implements CommandListener, ItemStateListener, ItemCommandListener {
	
	/**
	 * Chooses the submit label and whether cancel writes the original values back.
	 */
	private boolean newContact;
	/**
	 * This and the next four fields keep the values the form was opened with, unchanged by
	 * editing, so that cancel while editing can write them back; the text fields hold the edited
	 * values.
	 */
	private String firstName;
	private String lastName;
	private String phone;
	private String password;
	private String iconIndex;
	
	private Command cancelCommand;
	private Command submitCommand;
	private Command helpCommand;
	/**
	 * Never added to the form itself; it becomes the password field's default command, so it is
	 * offered only for that item.
	 */
	private Command togglePasswordCommand;
	
	private TextField firstNameField;
	private TextField lastNameField;
	private TextField phoneField;
	private TextField passwordField;
	private ChoiceGroup iconChoice;
	private ContactsList nextScreen;
	
	ContactForm(String title, String name, String surname, String numb, String passw, String ico,
			boolean creatingNew) {
		super(title);
		
		this.cancelCommand = new Command("Отмена", Command.CANCEL, 1);
		this.helpCommand = new Command("Справка", Command.HELP, 2);
		this.togglePasswordCommand = new Command("Показать/скрыть пароль", Command.ITEM, 3);
		
		if(creatingNew) {
			this.submitCommand = new Command("Создать", Command.OK, 0);
		}
		else {
			this.submitCommand = new Command("Изменить", Command.OK, 0);
		}
		
		this.addCommand(this.submitCommand);
		this.addCommand(this.cancelCommand);
		this.addCommand(this.helpCommand);
		
		this.newContact = creatingNew;
		
		this.firstName = name;
		this.lastName = surname;
		this.phone = numb;
		this.password = passw;
		this.iconIndex = ico;
		
		// Names allow at most 13 characters, phone and password 100; an initial value longer than
		// that or not matching the constraint makes the TextField constructor throw
		// IllegalArgumentException.
		this.firstNameField = new TextField("Имя", name, 13, TextField.ANY);
		this.lastNameField = new TextField("Фамилия", surname, 13, TextField.ANY);
		this.phoneField = new TextField("Телефон", numb, 100, TextField.PHONENUMBER);
		this.passwordField = new TextField("Пароль", passw, 100, TextField.PASSWORD);
		this.passwordField.setDefaultCommand(this.togglePasswordCommand);
		this.passwordField.setItemCommandListener(this);
		// Seven entries, indices 0 to 6, line up with the seven image slots; the selected index is
		// what gets stored as the icon value.
		String[] choiceText = new String[] {
			"Мужской", "Мужской","Мужской","Мужской","Женский","Женский","Женский"	
		};
		Image[] choiceImage = new Image[7];
		// If an image fails to load, the catch leaves that slot and every later one null, and
		// those entries show text only.
		try
		{
			Image iconImage = Image.createImage("/male0.png");
			choiceImage[0] = iconImage;
			iconImage = Image.createImage("/male1.png");
			choiceImage[1] = iconImage;
			iconImage = Image.createImage("/male2.png");
			choiceImage[2] = iconImage;
			iconImage = Image.createImage("/male3.png");
			choiceImage[3] = iconImage;
			iconImage = Image.createImage("/male4.png");
			choiceImage[4] = iconImage;
			iconImage = Image.createImage("/male5.png");
			choiceImage[5] = iconImage;
			iconImage = Image.createImage("/male6.png");
			choiceImage[6] = iconImage;
		}
		catch(Exception e) { }
		
		this.iconChoice = new ChoiceGroup("Иконка", Choice.EXCLUSIVE, choiceText, choiceImage);
		// The ico argument must be a decimal index from 0 to 6. For example, "4" selects the fifth
		// entry. Other text throws NumberFormatException, and an index outside that range makes
		// setSelectedIndex throw, so the constructor fails.
		Integer selectedValue = Integer.valueOf(ico);
		
		this.iconChoice.setSelectedIndex(selectedValue.intValue(), true);
		
		this.append(this.firstNameField);
		this.append(this.lastNameField);
		this.append(this.phoneField);
		this.append(this.passwordField);
		this.append(this.iconChoice);
		
		this.setCommandListener(this);
		this.setItemStateListener(this);
	}
	
	/**
	 * Password rule example: "abc12345" has 8 characters and passes, while "abc1234" has 7 and
	 * fails. The length check alone already rejects an empty password.
	 */
	private boolean isInputValid() {
		if(firstNameField.getString().equals("")) return false;
		if(lastNameField.getString().equals("")) return false;
		if(phoneField.getString().equals("")) return false;
		if(passwordField.getString().equals("") | passwordField.getString().length() < 8) return false;
		
		return true;
	}

	public final void commandAction(Command cmd, Displayable displayer) {
		// Обработка нажатия кнопки сохранения
		if(cmd == this.submitCommand) {
			// The non-short-circuit & means the record store is searched even when the input is
			// invalid.
			if(isInputValid() & isUniqueContact()) {
				try {
					// The five strings go in this order: first name, last name, phone, password,
					// icon index as decimal text. The cancel branch writes the same order.
					RecordStoreWriter.appendRecords("Contacts", new String[] { 
							firstNameField.getString(), lastNameField.getString(),
							phoneField.getString(), passwordField.getString(),
							Integer.toString(iconChoice.getSelectedIndex())
						});
							
					// The list is shown only after the write returns; if it throws, the exception
					// is swallowed and the form stays on screen.
					nextScreen = new ContactsList();
					Display.getDisplay(Midlet.getInstance()).setCurrent(nextScreen);
				}
				catch(Exception e) { }
			}
			else {
				// Сообщаем пользователю об ошибках ввода
				String messageText = "";
				// Each failed check adds its own line. An empty password adds both the empty
				// message and the length message, and uniqueness is queried again here.
				if(firstNameField.getString().equals(""))
					messageText += "Вы не ввели имя!\n";
				if(lastNameField.getString().equals(""))
					messageText += "Вы не ввели фамилию!\n";
				if(phoneField.getString().equals(""))
					messageText += "Вы не ввели номер телефона!\n";
				if(passwordField.getString().equals(""))
					messageText += "Вы не ввели пароль!\n";
				if(passwordField.getString().length() < 8)
					messageText += "Пароль должен содержать не менее 8 симфолов!\n";
				if(!(isUniqueContact()))
					messageText += "Такой контакт уже существует!\n";
				
				AlertHelper.showMessage("Ошибка ввода", messageText);
			}
		}
		
		// Обработка нажатия на кнопку справки
		if(cmd == this.helpCommand) {
			String messageText = 
					  "Чтобы создать или изменить контакт, необходимо заполнить все поля "
					+ "для ввода."
					+ "Контакты с одинаковыми именами и фамилиями не создаются.";
			
			AlertHelper.showHelp(messageText);
		}
		
		// Обработка нажатия кнопки отмены
		if(cmd == this.cancelCommand) {
			try {
				// A contact that was never saved needs nothing written back.
				if(newContact)
				{
					// go to contacts list
					nextScreen = new ContactsList();
					Display.getDisplay(Midlet.getInstance()).setCurrent(nextScreen);
				}
				else {
					// Writes the values passed to the constructor, not the edited ones, before
					// showing the list.
					try {
						// записываем исходные данные контакта обратно
						RecordStoreWriter.appendRecords("Contacts", new String[] 
						{ firstName, lastName, phone, password, iconIndex });
						
						// Переключение на следующий экран уже в блоке try-catch
						nextScreen = new ContactsList();
						Display.getDisplay(Midlet.getInstance()).setCurrent(nextScreen);
					}
					catch(Exception e) { }
				}
			}
			catch(Exception e) { }
		}
	}

	/**
	 * Only the password field has an item command listener, so itm is normally that field.
	 */
	public final void commandAction(Command cmd, Item itm) {
		// Обработка нажатия кнопки "Показать/скрыть пароль"
		if(itm == passwordField) {
			// Only a constraint exactly equal to PASSWORD switches to ANY. Any other value
			// switches back to PASSWORD.
			if(this.passwordField.getConstraints() == TextField.PASSWORD) {
				this.passwordField.setConstraints(TextField.ANY);
			}
			else {
				this.passwordField.setConstraints(TextField.PASSWORD);
			}
		}		
	}
	// Заголовок формы повторяет введённые фамилию и имя
	public final void itemStateChanged(Item itm) {
		// Either name field sets the title as surname, space, first name. For example, first
		// "Ivan" with an empty surname gives " Ivan", and clearing both restores "Новый контакт".
		if(itm.getLabel() == firstNameField.getLabel()) {
			if(lastNameField.getString().equals("") & firstNameField.getString().equals("")) {
				this.setTitle("Новый контакт");
			}
			else {
				this.setTitle(lastNameField.getString() + " " + firstNameField.getString());
			}
		}
		
		if(itm.getLabel() == lastNameField.getLabel()) {
			if(lastNameField.getString().equals("") & firstNameField.getString().equals("")) {
				this.setTitle("Новый контакт");
			}
			else {
				this.setTitle(lastNameField.getString() + " " + firstNameField.getString());
			}
		}
	}
	
	/**
	 * A contact counts as a duplicate when both first and last name match exactly and
	 * case-sensitively. A store that cannot be opened holds no contacts, so the result is unique;
	 * if the store cannot be enumerated, the result is not unique.
	 */
	private boolean isUniqueContact()
	{
		boolean isUnique = true;
		
		RecordStore rs = null;
		try {
			// Passing false means a missing store is not created, so the early return below treats
			// it as having no contacts.
			rs = RecordStore.openRecordStore("Contacts", false);
		}
		catch(RecordStoreException ex) {
			return true;
		}
		ContactComparator rc = new ContactComparator(ContactComparator.SURNAME);
		RecordEnumeration re = null;
		try {
			// With a null filter every record is visited, sorted by surname; the order does not
			// affect the result.
			re = rs.enumerateRecords(null, rc, false);
		}
		catch(RecordStoreNotOpenException ex) { 
			return false; 
			}

		try
		{
			byte[] raw;
			// Stops at the first record whose decoded first name and surname both equal the field
			// values.
			while(re.hasNextElement()){
				raw = re.nextRecord();
				if(firstNameField.getString().equals(RecordCodec.decodeName(raw)) & 
						lastNameField.getString().equals(RecordCodec.decodeSurname(raw))) {
					isUnique = false;
					break;
				}
			}
		}
		catch(Exception ex) {}
		finally {
			try {
				rs.closeRecordStore();
			} catch (RecordStoreException ex) { return isUnique; }
			rs = null;
		}
		return isUnique;
	}
}
