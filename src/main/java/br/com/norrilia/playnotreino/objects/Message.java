/*
 * Plain holder for one chat message; a new object has 0 in every id and flag and null text and
 * created until set.
 */
package br.com.norrilia.playnotreino.objects;

/**
 * Chat message between the user and the trainer.
 */
public class Message {

    /**
     * Local row id; messageServerid is the server's id.
     */
    int id;
    /**
     * sender_id and recipient_id are both ints; swapping them compiles, so setter calls need care.
     */
    int messageServerid;
    int sender_id;
    int recipient_id;
    /**
     * created is kept as text, so ordering by it works only while every value uses the same
     * format.
     */
    String created;
    String text;
    /**
     * confirmed, read and status are ints, not booleans; nothing here limits their values.
     */
    int confirmed;
    int read;
    int status;

    public Message() {
    }

    /**
     * id has a setter but no getter, so outside this package it can be written and not read.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getMessageServerid() {
        return messageServerid;
    }

    public void setMessageServerid(int messageServerid) {
        this.messageServerid = messageServerid;
    }

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public int getRecipient_id() {
        return recipient_id;
    }

    public void setRecipient_id(int recipient_id) {
        this.recipient_id = recipient_id;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(int confirmed) {
        this.confirmed = confirmed;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
