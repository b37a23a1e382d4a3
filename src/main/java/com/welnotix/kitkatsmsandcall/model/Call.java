package com.welnotix.kitkatsmsandcall.model;

/**
 * A blocked call, and the base of a blocked message; contact_id is -1 for a number that is not on
 * the list.
 */
public class Call {
	/**
	 * Message extends this class, so any field added here becomes part of every blocked message as
	 * well.
	 */
	private long id;
	private long contact_id;
	private String number;
	private Constant.LOG_STATUS inOut;
	private Constant.LOG_READ read;
	private long date;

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
}
