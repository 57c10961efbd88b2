/*
 * Stand-in for the WMA API type of the same name, which no registry serves: only the member that
 * SmsSender calls. Connector.open("sms://...") hands out the device's implementation; a host with
 * no SMS has none and throws.
 */
package javax.wireless.messaging;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    Message newMessage(String type);
}
