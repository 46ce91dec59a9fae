// Stand-in for the phone's SMS radio and network: MicroEmulator's Connector opens this class for
// the "sms:" scheme. Messages travel as loopback UDP datagrams holding UTF-8 "NUMBER\nTEXT".
// "sms://:PORT" receives on 127.0.0.1:PORT; "sms://NUMBER:PORT" sends to 127.0.0.1:PORT.
// There are no sender numbers here: a received message carries the number it was addressed to.
package org.microemu.cldc.sms;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    private String address;
    private DatagramSocket socket;

    public javax.microedition.io.Connection open(String name) throws IOException {
        address = name;
        if (name.startsWith("sms://:")) {
            socket = new DatagramSocket(port(name), InetAddress.getLoopbackAddress());
        } else {
            socket = new DatagramSocket();
        }
        return this;
    }

    public Message newMessage(String type) {
        SmsMessage message = new SmsMessage();
        message.setAddress(address);
        return message;
    }

    public void send(Message msg) throws IOException {
        String to = msg.getAddress();
        String number = to.substring("sms://".length(), to.lastIndexOf(':'));
        byte[] data = (number + "\n" + ((TextMessage) msg).getPayloadText()).getBytes("UTF-8");
        socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port(to)));
    }

    public Message receive() throws IOException {
        byte[] buffer = new byte[4096];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        socket.receive(packet);
        String data = new String(buffer, 0, packet.getLength(), "UTF-8");
        int newline = data.indexOf('\n');
        SmsMessage message = new SmsMessage();
        message.setAddress("sms://" + data.substring(0, Math.max(newline, 0)));
        message.setPayloadText(data.substring(newline + 1));
        return message;
    }

    public void setMessageListener(MessageListener listener) {
        // the MIDlet reads with receive() on its own thread
    }

    public void close() {
        socket.close();
    }

    private static int port(String name) {
        return Integer.parseInt(name.substring(name.lastIndexOf(':') + 1));
    }

    private static class SmsMessage implements TextMessage {

        private String address;
        private String text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
