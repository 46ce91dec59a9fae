/*
 * Shows the stored SMS messages as a scrolling form and lets the user delete one message or all of
 * them. populateMessages reads the "Messages" record store in time order and keeps each record as
 * four consecutive strings (text, number, time, direction) in messageRecords. For each message it
 * appends an icon and then name, time and text items. Sender names and the per-contact key come
 * from scanning the "Contacts" store for a matching phone number. Deleting one message rebuilds
 * messageRecords without that block of four, rewrites the whole store and repopulates the form,
 * using the index carried in the item's label.
 */
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * The form listens both for screen commands and for the per-item delete command; selectedIndex
 * carries the index picked in the item handler over to the confirmation handler.
 */
public final class MessagesForm extends Form
implements CommandListener, ItemCommandListener {
	private Command deleteMessageCommand = new Command( "Удалить сообщение", Command.ITEM, 1 );
	private Command backCommand = new Command("Назад", Command.BACK, 2);
	private Command helpCommand = 
	                 new Command("Справка", Command.HELP, 3);
    private Command deleteAllCommand = new Command( "Удалить всё", Command.SCREEN, 4 );
	private  Command deleteOneCommand = new Command( "Удалить", Command.OK, 1 );
	private Command cancelCommand = new Command("Отмена", Command.CANCEL, 2);
	/**
	 * Holds four entries per message in enumeration order, so message k occupies indexes 4k to
	 * 4k+3 and must stay in step with the numbered items shown on the form.
	 */
	private String[] messageRecords = new String[0];
	private int selectedIndex = 0;
	
	MessagesForm(String title){
		super(title);
		addCommand(backCommand);
		addCommand(helpCommand);
		addCommand(deleteAllCommand);
		populateMessages();
		setCommandListener(this);	
	}
	
	public final void commandAction(Command event, Displayable displayable)
	{
		// The check is by command type, so any BACK-type command returns to the main menu.
		if (event.getCommandType() == Command.BACK){
			Midlet.getInstance().showMenu();
		} else if( event == helpCommand ) {
			String msgHelp = Midlet.getInstance().getAppProperty("frmMessagesHelp");
			AlertHelper.showHelp(msgHelp);
		} else if( event == deleteAllCommand ) {
			RecordStoreClearer.clearRecordStore( "Messages" );
			deleteAll();
		}  else if (event == deleteOneCommand){
			// selectedIndex was set by the item handler just before the confirmation was shown,
			// and the size check skips deletion on an empty form. Both confirmation answers put
			// this form back on screen.
			if(size() > 0) deleteMessage(selectedIndex);
			Display.getDisplay( Midlet.getInstance() ).setCurrent( this );
		} else if (event == cancelCommand){
			Display.getDisplay( Midlet.getInstance() ).setCurrent( this );
		}
	}
	
	private void populateMessages() {
		// first clear messages
		for( int n = 0; n < size(); n++ )	{
			delete( n );
		}
		
		RecordStore rs = null;
		try	{
			// Opening with false does not create the store, so a missing store leaves the form
			// without messages.
			rs = RecordStore.openRecordStore( "Messages", false );
		} catch( RecordStoreException rse )	{
			return;
		}
		
		RecordEnumeration re;
		ContactComparator comparator = new ContactComparator( ContactComparator.TIME );
		try	{
			re = rs.enumerateRecords( null, comparator, false );			
			// Four slots per record, the same layout deleteMessage relies on; for example, 3
			// records give 12 entries.
			messageRecords = new String[ re.numRecords() * 4 ];
		} catch( RecordStoreNotOpenException rsnoe ) {
			return;
		}
		
		//Текущий номер сообщения в списке, отображаемый пользователю
		int curMessage = 0;
		//Текущий номер сообщения в хранилище
		int countNumber = 0;
		// countNumber advances by 4 per record to index messageRecords, while curMessage counts
		// displayed messages from 0 and is written into each text label.
		while( re.hasNextElement() ) {
			try	{
				byte record[] = re.nextRecord();
				messageRecords[countNumber] = RecordCodec.decodeText( record );
				messageRecords[countNumber+1] = RecordCodec.decodeNumber( record );
				messageRecords[countNumber+2] = RecordCodec.decodeTime( record );
				messageRecords[countNumber+3] = RecordCodec.decodeDirection( record );
				countNumber = countNumber+4;
				String number = RecordCodec.decodeNumber( record );
				String inOut = RecordCodec.decodeDirection( record );
				try {
					// The icon name comes from the direction field, so "In" gives "/Inbox.png". A
					// missing image falls back to a text item, so the message is still listed.
					final Image image = Image.createImage("/" + inOut + "box.png");
				    append(image);
				} catch (IOException ex )   {
			          append(new StringItem("Исключение при добавлении картинки\n",
			          		null));	
				}
				
				String time =    RecordCodec.decodeTime( record );
				String password = findContactPassword( number );
				String text = RecordCodec.decodeText( record );
				// The contact's stored password, or "0" when no contact matches, is passed with
				// the stored text through XorCipher.xorEncrypt to produce the displayed text.
				String str = XorCipher.xorEncrypt(password, text);
				StringItem nameItem = new StringItem(findContactName( number ), null);
				StringItem timeItem = new StringItem("Время сообщения: \n",formatTime(time) + "\n");
				// The label has the form "Текст сообщения:\nN) ". The item command handler parses
				// N from between the newline and the parenthesis, so this format must stay in step
				// with it.
				StringItem textItem = new StringItem("Текст сообщения:\n" + curMessage +") ",
						                                      str + "\n" + "\n");
				textItem.addCommand( deleteMessageCommand );
				textItem.setItemCommandListener(this);
				this.append(nameItem);
				this.append(timeItem);
				this.append(textItem);
				curMessage++;
			}
			catch( RecordStoreException rse )
			{
			}
		}
		try	{
			rs.closeRecordStore();
		} catch( RecordStoreException rse )	{
		}
	}
	
	/**
	 * Scans contacts in surname order and stops at the first matching phone. It returns name and
	 * surname joined by a space, or the raw number when the store is missing, nothing matches or
	 * closing fails.
	 */
	private String findContactName( String number ) {
		String res = number;
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore( "Contacts", false );
			
			// смотрим все контакты
			ContactComparator comparator = new ContactComparator( ContactComparator.SURNAME );
			RecordEnumeration re = rs.enumerateRecords( null, comparator, false );
			try {
			while( re.hasNextElement() )
			{
				byte[] record = re.nextRecord();
				if( matchesNumber( number, RecordCodec.decodePhone( record ) ) )
				{
					res = RecordCodec.decodeName( record ) + " " + RecordCodec.decodeSurname( record );
					break;
				}
			}
			} catch(Exception e){
			}
		}
		catch( RecordStoreException rse )
		{
		}
		
		finally
		{
			try
			{
				if( rs != null ) rs.closeRecordStore();
			}
			catch( RecordStoreException rse )
			{
				res = number;
			}
		}
		
		return res;
	}
	
	/**
	 * Uses the same scan as findContactName but returns the contact's password field, defaulting
	 * to "0" on no match or any store error.
	 */
	private String findContactPassword( String number ) {
		String res = "0";
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore( "Contacts", false );
			
			ContactComparator comparator = new ContactComparator( ContactComparator.SURNAME );
			RecordEnumeration re = rs.enumerateRecords( null, comparator, false );
			try {
			while( re.hasNextElement() )
			{
				byte[] record = re.nextRecord();
				if( matchesNumber( number, RecordCodec.decodePhone( record ) ) )
				{
					res = RecordCodec.decodePassword( record );
					break;
				}
			}
			} catch(Exception e){
			}
		}
		catch( Exception rse )
		{
		}
		
		finally
		{
			try
			{
				if( rs != null ) rs.closeRecordStore();
			}
			catch( RecordStoreException rse )
			{
				res = "0";
			}
		}
		
		return res;
	}
	
	// сравниваем с номером телефона
	private static boolean matchesNumber( String msgNumber, String contNumber )	{
		boolean matches = false;
		
		// Only contact numbers no longer than the message number can match. Three tests run in
		// turn. First, a plain suffix match. Second, the last six characters are dropped before a
		// suffix check, so "12345678901" matches "12345". Third, a substring search at start
		// positions below the length difference.
		if( contNumber.length() <= msgNumber.length() )
		{
			if( msgNumber.endsWith( contNumber ) )
			{
				matches = true;
			}
			else 
			if( msgNumber.length() >= 6 && msgNumber.substring( 0, msgNumber.length() - 6 ).endsWith( contNumber ) )
			{
				matches = true;
			}
			else
			{
				// need to search within the number
				for( int i = 0; i < msgNumber.length() - contNumber.length(); i++ )
				{
					String sub = msgNumber.substring( i, contNumber.length() + i );
					if( sub.equals( contNumber ) )
					{
						matches = true;
						break;
					}		
				}
			}
		}
		
		return matches;
	}
	
	// формовка времени
   private static String formatTime( String timeStr )
	{
		long time = 0;
		try
		{
			// An unparsable string leaves time at 0, so the result is the epoch instant rendered
			// by Date.toString in the default zone.
			time = Long.parseLong( timeStr );
		}
		catch( NumberFormatException nfe ){}
		Calendar cal = Calendar.getInstance( TimeZone.getDefault() );
		cal.setTime( new Date( time ) );
		return cal.getTime().toString();		
	}

	public final void commandAction(Command event, Item item) {
		// Takes the text between the first newline and the first ")" of the label, so "Текст
		// сообщения:\n2) " yields "2".
		String str = item.getLabel().substring( item.getLabel().indexOf( "\n", 0 ) + 1, item.getLabel().indexOf( ")", 0 ) );
		selectedIndex = Integer.valueOf(str);
		// Only the index is recorded here; the deletion runs when deleteOneCommand reaches the
		// other commandAction.
		AlertHelper.showConfirmation("Внимание!", 
				"Вы уверены что хотите удалить сообщение?",
		deleteOneCommand, cancelCommand, this);
	}
	
	private void deleteMessage( int indexToDelete ) {
		// indexToDelete must be a valid message index. With 3 messages (12 entries) and index 1,
		// entries 4 to 7 are skipped and the other eight are copied in order.
		String[] newMessages = new String[ messageRecords.length - 4 ];
		for( int n = 0, position = 0; n < messageRecords.length; n += 4)
		{
			if( n != indexToDelete * 4 )
			{
				newMessages[position] = messageRecords[n];
				newMessages[position+1] = messageRecords[n+1];
				newMessages[position+2] = messageRecords[n+2];
				newMessages[position+3] = messageRecords[n+3];
				position += 4;
			}
		}
		
		// store the messages
		deleteAll();
		// The form items are removed, the store is emptied and rewritten from newMessages, and the
		// form is then reread, so the displayed numbering is recomputed from the rebuilt store.
		RecordStoreClearer.clearRecordStore( "Messages" );
		RecordStoreWriter.replaceRecords( "Messages", newMessages );
		populateMessages();
	}
	
}
