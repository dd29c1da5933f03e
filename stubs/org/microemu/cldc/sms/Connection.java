/*
 * Stand-in for the SMS billing gateway, loaded by MicroEmulator's Connector
 * for "sms://". Every activation message is charged, and this stand-in
 * answers unpaid: send throws SecurityException, as a handset does when the
 * charge is refused. Only a test's own call to setDelivering(true) makes it
 * deliver; then it keeps the last message's address and text.
 */
package org.microemu.cldc.sms;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

    private static boolean delivering;

    public static String lastAddress;

    public static String lastText;

    public static void setDelivering(boolean deliver) {
        delivering = deliver;
    }

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        return this;
    }

    /**
     * The type is ignored and a text message always comes back, whereas JSR 120 gives a binary
     * message for the binary type.
     */
    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message msg) {
        if (!delivering) {
            throw new SecurityException("SMS charge refused");
        }
        lastAddress = ((Text) msg).address;
        lastText = ((Text) msg).text;
    }

    public void close() {
    }

    static class Text implements TextMessage {

        String address;

        String text;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
