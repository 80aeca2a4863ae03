/*
 * Holds one chat message as stored under AllUserMsg; the no-argument constructor and getter/setter
 * pairs let Firebase map each field to a child of the same name.
 */
package rensatec.com.rensatec;

public class UserMessage {

    /**
     * Equals the pushed key under which the message node is saved.
     */
    String messageID;
    String messageText;
    /**
     * The sender's Firebase uid, compared with the current user's uid to choose the own-message
     * layout.
     */
    String messageSenderPrimaryID;
    /**
     * The sender's phone number, or their email when no phone number is set.
     */
    String messageSenderSecondaryID;
    String messageSenderDisplayName;
    /**
     * Epoch milliseconds as a decimal string; the list query sorts on it and convertMilliToDate
     * parses it as a long, so it must stay numeric.
     */
    String messageTimeStamp;

    public UserMessage() {

    }

    public UserMessage(String messageID, String messageText, String messageSenderPrimaryID, String messageSenderSecondaryID, String messageSenderDisplayName, String messageTimeStamp) {
        this.messageID = messageID;
        this.messageText = messageText;
        this.messageSenderPrimaryID = messageSenderPrimaryID;
        this.messageSenderSecondaryID = messageSenderSecondaryID;
        this.messageSenderDisplayName = messageSenderDisplayName;
        this.messageTimeStamp = messageTimeStamp;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getMessageSenderPrimaryID() {
        return messageSenderPrimaryID;
    }

    public void setMessageSenderPrimaryID(String messageSenderPrimaryID) {
        this.messageSenderPrimaryID = messageSenderPrimaryID;
    }

    public String getMessageSenderSecondaryID() {
        return messageSenderSecondaryID;
    }

    public void setMessageSenderSecondaryID(String messageSenderSecondaryID) {
        this.messageSenderSecondaryID = messageSenderSecondaryID;
    }

    public String getMessageSenderDisplayName() {
        return messageSenderDisplayName;
    }

    public void setMessageSenderDisplayName(String messageSenderDisplayName) {
        this.messageSenderDisplayName = messageSenderDisplayName;
    }

    public String getMessageTimeStamp() {
        return messageTimeStamp;
    }

    public void setMessageTimeStamp(String messageTimeStamp) {
        this.messageTimeStamp = messageTimeStamp;
    }

}
