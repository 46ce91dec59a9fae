import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Settings screen. It handles the form's own commands and the show/hide command raised by either
 * password field.
 */
public final class SettingsForm extends Form implements CommandListener, ItemCommandListener
{
	private Command backCommand = new Command("Назад", Command.BACK, 2);
	private Command helpCommand = new Command("Справка", Command.HELP, 1);
	private Command saveCommand = new Command("Сохранить", Command.OK, 0);
	/**
	 * One command object is attached to both password fields; the item listener tells them apart
	 * by the item that raised it.
	 */
	private Command togglePasswordCommand = new Command("Показать/скрыть пароль", Command.ITEM, 3);
	private ChoiceGroup tipChoice;
	private ChoiceGroup deleteAfterChoice;
	private ChoiceGroup exitConfirmChoice;
	private TextField securePasswordField;
	private TextField loginField;
	private TextField passwordField;
	private String showTipSetting;
	private String confirmExitSetting;
	private String securePasswordSetting;
	private String deleteAfterSetting;
	/**
	 * These are the sizes of the flat arrays built by loadMessages (four strings per message) and
	 * loadContacts (five per contact). They are taken when the form is built; the message count is
	 * taken again when re-encryption begins. For example, 3 messages give 12 slots, and a missing
	 * store gives 0.
	 */
	private int messageCount = countRecords("Messages") * 4;
	private int contactCount = countRecords("Contacts") * 5;
	
