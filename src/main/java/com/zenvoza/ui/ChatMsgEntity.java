/*
 * Holds one chat entry as plain fields with getters and setters: the time, the sender's name, the
 * text, which side the entry belongs to and whether it is new. ChatMsgViewAdapter reads each of
 * them when it fills a row.
 */
package com.zenvoza.ui;

/**
 * 在线咨询的一条聊天记录
 */
public class ChatMsgEntity {
	private String date;
	private String name;
	private String text;
	// true: 用户自己的提问; false: 管理员的回复
	private boolean msgType;
	private boolean isNew;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}

	public boolean getIsNew() {
		return isNew;
	}

	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}
}
