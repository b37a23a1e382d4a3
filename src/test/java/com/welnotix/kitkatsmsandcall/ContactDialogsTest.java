/*
 * Robolectric tests that drive the add and edit contact dialogs from the main screen and check
 * both the database `db` and the on-screen `list`. `openAddMode` taps Add and then one mode
 * button, and hands back whichever dialog that mode opened. The test then fills fields, picks
 * colour cells and taps save, or taps a row through `tapRow`. The phone-contacts and call-log
 * modes read from `DeviceProvider`, which each test seeds with plain SQL. `deleteFirstOfTwoRows`
 * checks that a delete icon removes only its own row.
 */
package com.welnotix.kitkatsmsandcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.welnotix.kitkatsmsandcall.model.Call;
import com.welnotix.kitkatsmsandcall.model.Constant;
import com.welnotix.kitkatsmsandcall.model.Contact;
import com.welnotix.kitkatsmsandcall.model.Message;
import com.welnotix.kitkatsmsandcall.util.TestValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactDialogsTest extends AppTest {

	/** The device's Contacts or CallLog provider: a table for each last path segment of the uris */
	public static class DeviceProvider extends ContentProvider {
		/**
		 * `create(null)` opens an in-memory database with no cursor factory, so each provider
		 * instance starts empty and every test must create its own tables after
		 * `setupContentProvider`.
		 */
		final SQLiteDatabase tables = SQLiteDatabase.create(null);

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The uri's last segment names the table, so a uri ending in "phones" reads the phones
			// table. Group-by and having are null, so the app's selection, args and sort reach
			// SQLite unchanged, and the test tables must use the column names the app asks for.
			return tables.query(uri.getLastPathSegment(), projection, selection, args, null, null, sort);
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		/**
		 * Writes are ignored: insert returns null and delete and update report zero rows, so only
		 * rows seeded with execSQL are ever read.
		 */
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	// Taps Add on the main screen and then the button of a mode
	private Dialog openAddMode(int modeButton) {
		startMain();
		click(activity.findViewById(R.id.button_add));
		Dialog modes = ShadowDialog.getLatestDialog();
		click(modes.findViewById(modeButton));
		// The modes dialog must close on the tap, so the latest dialog afterwards is the one the
		// mode opened, not the modes dialog itself.
		assertFalse(modes.isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static String field(Dialog form, int id) {
		return ((EditText) form.findViewById(id)).getText().toString();
	}

	private static void pickColour(Dialog form, int position) {
		GridView grid = form.findViewById(R.id.gridImages);
		// Running pending main-looper work lets the grid lay out its cells first, so
		// getChildAt(position) finds a child.
		idle();
		click(grid.getChildAt(position).findViewById(R.id.contact_image));
	}

	// Taps a row of a dialog's list; returns the dialog that opens
	private static Dialog tapRow(Dialog dialog, int position) {
		ListView rows = dialog.findViewById(R.id.listView);
		// The row view, position and id 0 are passed as a real tap would pass them. Idling then
		// lets the dialog close and the next dialog open before the checks.
		rows.performItemClick(row(rows, position), position, 0);
		idle();
		assertFalse(dialog.isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void typedContactIsRefusedWithItsHintOrStoredAndListed() {
		new TestValues(app);
		Dialog form = openAddMode(R.id.modeButton1);
		EditText name = form.findViewById(R.id.contactName), number = form.findViewById(R.id.contactNumber);
		View save = form.findViewById(R.id.buttonSend);

		// A spaces-only name is refused first and the error text goes into the field's hint. With
		// a name set, the blank number is refused next.
		name.setText("  ");
		click(save);
		assertEquals(app.getString(R.string.validation_blank_name), name.getHint().toString());
		name.setText("Han");
		click(save);
		assertEquals(app.getString(R.string.validation_blank_number), number.getHint().toString());
		// "777 000 777" matches the seeded number 777000777 despite the spaces. The number field
		// is emptied so its hint shows, the form stays open, and the count stays at the three
		// seeded contacts.
		number.setText("777 000 777");
		click(save);
		assertEquals("", number.getText().toString());
		assertEquals(app.getString(R.string.validation_number_exists), number.getHint().toString());
		assertTrue(form.isShowing());
		assertEquals(3, db.getContacts().size());

		number.setText("5550100");
		// Only the calls box ends up checked, which gives CALLS_ONLY below.
		click(form.findViewById(R.id.calls_checkbox));
		// a cell the grid recycles for another colour shows and picks that colour
		GridView grid = form.findViewById(R.id.gridImages);
		idle();
		// Position 6 is handed cell 0's view as convertView, as the grid does when it recycles.
		// The drawable check shows the adapter resets the image to position 6's colour,
		// round_button_blue, and clicking that view picks image 6.
		ImageView recycled = grid.getAdapter().getView(6, grid.getChildAt(0), grid).findViewById(R.id.contact_image);
		assertEquals(R.drawable.round_button_blue, shadowOf(recycled.getDrawable()).getCreatedFromResId());
		click(recycled);
		click(save);
		assertFalse(form.isShowing());
		// Index 3 is the fourth contact, after the three seeded ones, so getContacts is expected
		// to keep insertion order.
		Contact han = db.getContacts().get(3);
		assertEquals("Han", han.getName());
		assertEquals("5550100", han.getNumber());
		assertEquals(Constant.BLOCK_MODE.CALLS_ONLY, han.getBlock_option());
		assertEquals(6, han.getImage());
		View listed = row(list, 3);
		assertEquals("Han", text(listed, R.id.contact_name));
		// The list row's background is built from the stored image index 6, the same drawable the
		// grid cell showed.
		assertEquals(R.drawable.round_button_blue, shadowOf(listed.findViewById(R.id.contact_image).getBackground()).getCreatedFromResId());
	}

	@Test
	public void blockModeFollowsBothCheckBoxes() {
		// The loop index encodes the boxes: bit 0 checks messages and bit 1 checks calls. So 0
		// gives DONT_BLOCK, 1 MESSAGES_ONLY, 2 CALLS_ONLY and 3 BLOCK_ALL. The numbers 5550100 to
		// 5550103 differ, so none is refused as existing.
		Constant.BLOCK_MODE[] modes = {Constant.BLOCK_MODE.DONT_BLOCK, Constant.BLOCK_MODE.MESSAGES_ONLY,
				Constant.BLOCK_MODE.CALLS_ONLY, Constant.BLOCK_MODE.BLOCK_ALL};
		for (int i = 0; i < modes.length; i++) {
			Dialog form = openAddMode(R.id.modeButton1);
			((EditText) form.findViewById(R.id.contactName)).setText("Caller " + i);
			((EditText) form.findViewById(R.id.contactNumber)).setText("555010" + i);
			((CheckBox) form.findViewById(R.id.messages_checkbox)).setChecked((i & 1) != 0);
			((CheckBox) form.findViewById(R.id.calls_checkbox)).setChecked((i & 2) != 0);
			click(form.findViewById(R.id.buttonSend));
			assertEquals(modes[i], db.getContacts().get(i).getBlock_option());
		}
	}

	@Test
	public void phoneContactsListTheirNumbersOnceAndATapFillsTheForm() {
		// Registering under the authority com.android.contacts routes the app's contact and phone
		// queries here. Their last uri segments must be "contacts" and "phones".
		DeviceProvider contacts = Robolectric.setupContentProvider(DeviceProvider.class, "com.android.contacts");
		contacts.tables.execSQL("CREATE TABLE contacts (_id INTEGER, display_name TEXT, has_phone_number INTEGER)");
		contacts.tables.execSQL("CREATE TABLE phones (contact_id INTEGER, data1 TEXT)");
		contacts.tables.execSQL("INSERT INTO contacts VALUES (1, 'Ann', 1), (2, 'Bob', 0), (3, 'Cid', 1)");
		// There are three numbers, but Ann and Cid share 5550001, and Bob has no phone, so two
		// rows are expected: 5550001 once, then Ann's 5550002.
		contacts.tables.execSQL("INSERT INTO phones VALUES (1, '5550001'), (1, '5550002'), (3, '5550001')");

		Dialog dialog = openAddMode(R.id.modeButton2);
		ListView rows = dialog.findViewById(R.id.listView);
		assertEquals(2, rows.getCount());
		assertEquals("5550001", text(row(rows, 0), R.id.call_number));
		// Tapping row 1 closes the list and opens the add form filled with Ann and 5550002.
		Dialog form = tapRow(dialog, 1);
		assertEquals("Ann", field(form, R.id.contactName));
		assertEquals("5550002", field(form, R.id.contactNumber));
	}

	@Test
	public void callLogListsIncomingAndMissedNewestFirstAndATapFillsTheForm() {
		DeviceProvider calls = Robolectric.setupContentProvider(DeviceProvider.class, "call_log");
		calls.tables.execSQL("CREATE TABLE calls (name TEXT, number TEXT, date INTEGER, type INTEGER)");
		// Dee is incoming at 1000, Eve missed at 3000 and Fay outgoing at 2000. Fay must be left
		// out and the later date comes first, so the rows are Eve then Dee.
		calls.tables.execSQL("INSERT INTO calls VALUES ('Dee', '5550003', 1000, " + CallLog.Calls.INCOMING_TYPE
				+ "), ('Eve', '5550004', 3000, " + CallLog.Calls.MISSED_TYPE
				+ "), ('Fay', '5550005', 2000, " + CallLog.Calls.OUTGOING_TYPE + ")");

		Dialog dialog = openAddMode(R.id.modeButton3);
		ListView rows = dialog.findViewById(R.id.listView);
		assertEquals(2, rows.getCount());
		assertEquals("Eve", text(row(rows, 0), R.id.call_name));
		assertEquals("Dee", text(row(rows, 1), R.id.call_name));
		Dialog form = tapRow(dialog, 0);
		assertEquals("Eve", field(form, R.id.contactName));
		assertEquals("5550004", field(form, R.id.contactNumber));
	}

	@Test
	public void editSavesTheContactAndDeleteRemovesItWithItsLogsOrOneRow() {
		new TestValues(app);
		startMain();
		// Edit mode shows an edit icon on each row. Row 0 is the seeded Leia, id 1, with both
		// boxes checked.
		click(activity.findViewById(R.id.button_edit));
		click(row(list, 0).findViewById(R.id.contact_edit));
		Dialog form = ShadowDialog.getLatestDialog();
		EditText name = form.findViewById(R.id.contactName), number = form.findViewById(R.id.contactNumber);
		CheckBox calls = form.findViewById(R.id.calls_checkbox), messages = form.findViewById(R.id.messages_checkbox);
		assertEquals("777000777", number.getText().toString());
		assertTrue(calls.isChecked() && messages.isChecked());
		name.setText("");
		click(form.findViewById(R.id.buttonSend));
		assertEquals(app.getString(R.string.validation_blank_name), name.getHint().toString());
		// The refused save must leave the stored name untouched.
		assertEquals("Leia", db.getContactById(1).getName());

		name.setText("Leia Organa");
		number.setText("777000778");
		// Unchecking calls leaves messages only, giving MESSAGES_ONLY. Cell 1 gives image 1, and
		// the save updates contact 1 in place.
		click(calls);
		pickColour(form, 1);
		click(form.findViewById(R.id.buttonSend));
		assertFalse(form.isShowing());
		Contact leia = db.getContactById(1);
		assertEquals("Leia Organa", leia.getName());
		assertEquals("777000778", leia.getNumber());
		assertEquals(Constant.BLOCK_MODE.MESSAGES_ONLY, leia.getBlock_option());
		assertEquals(1, leia.getImage());
		assertEquals("Leia Organa", text(row(list, 0), R.id.contact_name));

		// Leia goes with her two calls and her message, the unread ones among them
		click(row(list, 0).findViewById(R.id.contact_delete_image));
		// The seed holds four calls and three messages, so two of each remain. The tab labels read
		// 0 because the seeded unread call and message were Leia's.
		assertEquals(2, list.getCount());
		assertNull(db.getContactById(1));
		assertEquals(2, db.getCalls().size());
		assertEquals(2, db.getMessages().size());
		assertEquals("Calls (0)", text(activity, R.id.tab_calls));
		assertEquals("Messages (0)", text(activity, R.id.tab_messages));

		click(activity.findViewById(R.id.tab_calls));
		// On each log tab, one delete must remove just that log and leave the two remaining
		// contacts alone.
		Call keptCall = (Call) deleteFirstOfTwoRows(R.id.call_delete_image);
		click(activity.findViewById(R.id.tab_messages));
		Message keptMessage = (Message) deleteFirstOfTwoRows(R.id.message_delete_image);
		assertEquals(1, db.getCalls().size());
		assertEquals(keptCall.getId(), db.getCalls().get(0).getId());
		assertEquals(1, db.getMessages().size());
		assertEquals(keptMessage.getId(), db.getMessages().get(0).getId());
		assertEquals(2, db.getContacts().size());
	}

	// Taps the first row's delete icon; returns the row that stays
	private Object deleteFirstOfTwoRows(int deleteIcon) {
		assertEquals(2, list.getCount());
		Object second = list.getItemAtPosition(1);
		click(row(list, 0).findViewById(deleteIcon));
		assertEquals(1, list.getCount());
		// `assertSame` requires the very object that was second, so the surviving row is the item
		// the adapter already held, not an equal copy.
		assertSame(second, list.getItemAtPosition(0));
		return second;
	}
}
