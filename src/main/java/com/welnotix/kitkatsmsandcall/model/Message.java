package com.welnotix.kitkatsmsandcall.model;

/**
 * A blocked message; contact_id is -1 for a sender that is not on the list, and the type starts
 * as SMS.
 */
public class Message {
	private long id;
	private long contact_id;
	private String number;
	private Constant.LOG_STATUS inOut;
	private Constant.LOG_READ read;
	private long date;
	private String message;
	private Constant.LOG_MSG_TYPE type = Constant.LOG_MSG_TYPE.SMS;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getContact_id() {
		return contact_id;
	}

	public void setContact_id(long contact_id) {
		this.contact_id = contact_id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public Constant.LOG_STATUS getInOut() {
		return inOut;
	}

	public void setInOut(Constant.LOG_STATUS inOut) {
		this.inOut = inOut;
	}

	public Constant.LOG_READ getRead() {
		return read;
	}

	public void setRead(Constant.LOG_READ read) {
		this.read = read;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Constant.LOG_MSG_TYPE getType() {
		return type;
	}

	public void setType(Constant.LOG_MSG_TYPE type) {
		this.type = type;
	}
}
