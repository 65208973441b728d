/*
 * Holds one chat entry for display: an id, time, incoming flag, and optional sender, type, status,
 * recid and toName strings. The text comes in one of two forms. The String constructor fills
 * message and leaves text null. Every other constructor fills the Spanned text and leaves message
 * null. A reader should therefore check both getMessage and getText. Only time, status, message,
 * toName and type can be changed after construction.
 */
package com.lorvolio.YemenMobileChat;

import android.text.Spanned;

import java.util.Date;

public class ChatMessage {
    private String message;
    private int id;
    private Spanned text;
    private String sender;
    private Date time;
    private boolean incoming;
    private String type;
    private String status;
    private String recid;
    /**
     * No constructor sets this; it stays null until setToName is called.
     */
    private String toName;
    public void setTime(Date time) {
    	this.time=time;
    			
    }
    /**
     * Delegates to the five-argument constructor with a null sender, so type and status stay null.
     */
    public ChatMessage(int id, Spanned text, Date time, boolean incoming) {
        this(id, text, null, time, incoming);
    }
    /**
     * The only constructor that sets message and recid; text stays null, so getText returns null
     * for these entries.
     */
    public ChatMessage(int id, String text, Date time, boolean incoming,String type,String status,String recid) {
       
        this.id = id;
        this.message = text;
        this.time = time;
        this.incoming = incoming;
        this.type=type;
        this.status=status;
        this.recid=recid;
    }
    public String getRecid() {
        return recid;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status =status;
    	
    }
    /**
     * Leaves sender, status and recid null; message also stays null because text is used instead.
     */
    public ChatMessage(int id, Spanned text, Date time, boolean incoming,String type) {
        this.id = id;
        this.text = text;
        this.time = time;
        this.incoming = incoming;
        this.type=type;
    }
    public ChatMessage(int id, Spanned text, Date time, boolean incoming,String type,String status) {
        this.id = id;
        this.text = text;
        this.time = time;
        this.incoming = incoming;
        this.type=type;
        this.status=status;
    }
    public ChatMessage(int id, Spanned text, String sender, Date time, boolean incoming) {
        this.id = id;
        this.text = text;
        this.sender = sender;
        this.time = time;
        this.incoming = incoming;
    }
    public ChatMessage(int id, Spanned text, String sender, Date time, boolean incoming,String type) {
        this.id = id;
        this.text = text;
        this.sender = sender;
        this.time = time;
        this.incoming = incoming;
        this.type=type;
    }

    public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getToName() {
			return toName;
	}
		public void setToName(String toName) {
			this.toName = toName;
	}
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isIncoming() {
        return incoming;
    }

    public Spanned getText() {
        return text;
    }
    public Spanned setText() {
        return text;
    }
    public Date getTime() {
        return time;
    }

    public String getSender() {
        return sender;
    }

	/**
	 * Returns the id given at construction; there is no setter for it.
	 */
	public int getid() {
		return id;
	}

	

}
