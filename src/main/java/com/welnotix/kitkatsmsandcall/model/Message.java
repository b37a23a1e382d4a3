package com.welnotix.kitkatsmsandcall.model;

/**
 * A blocked message: a logged call's fields plus its text and type; the type starts as SMS.
 */
public class Message extends Call {
	private String message;
	/**
	 * Defaults to SMS, so a message built without setType is logged as one.
	 */
	private Constant.LOG_MSG_TYPE type = Constant.LOG_MSG_TYPE.SMS;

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
