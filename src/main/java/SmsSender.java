/*
 * Sends one text message on a background thread, then logs and reports the outcome. send stores
 * the number and takes the shared pendingRecord array. Its three fields are written as a
 * "Messages" record tagged "Out" or "Err", followed by an info alert whose OK returns to the menu.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

// Class sends SMS messages using the Wireless Messaging API (JSR-120).
public final class SmsSender
        implements Runnable, CommandListener {

    /**
     * Shared by all instances; send keeps a reference to whatever array is here at that moment, so
     * it must hold the record first.
     */
    public static String[] pendingRecord = {"", "", ""};
    public String messageText = "";
    private String[] record;
    private String number;
    private String port;
    private Command okCommand = new Command("ОК", Command.OK, 1);

    public SmsSender(String svcport) {
        port = svcport;
        number = null;
    }

    public final void send(String phoneNumber) {
        number = phoneNumber;
        record = pendingRecord;

        (new Thread(this)).start();
    }

    public final void run() {
        boolean issent = false;

        // The number and the service port are joined with a colon to form the connection address,
        // which is also the message's destination.
        String address = number + ":" + port;

        MessageConnection messageConnection = null;
        try {
            messageConnection = (MessageConnection) Connector.open(address);
            TextMessage textMessage = (TextMessage) messageConnection.newMessage(MessageConnection.TEXT_MESSAGE);
            textMessage.setAddress(address);
            textMessage.setPayloadText(messageText);
            messageConnection.send(textMessage);
            issent = true;
        } catch (Throwable th) {
            issent = false;
        } finally {
            if (messageConnection != null) {
                try {
                    messageConnection.close();
                } catch (IOException ex1) {
                }
            }
        }

        // Runs on the sending thread, so the store write and the alert happen there.
        reportResult(issent);
    }

    private void reportResult(boolean issent) {
        if (issent) {
            RecordStoreWriter.appendRecords("Messages",
                    new String[]{record[0], record[1], record[2], "Out"});
            AlertHelper.showInfo("Отчет", "Сообщение на номер " + record[1] + " отправлено.",
                    okCommand, this);
        } else {
            RecordStoreWriter.appendRecords("Messages",
                    new String[]{record[0], record[1], record[2], "Err"});
            AlertHelper.showInfo("Отчет", "Сообщение на номер " + record[1] + " не отправлено.",
                    okCommand, this);
        }
    }

    public final void commandAction(Command command, Displayable screen) {
        if (command == okCommand) {
            Midlet.getInstance().showMenu();
        }
    }
}
