package br.com.norrilia.playnotreino.objects;

/**
 * Chat row shown in the message list, built from Message rows; not stored.
 */
public class Chat {

    /**
     * 0 = received, 1 = sent, 2 = load-more row.
     */
    int type;
    /**
     * 11 = delivered, 22 = pending, 33 = failed.
     */
    int status;
    /**
     * Only the documented codes carry meaning for type and status.
     */
    String senderName;
    /**
     * Format yyyy-MM-dd HH:mm:ss.
     */
    String dateTime;
    String content;

    /**
     * Fields default to 0, and status 0 is none of 11, 22 or 33, so status must be set explicitly.
     */
    public Chat() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