	SettingsForm()
	{
		/* фрейм Настройки     */
		super("Настройки");
		// установим команды для фрейма
		this.addCommand(this.backCommand);
		this.addCommand(this.helpCommand);
		this.addCommand(this.saveCommand);
		// логин
		this.loginField = new TextField("Логин для входа в программу", LoginForm.login, 13, TextField.ANY);
		// пароль
		this.passwordField = new TextField("Пароль для шифрования БД", LoginForm.password, 8,
				TextField.PASSWORD);
		// пароль безопасности
		this.securePasswordField = new TextField("Пароль безопасности", "", 8, TextField.PASSWORD);
		// установим для полей ввода пароля команды переключения отображения
		this.passwordField.addCommand(this.togglePasswordCommand);
		this.securePasswordField.addCommand(this.togglePasswordCommand);
		// привяжем команду SettingsForm(ItemCommandListener)
		this.passwordField.setItemCommandListener(this);
		this.securePasswordField.setItemCommandListener(this);
		// загрузим все настройки
		try
		{
			// Any store error leaves all four settings null, so the controls below keep their
			// initial state.
			AttributeStore store = new AttributeStore();
			this.showTipSetting = store.getAttribute("ShowDidyouknow");
			this.confirmExitSetting = store.getAttribute("ShowExitConfirmation");
			this.securePasswordSetting = store.getAttribute("SecurePassword");
			this.deleteAfterSetting = store.getAttribute("Deleteafter");
		}
		catch (RecordStoreException ex)
		{
		}
		// установим значения для ChoiceGroup
		String message1 = "Отображать меню 'Знаете ли Вы, что...'";
		String[] elements1 = { "Отображать меню 'Знаете ли Вы, что...'" };
		this.tipChoice = new ChoiceGroup(null, ChoiceGroup.MULTIPLE, elements1, null);
		// отображать подсказки (значок)
		try
		{
			// со значком
			tipChoice.deleteAll();
			tipChoice.append(message1, Image.createImage("/lightbulb_12.png"));
		}
		catch (Exception ex)
		{
			// без значка
			tipChoice.deleteAll();
			tipChoice.append(message1, null);
		}
		// установим значение отображать подсказки (если настройка имеется)
		if (showTipSetting != null)
		{
			// Only "1" selects the option and any other stored value clears it. A missing value
			// leaves it unselected, as created.
			if (showTipSetting.equals("1"))
			{
				tipChoice.setSelectedIndex(0, true);
			}
			else
			{
				tipChoice.setSelectedIndex(0, false);
			}
		}
		// установим значение пароля безопасности (если настройка имеется)
		if (securePasswordSetting != null)
		{
			securePasswordField.setString(securePasswordSetting);
		}
		// удалять сообщения. ChoiceGroup
		String message2 = "Удалять сообщения";
		String[] elements2 =
		{ "Не удалять", "старше 1-го дня", "старше 2-х дней", "старше 7-и дней", "старше 30-и дней" };
		// Entry order is significant: the selected index is saved as "Deleteafter" and read back
		// as an index. So 0 means keep all messages and 4 means older than 30 days.
		this.deleteAfterChoice = new ChoiceGroup(message2, ChoiceGroup.EXCLUSIVE, elements2, null);
		// удалять сообщения, со значками
		try
		{
			// If any icon fails, the catch clears the partial list and appends all five entries
			// without icons, so the indexes stay 0 to 4.
			deleteAfterChoice.deleteAll();
			deleteAfterChoice.append("Не удалять", Image.createImage("/Clock_0.png"));
			deleteAfterChoice.append("старше 1-го дня", Image.createImage("/Clock_1.png"));
			deleteAfterChoice.append("старше 2-х дней", Image.createImage("/Clock_2.png"));
			deleteAfterChoice.append("старше 7-и дней", Image.createImage("/Clock_3.png"));
			deleteAfterChoice.append("старше 30-и дней", Image.createImage("/Clock_4.png"));
		}
		catch (Exception ex)
		{
			// удалять сообщения, без значков
			deleteAfterChoice.deleteAll();
			deleteAfterChoice.append("Не удалять", null);
			deleteAfterChoice.append("старше 1-го дня", null);
			deleteAfterChoice.append("старше 2-х дней", null);
			deleteAfterChoice.append("старше 7-и дней", null);
			deleteAfterChoice.append("старше 30-и дней", null);
		}
		// установим текущее значение удаления старых сообщений, если такой параметр имеется
		if (deleteAfterSetting != "" & deleteAfterSetting != null)
		{
			// The stored value is expected to be a decimal index from 0 to 4, as written by the
			// save command.
			Integer number = Integer.valueOf(deleteAfterSetting);
			this.deleteAfterChoice.setSelectedIndex(number, true);
		}
		// отображать предупреждение (при выходе из программы). ChoiceGroup
		String message3 = "Отображать предупреждение при выходе из программы";
		String[] elements3 = { "Отображать предупреждение при выходе из программы" };
		this.exitConfirmChoice = new ChoiceGroup(null, ChoiceGroup.MULTIPLE, elements3, null);
		// отображать предупреждение (при выходе из программы), значок
		try
		{
			exitConfirmChoice.deleteAll();
			exitConfirmChoice.append(message3, Image.createImage("/Confirmation_12.png"));
		}
		catch (Exception ex)
		{
			exitConfirmChoice.deleteAll();
			exitConfirmChoice.append(message3, null);
		}
		// установим значение отображать предупреждение при выходе
		if (confirmExitSetting != null)
		{
			if (confirmExitSetting.equals("1"))
			{
				exitConfirmChoice.setSelectedIndex(0, true);
			}
			else
			{
				exitConfirmChoice.setSelectedIndex(0, false);
			}
		}
		// добавляем на фрейм
		// логин
		try
		{
			// A missing picture only drops the icon; the field is still appended.
			this.append(Image.createImage("/Login.png"));
		}
		catch (IOException ex)
		{
		}
		this.append(this.loginField);
		// пароль
		try
		{
			this.append(Image.createImage("/Password.png"));
		}
		catch (IOException ex)
		{
		}
		this.append(this.passwordField);
		this.append(this.securePasswordField);
		// удалить сообщения
		this.append(this.deleteAfterChoice);
		// подсказки
		this.append(this.tipChoice);
		// отображать предупреждение при выходе
		this.append(this.exitConfirmChoice);
		// привяжем команду SettingsForm(CommandListener)
		this.setCommandListener(this);
	}
	
