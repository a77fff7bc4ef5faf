/*
 * Stand-in for the WMA (JSR 120) type javax.wireless.messaging.MessageConnection,
 * which no registry serves and MicroEmulator lacks. MicroEmulator opens no
 * "sms://" connection (Connector.open throws ConnectionNotFoundException), so
 * no message is ever sent and a purchase stays unpaid.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    Message newMessage(String type);

    void send(Message message) throws IOException;
}
