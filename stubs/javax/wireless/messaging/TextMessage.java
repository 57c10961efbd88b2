/*
 * Stand-in for the WMA API type of the same name, which no registry serves: only the member that
 * SmsSender calls. A device that has WMA supplies the real type.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String text);
}
