/*
 * Tests the main screen: the contacts list, the Calls and Messages tabs whose labels carry unread
 * counts, and the options menu. `menu` clicks an item and idles so its effect lands before the
 * checks, and `settingsShown` tests which fragment fills the container. `list` shows whichever tab
 * is current, and rows that this test adds through `db` after `startMain` must appear in it with
 * no further call from the test.
 */
package com.welnotix.kitkatsmsandcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.welnotix.kitkatsmsandcall.model.Call;
import com.welnotix.kitkatsmsandcall.model.Constant;
import com.welnotix.kitkatsmsandcall.model.Contact;
import com.welnotix.kitkatsmsandcall.model.Message;
import com.welnotix.kitkatsmsandcall.util.Preferences;
import com.welnotix.kitkatsmsandcall.util.TestValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

	private void menu(int item) {
		shadowOf(activity).clickMenuItem(item);
		idle();
	}

	private boolean settingsShown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment;
	}

	@Test
	public void listsLoadCountUnreadAndFollowTheDatabase() {
		new TestValues(app);
		startMain();
		assertEquals(3, list.getCount());
		assertEquals("Leia", text(row(list, 0), R.id.contact_name));
		assertEquals("Calls (1)", text(activity, R.id.tab_calls));
		assertEquals("Messages (1)", text(activity, R.id.tab_messages));

		Contact han = new Contact();
		han.setName("Han");
		han.setNumber("5550100");
		han.setBlock_option(Constant.BLOCK_MODE.BLOCK_ALL);
		db.addContact(han);
		// Han is added straight to the database and must show as row 3 with no reload from the
		// test.
		assertEquals("Han", text(row(list, 3), R.id.contact_name));

		click(activity.findViewById(R.id.tab_calls));
		assertEquals(4, list.getCount());
		// Opening the Calls tab drops its label to 0, while Messages keeps its 1 until that tab is
		// opened.
		assertEquals("Calls (0)", text(activity, R.id.tab_calls));
		assertEquals("Messages (1)", text(activity, R.id.tab_messages));
		Call call = new Call();
		call.setContact_id(han.getId());
		call.setInOut(Constant.LOG_STATUS.INCOMING);
		call.setRead(Constant.LOG_READ.UNREAD);
		call.setDate(System.currentTimeMillis());
		db.addCall(call);
		// Han's new unread call, dated now, is newer than the seeded calls and must head the list.
		// The label climbs back to 1 even though the tab is open.
		assertEquals("Han", text(row(list, 0), R.id.call_name));
		assertEquals("Calls (1)", text(activity, R.id.tab_calls));

		click(activity.findViewById(R.id.tab_messages));
		assertEquals(3, list.getCount());
		assertEquals("Messages (0)", text(activity, R.id.tab_messages));
		Message message = new Message();
		message.setContact_id(han.getId());
		message.setMessage("It's not my fault");
		message.setInOut(Constant.LOG_STATUS.INCOMING);
		message.setRead(Constant.LOG_READ.UNREAD);
		message.setDate(System.currentTimeMillis());
		db.addMessage(message);
		assertEquals("It's not my fault", text(row(list, 0), R.id.message_body));
		assertEquals("Messages (1)", text(activity, R.id.tab_messages));
	}

	@Test
	public void menuClearsLogsShowsHelpAndOpensSettings() {
		new TestValues(app);
		startMain();
		// Clear all empties both logs but keeps the three contacts.
		menu(R.id.action_clear_all);
		assertEquals(3, list.getCount());
		assertEquals(3, db.getContacts().size());
		assertEquals(0, db.getCalls().size() + db.getMessages().size());
		assertEquals("Calls (0)", text(activity, R.id.tab_calls));
		click(activity.findViewById(R.id.tab_calls));
		assertEquals(0, list.getCount());
		click(activity.findViewById(R.id.tab_messages));
		assertEquals(0, list.getCount());

		menu(R.id.action_help);
		assertEquals(app.getString(R.string.help_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		menu(R.id.action_settings);
		assertTrue(settingsShown());
	}

	@Test
	public void settingsLetsAnAdThroughOnEveryThirdLaunchOnly() {
		// Each pass launches main again and opens settings. The counter read afterwards cycles 1,
		// 2, 0, 1, so it goes back to 0 on every third launch, the one that lets an ad through.
		// The default -1 makes a missing key fail.
		for (int countAfterLaunch : new int[] {1, 2, 0, 1}) {
			startMain();
			menu(R.id.action_settings);
			assertTrue(settingsShown());
			assertEquals(countAfterLaunch, Preferences.getInstance(app).getInt("interestial_ad_provider_count", -1));
		}
	}
}
