/*
 * Serializable message between two Members, each field behind a plain getter and setter. Fields
 * are id, text, release date as a string, read status as an int and an attached MessageLog. The
 * setters store the sender and accepter references as given, so later changes to those Members
 * objects made elsewhere show through here.
 */
package com.galrovio.base;

import java.io.Serializable;

public class Messages  implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id ;
    private String text ;
    private String releaseDate;
    private int readStatus ;    
    private MessageLog messageLog;    
    private Members sender;    
    private Members accepter;
    
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    
    public Members getSender() {
        return sender;
    }
    public void setSender(Members sender) {
        this.sender = sender;
    }
    public Members getAccepter() {
        return accepter;
    }
    public void setAccepter(Members accepter) {
        this.accepter = accepter;
    }
    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }
    public String getReleaseDate() {
        return releaseDate;
    }
    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }
    public int getReadStatus() {
        return readStatus;
    }
    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }
    public MessageLog getMessageLog() {
        return messageLog;
    }
    public void setMessageLog(MessageLog messageLog) {
        this.messageLog = messageLog;
    }
    /**
     * Builds its text by string concatenation. This calls toString on messageLog, sender and
     * accepter when they are non-null and prints null for any that are missing.
     */
    @Override
    public String toString() {
        return "Messages [id=" + id + ", messageLog=" + messageLog
                + ", sender=" + sender + ", accepter=" + accepter + ", text="
                + text + ", releaseDate=" + releaseDate + ", readStatus="
                + readStatus + "]";
    }

}
