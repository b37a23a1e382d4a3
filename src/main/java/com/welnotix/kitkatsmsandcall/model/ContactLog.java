package com.welnotix.kitkatsmsandcall.model;

/**
 * An entry of the phone's contacts or call log; a date of 0 means none is known, and type is a
 * CallLog.Calls type.
 */
public class ContactLog {
	private String name;
	private String number;
	private long date;
	private int type;

	public ContactLog(String name, String number) {
		// A phone contact has no date or type, so both are 0.
		this(name, number, 0, 0);
	}

	public ContactLog(String name, String number, long date, int type) {
		this.name = name;
		this.number = number;
		this.date = date;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public long getDate() {
		return date;
	}

	public int getType() {
		return type;
	}
}
