/*
 * Runs the application. It builds the main menu, routes menu and command choices to the other
 * screens, and listens for SMS on the port given by the SMS-Port property. startApp shows the
 * first-run info, a tip alert or the login form, then opens the message connection and starts run
 * on its own thread, which loops on a blocking receive until stopped is set. An incoming text
 * equal to a non-empty SecurePassword attribute wipes the message, contact and attribute stores
 * and exits; any other text becomes the last message, is optionally stored, and is announced on
 * the menu ticker. Messages are handled as groups of four strings: text, number, time and
 * direction.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

public class Midlet extends MIDlet 
implements CommandListener, MessageListener, Runnable {
	/**
	 * The receive loop checks this flag only between receive calls, so setting it ends the loop
	 * once the current receive returns or fails.
	 */
	private  boolean stopped;
	private MessageConnection connection;
	private  String  senderAddress;
	private  Command exitCommand = new Command("Выход", Command.EXIT, 1); 
	private  Command quitCommand = new Command("Выйти", Command.EXIT, 1);
	private  Command cancelCommand = new Command("Отмена", Command.CANCEL, 0);
	private  Command okCommand = new Command("ОК", Command.OK, 0);

	private  Command newMessageCommand = new Command( "Новое сообщение", Command.SCREEN, 2 );
	private  Command settingsCommand = new Command( "Настройки", Command.SCREEN, 3 );
	private  Command helpCommand = new Command( "Справка", Command.SCREEN, 4 );
	private  Command blockCommand = new Command( "Блокировать программу", Command.SCREEN, 5 );
	private  Command readCommand = new Command( "Прочитать сообщение", Command.SCREEN, 0 );

	
	public static String smsPort;
	//Главное меню 
	private List menuList = new List( "SMSProtector", Choice.IMPLICIT );
	//Компоновщик ответа
	private SmsComposer composeForm;
	//Список контактов
	private ContactsList contactsForm;
	//Журнал сообщений
	private JournalScreen journalForm;
	//Настройки
	private SettingsForm settingsForm;
	//Помощь
	private HelpForm helpForm;
	//Экран сообщений
	private MessagesForm messagesForm;
	
	/**
	 * When true, the receive loop also appends each incoming text to the "Messages" store. It
	 * starts false and nothing in this class sets it.
	 */
	public static boolean logIncoming = false;

	private AttributeStore settingsStore;
	private String didYouKnowValue = "";
	
	/**
	 * Both buffers are empty arrays, so the appendRecords calls in startApp pass no entries.
	 */
	private  final String[] contactsBuffer = new String[0];
	private  final String[] messagesBuffer = new String[0];

	// singleton instance
	private static Midlet instance = null;
	
	//Последнее сообщение
	   private String[] lastMessage;

	/**
	 * Returns the instance assigned in the constructor, which is null until the constructor has
	 * loaded every menu image.
	 */
	public static Midlet getInstance() {
		return instance;
	}

	public Midlet() throws IOException {
		// главное меню 
		Image newMessageImg = Image.createImage("/NewMessage.png");
		// The menu entries are appended in a fixed order, and commandAction dispatches on their
		// positions 0 to 5. A missing image throws IOException out of the constructor.
		menuList.append( " Новое сообщение", newMessageImg);
		Image messagesImg = Image.createImage("/Messages.png");
		menuList.append(" Сообщения", messagesImg);
		Image journalImg = Image.createImage("/InOutbox.png");
		menuList.append(" Журнал", journalImg);
		Image contactsImg = Image.createImage("/Contacts.png");
		menuList.append(" Контакты",  contactsImg);
		Image settingsImg = Image.createImage("/Settings.png");
		menuList.append(" Настройки", settingsImg);
		Image helpImg =  Image.createImage("/Help.png");
		menuList.append( " Помощь", helpImg);
	
		instance = this;
		smsPort = getAppProperty("SMS-Port");

		try {
			settingsStore = new AttributeStore();
			didYouKnowValue = settingsStore.getAttribute("ShowDidyouknow");
			settingsStore.getAttribute("Deleteafter");
		} catch (RecordStoreException e) {
			// A store failure leaves didYouKnowValue empty, which startApp treats like any value
			// other than "1" and so shows the login form.
			didYouKnowValue = "";
		} 
	}

	public void destroyApp(boolean flag) {
		stopped = true;
		try {
			if (connection != null) {
				connection.setMessageListener(null);
				connection.close();
			}
		} catch (IOException ioe) {
		}
	}

	public void pauseApp() {
		// Stops the loop and closes the connection; unlike destroyApp, it does not clear the
		// listener first.
		stopped = true;
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (IOException ioe) {
		}
	}

	public void startApp() {

		// главное меню 
		menuList.addCommand( exitCommand );
		menuList.addCommand( readCommand );
		menuList.addCommand( newMessageCommand );
		menuList.addCommand( settingsCommand );
		menuList.addCommand( helpCommand );
		menuList.addCommand( blockCommand );
		menuList.setCommandListener( this );

		// A first start means there is no FirstStart attribute or the attribute store could not be
		// opened. The OK on the info alert leads to the login form through okCommand.
		if(isFirstStart()){
		 AlertHelper.showInfo( "Первый запуск", 
				 getAppProperty("InfoFirstStart") , okCommand, this );
		} else {
			LoginForm lf = null;
			if (didYouKnowValue==null){
			  lf = new LoginForm();
			  Display.getDisplay(Midlet.getInstance()).setCurrent(lf);
			} else if(didYouKnowValue.equals("1")) {
			  DidYouKnowAlert dya = new DidYouKnowAlert();
			  Display.getDisplay(Midlet.getInstance()).setCurrent(dya);
			} else {
			  lf = new LoginForm();
			  Display.getDisplay(Midlet.getInstance()).setCurrent(lf);
			}
		}
		
		RecordStoreWriter.appendRecords( "Messages", messagesBuffer );
		RecordStoreWriter.appendRecords( "Contacts", contactsBuffer );

		try {
			//Открываем соединение
			connection = (MessageConnection) Connector.open("sms://:" + smsPort);
			connection.setMessageListener(this);
			stopped = false;
			// запускаем поток приёма сообщений
			new Thread(this).start();
		} catch (IOException ioe) {
		}
	}

	/**
	 * The listener callback does nothing; messages are read by the blocking loop in run.
	 */
	@Override
	public void notifyIncomingMessage(MessageConnection conn) {
	}

	final void exit()
	{
		// Closes the connection through destroyApp before telling the platform that the MIDlet has
		// ended.
		destroyApp( true );
		notifyDestroyed();
	}

	public final void showMenu()
	{
		Display.getDisplay( this ).setCurrent( menuList );
	}
	
	private static boolean isFirstStart() {
		boolean rv = true;
		AttributeStore appSettings = null;
		try {
			appSettings = new AttributeStore();
			String a = appSettings.getAttribute("FirstStart");
			if (a==null){
				rv = true;
			} else {
				rv = false;
			}
		} catch(RecordStoreException e){
			e.printStackTrace();
		}
		return rv;
	}

	public void commandAction(Command c, Displayable d) {
		// Index 0 opens the composer through the same contact check as newMessageCommand, and
		// indexes 1 and 2 also clear the new-message ticker. Each choice builds a fresh screen.
		if( c == List.SELECT_COMMAND ) {
			int index = menuList.getSelectedIndex();
			if(index == 0){
				openContacts();
			} else if(index == 1){ 
				menuList.setTicker(null);
				messagesForm = new MessagesForm("Сообщения");
				Display.getDisplay( instance ).setCurrent( messagesForm );
			} else if(index == 2){ 
				menuList.setTicker(null);
				journalForm = new JournalScreen();
				Display.getDisplay( instance ).setCurrent( journalForm );
			} else if(index == 3){ 
				contactsForm = new ContactsList();
				Display.getDisplay( instance ).setCurrent( contactsForm );
			} else if(index == 4){ 
				settingsForm = new SettingsForm();
				Display.getDisplay( instance ).setCurrent( settingsForm );
			} else if(index == 5){ 
				helpForm = new HelpForm();
				Display.getDisplay( instance ).setCurrent( helpForm );
			} 
		} else if( c == helpCommand ) {
			String menuHelp = getAppProperty("frmMainHelp");
			AlertHelper.showHelp( menuHelp);
		} else if( c == newMessageCommand) {
			openContacts();
		} else if( c == settingsCommand ) {
			settingsForm = new SettingsForm();
			Display.getDisplay( instance ).setCurrent( settingsForm );
		} else if( c == readCommand) {
			messagesForm = new MessagesForm("Сообщения");
			Display.getDisplay( instance ).setCurrent( messagesForm );
		} else if( c == okCommand ) {
			Display.getDisplay(Midlet.getInstance()).setCurrent(new LoginForm());
		} else if( c == quitCommand) {
			Midlet.getInstance().exit();
		} else if( c == cancelCommand ) {
			Midlet.getInstance().showMenu();
		} else if(c == exitCommand){
			int show = 0;
			  try {
			    AttributeStore as = AttributeStore.getInstance();
			    String sec = as.getAttribute("ShowExitConfirmation");
				// Any exception from the store or the comparison leaves show at 0, so the
				// confirmation appears only when the attribute is exactly "1".
				if (sec == null | !sec.equals("1")) {
					show = 0;
				} else {
					show = 1;
				}
			  } catch (Exception e) {
				  show = 0;
			  }
			if(show == 1 ){
			    AlertHelper.showConfirmation("Внимание!", 
					 									"Вы действительно хотите выйти?", 
					 									quitCommand, cancelCommand, this );
			} else {
				Midlet.getInstance().exit();
			}
		} else if( c == blockCommand )  {
				BlockDateForm bdf = new BlockDateForm();
		        Display.getDisplay( instance ).setCurrent(bdf);
		}
	}

	public void run() {
		String passwd;
		while (!stopped) {
			try {
				Message m = connection.receive();
				this.senderAddress = m.getAddress();
				if (m instanceof TextMessage) {
					String text = ((TextMessage) m).getPayloadText();
					// The password is reread from the attribute store for each message, and a
					// missing attribute or store error gives "".
					passwd = null;
						try {
							AttributeStore a = new AttributeStore();
							passwd = a.getAttribute("SecurePassword");
							if(passwd == null){
								passwd = "";
							}
						} catch (RecordStoreException rse) { passwd = ""; }

					if (passwd.equals(text)){
						// An empty password never triggers the wipe, so an empty text with no
						// password set is dropped without being logged or announced.
						if (passwd.length()!=0){
							RecordStoreClearer.clearRecordStore("Messages");
							RecordStoreClearer.clearRecordStore("Contacts");
							//Удаляем хранилище в случае вырубания через SMS
							try{
								RecordStore.deleteRecordStore("Attributes");
							} catch(Exception ex){}
							Midlet.getInstance().exit();
						}
					} else {
						String[] messageBuf = { text, 
								                senderAddress.substring(6), 
								                Long.toString(System.currentTimeMillis()), "In" };
						lastMessage = messageBuf;
						if(logIncoming) RecordStoreWriter.appendRecords( "Messages", messageBuf );
						menuList.setTicker(new Ticker("Получено новое сообщение с номера " + senderAddress.substring(6)));
					}
				}
			} catch (IOException ioe) {
			}
		}
	}	

	public final void saveLastMessage()
	{
	  // Stores the four strings of the most recent non-password message kept by run; nothing
	  // happens before the first such message.
	  if(lastMessage != null) RecordStoreWriter.appendRecords( "Messages", lastMessage );	
	}
	
	 /**
	  * time is a maximum age in milliseconds, and a message whose stored time is at least that far
	  * behind now is dropped. The first pass counts old messages to size the result, and the
	  * second copies the younger blocks of four. With now at 10000, time at 3000 and stored times
	  * 6000 and 8000, only the first is old and newMessages has 4 entries.
	  */
	 public final void deleteOldMessages(long time){
	 	long currTime = System.currentTimeMillis();
	 	int oldMessagesAmount = 0;
	 	// по 4 поля на сообщение: текст, номер, время, направление
	 	String[] allMessages = loadMessages();
	 	
	 	for(int i = 0; i < allMessages.length; i+=4)
	 		if(currTime - Long.parseLong(allMessages[i+2]) >= time) oldMessagesAmount += 1;
	 	
	 	if(oldMessagesAmount > 0)	{
	 		String[] newMessages = new String[allMessages.length - oldMessagesAmount*4];
	 		for(int i = 0, j = 0; i < allMessages.length; i+=4){
	 	      if(currTime - Long.parseLong(allMessages[i+2]) < time){
	 	    	  newMessages[j] = allMessages[i];
	 	    	  newMessages[j+1] = allMessages[i+1];
	 	    	  newMessages[j+2] = allMessages[i+2];
	 	    	  newMessages[j+3] = allMessages[i+3];
	 	    	  j+=4;
	 	      }
	 	   }
	 	// The store is rewritten only when something was dropped.
	 	RecordStoreClearer.clearRecordStore("Messages");
	 	RecordStoreWriter.appendRecords("Messages", newMessages);
	 }
	 }
	 
	 private void openContacts(){
		  RecordStore rs;
			int num = 0;
			try {
				rs = RecordStore.openRecordStore("Contacts", false);
					num = rs.getNumRecords();
					rs.closeRecordStore();
			} catch (Exception e) {};
		// A missing Contacts store counts as zero contacts and shows the empty-address-book alert
		// instead of the composer.
		if (num == 0){
		    AlertHelper.showMessage("Внимание!!!", 
		    		"Адресная книга пуста!\n" +
		    		"Для отправки сообщений добавьте контакт в адресную книгу.");
		} else {
		    composeForm = new SmsComposer(null, null, null, null, null);
			Display.getDisplay(instance).setCurrent(composeForm);
		}
	 }
	 
	  /**
	   * Returns 0 when the named store cannot be opened.
	   */
	  private static int countRecords( String name )	{
			int number = 0;
			try
			{
				RecordStore rs = RecordStore.openRecordStore( name, false );
				number = rs.getNumRecords();
				rs.closeRecordStore();
			}
			catch( RecordStoreException rse ) {}
			return number;
	}
	
	  private String[] loadMessages()	{
			RecordStore rs = null;
			// Sized from a separate open of the store, at four slots per record counted before the
			// enumeration runs.
			String[] messages = new String[ 4*countRecords( "Messages" ) ];
			
			try
			{
				// get messages
				rs = RecordStore.openRecordStore( "Messages", false );
				ContactComparator comparator = new ContactComparator( ContactComparator.TIME );
				// Uses the same time comparator as MessagesForm, so both read the messages in the
				// same order.
				RecordEnumeration re = rs.enumerateRecords( null, comparator, false );
				int n = 0;
				while( re.hasNextElement() )
				{
					
					byte[] record = re.nextRecord();
					String number = RecordCodec.decodeNumber( record );
					String inOut = RecordCodec.decodeDirection( record );
					String time    = RecordCodec.decodeTime( record );
					messages[n] = RecordCodec.decodeText( record );
					messages[n+1] = number;
					messages[n+2] = time;
					messages[n+3] = inOut;
						
					n += 4;
			}
				rs.closeRecordStore();
			}
			catch( RecordStoreException rse ) {rse.printStackTrace();}
			
			return messages;
	}
}
