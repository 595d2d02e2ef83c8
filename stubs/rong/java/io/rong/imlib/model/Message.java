/*
 * Stand-in for the RongCloud IM SDK (not served by any registry): one message of a conversation.
 */
package io.rong.imlib.model;

/**
 * Unlike the SDK's Message, this stub is not Parcelable and has no obtain() or setters, so every
 * field is fixed by the constructor.
 */
public class Message {
    private long messageId;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String senderUserId;
    private String objectName;
    private MessageContent content;
    private long sentTime;

    public Message(long messageId, Conversation.ConversationType conversationType, String targetId,
                   String senderUserId, String objectName, MessageContent content, long sentTime) {
        this.messageId = messageId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.objectName = objectName;
        this.content = content;
        this.sentTime = sentTime;
    }

    public long getMessageId() {
        return messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    /** the peer of the conversation the message belongs to */
    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getObjectName() {
        return objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
    }
}
