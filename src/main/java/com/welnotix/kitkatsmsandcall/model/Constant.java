package com.welnotix.kitkatsmsandcall.model;

/**
 * Each enum is compared by identity in the receivers and listeners. A stored value must map back
 * to one of these constants.
 */
public class Constant {

	//call & message status : whether incoming or outgoing
	public static enum LOG_STATUS{
		INCOMING,
		OUTGOING
	}
	
	//call & message read status : read or still not read
	public static enum LOG_READ{
		READ,
		UNREAD
	}
	
	//the type of message: message can be sent in sms format or mms
	public static enum LOG_MSG_TYPE{
		SMS,
		MMS
	}
	
	//two log types: calls and messages
	public static enum LOG_TYPE{
		CALL,
		MESSAGE
	}
	
	//four block modes for calls and messages
	public static enum BLOCK_MODE{
		DONT_BLOCK,
		BLOCK_ALL,
		CALLS_ONLY,
		MESSAGES_ONLY
	}
}
