/*
 * Stand-in for the Gotye voice and IM SDK (com.gotye.api), which no registry serves: a message
 * from a sender to a user, room or group, holding a text or a media.
 */
package com.gotye.api;

public class GotyeMessage {
    long date;
    long dbId;
    long id;
    GotyeMedia media;
    GotyeChatTarget sender;
    GotyeChatTarget receiver;
    String text;
    GotyeMessageType type;
    GotyeMessageStatus status;
    byte[] extraData;

    /** A new text message, dated now (in seconds). */
    public static GotyeMessage createMessage(GotyeChatTarget sender, GotyeChatTarget receiver) {
        GotyeMessage m = new GotyeMessage();
        m.sender = sender;
        m.receiver = receiver;
        m.type = GotyeMessageType.GotyeMessageTypeText;
        m.status = GotyeMessageStatus.GotyeMessageStatusCreated;
        m.date = System.currentTimeMillis() / 1000;
        return m;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /** The message's number in this device's store. */
    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    /** The message's number at the service; 0 until it is sent. */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public GotyeMedia getMedia() {
        return media;
    }

    public void setMedia(GotyeMedia media) {
        this.media = media;
    }

    public GotyeChatTarget getSender() {
        return sender;
    }

    public GotyeChatTarget getReceiver() {
        return receiver;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public GotyeMessageType getType() {
        return type;
    }

    public void setType(GotyeMessageType type) {
        this.type = type;
    }

    public GotyeMessageStatus getStatus() {
        return status;
    }

    public void setStatus(GotyeMessageStatus status) {
        this.status = status;
    }

    /** Data the sender attached to the message, or null. */
    public byte[] getExtraData() {
        return extraData;
    }

    GotyeMessage copy() {
        GotyeMessage m = new GotyeMessage();
        m.date = date;
        m.dbId = dbId;
        m.id = id;
        m.media = media == null ? null : media.copy();
        m.sender = sender == null ? null : sender.copy();
        m.receiver = receiver == null ? null : receiver.copy();
        m.text = text;
        m.type = type;
        m.status = status;
        m.extraData = extraData == null ? null : extraData.clone();
        return m;
    }
}
