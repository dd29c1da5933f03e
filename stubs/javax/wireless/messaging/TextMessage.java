/*
 * Stand-in for the handset's Wireless Messaging API (JSR 120), which no
 * registry serves: only the members that Activation calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

    /**
     * No getPayloadText, which JSR 120 declares.
     */
    void setPayloadText(String text);
}