	public final void commandAction(Command command, Displayable displayable)
	{
		if (command == this.backCommand)
		{
			// вывести главную форму
			Midlet.getInstance().showMenu();
		}
		else if (command == this.saveCommand)
		{
			// если пароль не 8 символов или логин = "" то отказ в сохранении настроек
			if (this.passwordField.getString().length() == 8 & this.loginField.getString().length() > 0)
			{
				try
				{
					// A store error skips the remaining settings silently, but the login and
					// password check, re-encryption and return to the menu still run.
					AttributeStore store = new AttributeStore();
					// записываем настройки
					if (tipChoice.isSelected(0))
					{
						store.setAttribute("ShowDidyouknow", "1");
					}
					else
					{
						store.setAttribute("ShowDidyouknow", "0");
					}
					System.out.println("1");
					if (exitConfirmChoice.isSelected(0))
					{
						store.setAttribute("ShowExitConfirmation", "1");
					}
					else
					{
						store.setAttribute("ShowExitConfirmation", "0");
					}
					// пароль безопасности
					store.setAttribute("SecurePassword", this.securePasswordField.getString());
					// удалять старые сообщения
					store.setAttribute("Deleteafter", Integer.toString(this.deleteAfterChoice.getSelectedIndex()));
					store.save();
				}
				catch (RecordStoreException ex)
				{
				}
				// проверим поменялся пароль или логин? если изменился перешифруем данные
				if (this.loginField.getString().equals(LoginForm.login) & this.passwordField.getString().equals(LoginForm.password))
				{
					// нет
					System.out.println("Данные логина и пароля не изменились");
				}
				else
				{
					System.out.println("Меняем пароль");
					reencryptStores();
				}
				// вывести главную форму
				Midlet.getInstance().showMenu();
			}
			else
			{
				// у пароля длина не 8 или строка логина не введена
				String message = "";
				// Both checks run independently, so one alert can report both problems.
				if (this.passwordField.getString().length() != 8)
				{
					message += "Пароль для входа в программу должен содержать 8 символов. ";
				}
				if (this.loginField.getString().length() == 0)
				{
					message += "Введите Логин для входа в программу. ";
				}
				AlertHelper.showMessage("Ошибка ввода", message);
			}
		}
		else
		{
			if (command == this.helpCommand)
			{
				// получаем значение ключа из настроек и выводим пользователю
				String messageText = Midlet.getInstance().getAppProperty("frmPropertiesHelp");
				AlertHelper.showHelp(messageText);
			}
		}
	}
	
	/**
	 * Toggles the field that raised the command between masked (PASSWORD) and plain (ANY) input.
	 */
	public final void commandAction(Command command, Item item)
	{
		if (item == this.passwordField)
		{
			// cменим режим отображения пароля
			if (this.passwordField.getConstraints() == TextField.PASSWORD)
			{
				this.passwordField.setConstraints(TextField.ANY);
			}
			else
			{
				this.passwordField.setConstraints(TextField.PASSWORD);
			}
		}
		else
		{
			if (item == this.securePasswordField)
			{
				// cменим режим отображения пароля
				if (this.securePasswordField.getConstraints() == TextField.PASSWORD)
				{
					this.securePasswordField.setConstraints(TextField.ANY);
				}
				else
				{
					this.securePasswordField.setConstraints(TextField.PASSWORD);
				}
			}
		}
	}
	
	// загрузить массив контактов (5 элементов на контакт)
	private String[] loadContacts()
	{
		// The array is sized from contactCount, taken when the form was built. Any exception
		// during decoding ends the loop and keeps the entries filled so far; unused slots stay
		// null.
		String[] myData = new String[contactCount];
		RecordStore recordStore = null;
		try
		{
			// false means the store is not created, so a missing store returns an array of nulls.
			recordStore = RecordStore.openRecordStore("Contacts", false);
		}
		catch (RecordStoreException e)
		{
			return myData;
		}
		RecordEnumeration enumerator = null;
		ContactComparator rc = new ContactComparator(ContactComparator.SURNAME);
		try
		{
			enumerator = recordStore.enumerateRecords(null, rc, false);
		}
		catch (RecordStoreNotOpenException e)
		{
			return myData;
		}
		try
		{
			int counter = 0;
			while (enumerator.hasNextElement())
			{
				byte[] data = enumerator.nextRecord();
				myData[counter] = RecordCodec.decodeName(data);
				myData[counter + 1] = RecordCodec.decodeSurname(data);
				myData[counter + 2] = RecordCodec.decodePhone(data);
				myData[counter + 3] = RecordCodec.decodePassword(data);
				myData[counter + 4] = RecordCodec.decodeAvatar(data);
				counter = counter + 5;
			}
		}
		catch (Exception ex)
		{
		}
		finally
		{
			// Closes the store whether or not the enumeration finished.
			try
			{
				recordStore.closeRecordStore();
			}
			catch (RecordStoreException e)
			{
			}
		}
		return myData;
	}
	
