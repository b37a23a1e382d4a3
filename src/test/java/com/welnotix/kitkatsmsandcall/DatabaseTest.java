/*
 * Tests the database helper `db` directly. They cover the single user row with its password
 * update, and the counts and contact links of the rows that TestValues seeds.
 */
package com.welnotix.kitkatsmsandcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welnotix.kitkatsmsandcall.model.Call;
import com.welnotix.kitkatsmsandcall.model.Contact;
import com.welnotix.kitkatsmsandcall.model.Message;
import com.welnotix.kitkatsmsandcall.model.User;
import com.welnotix.kitkatsmsandcall.util.TestValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest extends AppTest {

	@Test
	public void userRowIsAddedReadAndItsPasswordUpdated() {
		assertNull(db.getUser());
		User user = new User();
		user.setPass("1234");
		db.addUser(user);
		User stored = db.getUser();
		assertEquals("1234", stored.getPass());

		// `updateUserPassword` returns the number of rows changed. The stored user's id gives 1,
		// while id + 1 matches nothing, gives 0 and leaves the password as it was.
		assertEquals(1, db.updateUserPassword(stored, "4321"));
		assertEquals("4321", db.getUser().getPass());
		user.setId(stored.getId() + 1);
		assertEquals(0, db.updateUserPassword(user, "0000"));
		assertEquals("4321", db.getUser().getPass());
	}

	@Test
	public void testValuesSeedThreeContactsFourCallsAndThreeMessages() {
		new TestValues(app);
		ArrayList<Contact> contacts = db.getContacts();
		ArrayList<Call> calls = db.getCalls();
		ArrayList<Message> messages = db.getMessages();
		assertEquals(3, contacts.size());
		assertEquals("Boba Fett", db.getContactById(3).getName());
		assertEquals(4, calls.size());
		assertEquals(3, messages.size());
		// In the order getCalls and getMessages return them, the calls belong to contacts 1, 1, 2
		// and 3 and the messages to 1, 2 and 2. Exactly one of each kind is unread.
		long[] callers = {1, 1, 2, 3}, senders = {1, 2, 2};
		for (int i = 0; i < callers.length; i++) {
			assertEquals(callers[i], calls.get(i).getContact_id());
		}
		for (int i = 0; i < senders.length; i++) {
			assertEquals(senders[i], messages.get(i).getContact_id());
		}
		assertEquals(1, db.getUnreadCalls());
		assertEquals(1, db.getUnreadMessages());
	}
}
