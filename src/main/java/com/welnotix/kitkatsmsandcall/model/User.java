package com.welnotix.kitkatsmsandcall.model;

/**
 * The row of the users table that holds the password.
 */
public class User {
	private long id;
	/**
	 * Held as given; this class does no hashing or checking.
	 */
	private String pass;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}
}