	// загрузить массив сообщений (4 элемента на сообщение)
	private String[] loadMessages()
	{
		// Each message takes four slots in the order text, number, time, direction, which differs
		// from the order of decoding.
		String[] messages = new String[messageCount];
		try
		{
			RecordStore recordStore = RecordStore.openRecordStore("Messages", false);
			RecordEnumeration re = recordStore.enumerateRecords(null, new ContactComparator(ContactComparator.TIME), false);
			int index = 0;
			while (re.hasNextElement())
			{
				byte[] record = re.nextRecord();
				String number = RecordCodec.decodeNumber(record);
				String direction = RecordCodec.decodeDirection(record);
				String time = RecordCodec.decodeTime(record);
				String text = RecordCodec.decodeText(record);
				messages[index] = text;
				messages[index + 1] = number;
				messages[index + 2] = time;
				messages[index + 3] = direction;
				index = index + 4;
			}
			recordStore.closeRecordStore();
		}
		catch (RecordStoreException ex)
		{
		}
		return messages;
	}
	
	// перешифрует данные в БД
	private void reencryptStores()
	{
		// сообщения могли прийти, пока открыта форма
		messageCount = countRecords("Messages") * 4;
		// старые ключи
		String oldPassword = LoginForm.password;
		String oldLogin = LoginForm.login;
		// новые ключи
		String newPassword = this.passwordField.getString();
		String newLogin = this.loginField.getString();
		// ДЕШИФРУЕМ МАССИВ СООБЩЕНИЙ
		String[] messages = loadMessages();
		// записываем зашифрованные заново сообщения в базу
		this.clearRecords("Messages");
		LoginForm.password = newPassword;
		LoginForm.login = newLogin;
		RecordStoreWriter.appendRecords("Messages", messages);
		// восстановим ключи
		LoginForm.password = oldPassword;
		LoginForm.login = oldLogin;
		// ----------------------------конец шифрования сообщений-------------------------------------------//
		// ДЕШИФРУЕМ МАССИВ КОНТАКТОВ
		String[] contacts = loadContacts();
		// записываем зашифрованные заново контакты в базу
		this.clearRecords("Contacts");
		// After this write the new keys stay in LoginForm and become the current ones.
		LoginForm.password = newPassword;
		LoginForm.login = newLogin;
		RecordStoreWriter.appendRecords("Contacts", contacts);
		// ----------------------------конец шифрования контактов-------------------------------------------//
		// зашифруем и запишем логин с новым паролем
		CipherWrapper cipher = new CipherWrapper(LoginForm.password);
		// If encryption throws, the zero-length array is what gets stored.
		byte[] encryptedloginStrings = new byte[0];
		try
		{
			encryptedloginStrings = cipher.encryptText(this.loginField.getString());
		}
		catch (org.bouncycastle.crypto.InvalidCipherTextException ex)
		{
		}
		try
		{
			AttributeStore settingStore = new AttributeStore();
			// The encrypted bytes become a String through the platform default encoding.
			settingStore.setAttribute("FirstStart", new String(encryptedloginStrings));
			settingStore.save();
		}
		catch (RecordStoreException ex)
		{
		}
		// ----------------------------конец шифрования логина-------------------------------------------//
	}
	
	private void clearRecords(String recordStoreName)
	{
		try
		{
			RecordStore recordStore = RecordStore.openRecordStore(recordStoreName, false);
			// перечисление всех записей в БД
			RecordEnumeration re = recordStore.enumerateRecords(null, new ContactComparator(ContactComparator.TIME), false);
			// The loop runs messageCount passes, four per message record. Each pass deletes the
			// next record of the enumeration; once none is left, the passes are ignored.
			if (recordStoreName.equals("Messages"))
			{
				for (int i = 0; i < messageCount; i++)
				{
					try
					{
						recordStore.deleteRecord(re.nextRecordId());
					}
					catch (InvalidRecordIDException ex)
					{
					}
				}
			}
			else
			{
				for (int i = 0; i < contactCount; i++)
				{
					try
					{
						recordStore.deleteRecord(re.nextRecordId());
					}
					catch (InvalidRecordIDException ex)
					{
					}
				}
			}
			recordStore.closeRecordStore();
		}
		catch (Exception e)
		{
		}
	}
	
	// число записей в хранилище, 0 если его нет
	private static int countRecords(String recordStoreName)
	{
		// Returns 0 for a missing store or any store error.
		try
		{
			RecordStore recordStore = RecordStore.openRecordStore(recordStoreName, false);
			int count = recordStore.getNumRecords();
			recordStore.closeRecordStore();
			return count;
		}
		catch (RecordStoreException e)
		{
			return 0;
		}
	}
}
