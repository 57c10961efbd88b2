/*
 * Opens an SMS message connection to a number, builds a text message with the given payload and
 * returns a status code. The finally block closes the connection whenever it was opened, whatever
 * the outcome.
 */
package core;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender {

    /**
     * 返回 0 表示成功，1 表示无权限，2 表示其他错误
     */
    public static byte send(java.lang.String number, java.lang.String text) {
        // Starts as 2, so an IOException or any other exception leaves the result at 2.
        byte byte0 = 2;
        MessageConnection conn = null;
        try {
            TextMessage msg;
            conn = (MessageConnection) Connector.open((new StringBuffer()).append("sms://").append(number).toString());
            (msg = (TextMessage) conn.newMessage("text")).setAddress((new StringBuffer()).append("sms://").append(number).toString());
            msg.setPayloadText(text);
            // Reached only once the connection, address and payload have all succeeded.
            byte0 = 0;
        } catch (SecurityException ex) {
            // Thrown when permission to open the connection is refused.
            byte0 = 1;
        } catch (IOException ex) {
        } catch (java.lang.Exception ex) {
        } finally {
            // A failure while closing is only printed and does not change the returned code.
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (IOException ioex) {
                ioex.printStackTrace();
            }
        }
        return byte0;
    }
}
