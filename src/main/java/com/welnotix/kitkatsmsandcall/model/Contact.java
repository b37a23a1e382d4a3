/*
 * Plain holder of one blocked number: its id, name, number, blocking choice, busy message and
 * avatar index, with getters and setters only.
 */
package com.welnotix.kitkatsmsandcall.model;

/**
 * A number on the private block list; image is an index into ImagesAdapter.getRoundButtons().
 */
public class Contact {
	private long id;
	private String name;
	private String number;
	/**
	 * Says which of calls and messages are blocked; values include DONT_BLOCK, CALLS_ONLY,
	 * MESSAGES_ONLY and BLOCK_ALL.
	 */
	private Constant.BLOCK_MODE block_option;
	private String busyMessage;
	private int image;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public Constant.BLOCK_MODE getBlock_option() {
		return block_option;
	}

	public void setBlock_option(Constant.BLOCK_MODE block_option) {
		this.block_option = block_option;
	}

	public String getBusyMessage() {
		return busyMessage;
	}

	public void setBusyMessage(String busyMessage) {
		this.busyMessage = busyMessage;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}
}
