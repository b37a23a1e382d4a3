/*
 * Seeds the database with sample data when constructed. It adds three contacts, all in BLOCK_ALL
 * mode, then four incoming calls and three incoming messages linked to them by contact id. The ids
 * are not read back from addContact, so the links hold only if the database numbers the new
 * contacts 1, 2 and 3 in the order they were added.
 */
package com.welnotix.kitkatsmsandcall.util;

import android.content.Context;

import com.welnotix.kitkatsmsandcall.db.Database;
import com.welnotix.kitkatsmsandcall.model.Call;
import com.welnotix.kitkatsmsandcall.model.Constant;
import com.welnotix.kitkatsmsandcall.model.Contact;
import com.welnotix.kitkatsmsandcall.model.Message;

public class TestValues {
	public TestValues(Context context){
		
		// These are the contact ids used by the calls and messages below, matching the first,
		// second and third contact added.
		final int LEIA = 1,
				JABBA = 2,
				BOBA_FETT = 3;
		
		//Contact
		Contact contact = new Contact();
		contact.setName("Leia");
		contact.setNumber("777000777");
		contact.setImage(4);
		contact.setBlock_option(Constant.BLOCK_MODE.BLOCK_ALL);
		Database.getInstance(context).addContact(contact);
		
		contact = new Contact();
		contact.setName("Jabba");
		contact.setNumber("888000000");
		contact.setImage(2);
		contact.setBlock_option(Constant.BLOCK_MODE.BLOCK_ALL);
		Database.getInstance(context).addContact(contact);
		
		contact = new Contact();
		contact.setName("Boba Fett");
		contact.setNumber("4815162342");
		contact.setImage(0);
		contact.setBlock_option(Constant.BLOCK_MODE.BLOCK_ALL);
		Database.getInstance(context).addContact(contact);
		
		
		//Call
		Call call = new Call();
		call.setContact_id(LEIA);
		// Only the first call and the first message are marked UNREAD, and every other entry is
		// READ.
		call.setRead(Constant.LOG_READ.UNREAD);
		call.setInOut(Constant.LOG_STATUS.INCOMING);
		// Each date is now minus an offset in milliseconds, so each later call is older. 1000000
		// ms is about 16.7 minutes, and 25000000 ms is about 6.9 hours.
		call.setDate(System.currentTimeMillis() - 1000000);
		Database.getInstance(context).addCall(call);
		
		call = new Call();
		call.setContact_id(LEIA);
		call.setRead(Constant.LOG_READ.READ);
		call.setInOut(Constant.LOG_STATUS.INCOMING);
		call.setDate(System.currentTimeMillis() - 5000000);
		Database.getInstance(context).addCall(call);
		
		call = new Call();
		call.setContact_id(JABBA);
		call.setRead(Constant.LOG_READ.READ);
		call.setInOut(Constant.LOG_STATUS.INCOMING);
		call.setDate(System.currentTimeMillis() - 15000000);
		Database.getInstance(context).addCall(call);
		
		call = new Call();
		call.setContact_id(BOBA_FETT);
		call.setRead(Constant.LOG_READ.READ);
		call.setInOut(Constant.LOG_STATUS.INCOMING);
		call.setDate(System.currentTimeMillis() - 25000000);
		Database.getInstance(context).addCall(call);
		
		
		//Message
		Message message = new Message();
		message.setContact_id(LEIA);
		message.setMessage("I have a bad feeling about this");
		message.setInOut(Constant.LOG_STATUS.INCOMING);
		message.setRead(Constant.LOG_READ.UNREAD);
		// The message dates range from about 3.1 hours before now (11000000 ms) to 17.5 hours
		// before now (63000000 ms), and each later message is older.
		message.setDate(System.currentTimeMillis() - 11000000);
		Database.getInstance(context).addMessage(message);
		
		message = new Message();
		message.setContact_id(JABBA);
		message.setMessage("Han my boy, you disappoint me. Why haven’t you paid me?");
		message.setInOut(Constant.LOG_STATUS.INCOMING);
		message.setRead(Constant.LOG_READ.READ);
		message.setDate(System.currentTimeMillis() - 41000000);
		Database.getInstance(context).addMessage(message);
		
		message = new Message();
		message.setContact_id(JABBA);
		message.setMessage("Solo! Solo! Too Nakma Noya Solo!");
		message.setInOut(Constant.LOG_STATUS.INCOMING);
		message.setRead(Constant.LOG_READ.READ);
		message.setDate(System.currentTimeMillis() - 63000000);
		Database.getInstance(context).addMessage(message);
		
	}
}
