package com.welnotix.kitkatsmsandcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.welnotix.kitkatsmsandcall.model.Call;
import com.welnotix.kitkatsmsandcall.model.Constant.BLOCK_MODE;
import com.welnotix.kitkatsmsandcall.model.Constant.LOG_MSG_TYPE;
import com.welnotix.kitkatsmsandcall.model.Constant.LOG_READ;
import com.welnotix.kitkatsmsandcall.model.Contact;
import com.welnotix.kitkatsmsandcall.model.Message;
import com.welnotix.kitkatsmsandcall.receiver.HighPrioritySmsReceiver;
import com.welnotix.kitkatsmsandcall.service.BlockService;
import com.welnotix.kitkatsmsandcall.service.NotificationService;
import com.welnotix.kitkatsmsandcall.service.SmsObserver;
import com.welnotix.kitkatsmsandcall.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * Blocking of calls and SMS through the app's own entry points: BlockService and the listener and
 * observer it registers, the receivers of the manifest and NotificationService.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockingTest extends AppTest {

	private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	private static final String NUMBER = "5551234567";
	/** A GSM SMS-DELIVER from 5551234567 saying "hellohello". */
	private static final String PDU = "00040A8155153254760000521020312100000AE8329BFD4697D9EC37";

	// Job 1: a listed number that rings is logged (ending the call is the device's part: no ITelephony here)
	@Test
	public void ringingListedNumberIsLogged() {
		// BlockService registers the call listener; without it no ring is logged, as
		// destroyedBlockServiceUnregistersAndRestarts shows.
		startBlockService();
		Contact c = list(BLOCK_MODE.CALLS_ONLY);

		ring();

		List<Call> calls = db.getCalls();
		assertEquals(1, calls.size());
		assertEquals(c.getId(), calls.get(0).getContact_id());
		assertEquals(LOG_READ.UNREAD, calls.get(0).getRead());
	}

	@Test
	public void callsFollowBlockModeAndBlockAll() {
		startBlockService();
		Contact c = list(BLOCK_MODE.BLOCK_ALL);
		ring();
		assertEquals(1, db.getCalls().size());

		// a listed number that is not blocked for calls is blocked too while "block all calls" is on
		for (BLOCK_MODE mode : new BLOCK_MODE[]{BLOCK_MODE.DONT_BLOCK, BLOCK_MODE.MESSAGES_ONLY}) {
			c.setBlock_option(mode);
			db.editContact(c);
			ring();
			blockAll("pref.block.all.calls", true);
			ring();
			blockAll("pref.block.all.calls", false);
		}
		assertEquals(3, db.getCalls().size());
		for (Call call : db.getCalls()) {
			assertEquals(c.getId(), call.getContact_id());
		}

		// an unknown number only while "block all calls" is on
		db.deleteContact(c);
		// Already off after the loop; set again so this check does not depend on the loop.
		blockAll("pref.block.all.calls", false);
		ring();
		assertEquals(0, db.getCalls().size());
		blockAll("pref.block.all.calls", true);
		ring();
		assertEquals(1, db.getCalls().size());
		// -1: the unknown number is logged without a contact.
		assertEquals(-1L, db.getCalls().get(0).getContact_id());
		assertEquals(NUMBER, db.getCalls().get(0).getNumber());
	}

	// Job 2: SmsReceiver logs and aborts the SMS of a listed sender and mutes the ringer for 2 s
	@Test
	public void smsFromListedSenderIsBlocked() {
		// No service is started: the manifest's receiver alone blocks the SMS here.
		Contact c = list(BLOCK_MODE.MESSAGES_ONLY);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Set to normal first, so both the mute and the return to normal can be seen.
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

		assertFalse(smsPassed());

		List<Message> messages = db.getMessages();
		assertEquals(1, messages.size());
		assertEquals(c.getId(), messages.get(0).getContact_id());
		assertEquals("hellohello", messages.get(0).getMessage());
		assertEquals(LOG_MSG_TYPE.SMS, messages.get(0).getType());
		assertEquals(LOG_READ.UNREAD, messages.get(0).getRead());
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		// Moves the clock 2 s, so the posted restore has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

		// a second SMS while the ringer is muted leaves it to come back as it was
		assertFalse(smsPassed());
		// This SMS comes while the ringer is silent; had it saved that state, the ringer would
		// stay silent after 2 s.
		assertFalse(smsPassed());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void smsFollowsBlockModeAndBlockAll() {
		Contact c = list(BLOCK_MODE.BLOCK_ALL);
		assertFalse(smsPassed());

		// a listed sender that is not blocked for messages is blocked too while "block all messages" is on
		for (BLOCK_MODE mode : new BLOCK_MODE[]{BLOCK_MODE.DONT_BLOCK, BLOCK_MODE.CALLS_ONLY}) {
			c.setBlock_option(mode);
			db.editContact(c);
			assertTrue(smsPassed());
			blockAll("pref.block.all.messages", true);
			assertFalse(smsPassed());
			blockAll("pref.block.all.messages", false);
		}
		// One from BLOCK_ALL plus one per mode with block-all on: 3. SMS that passed are not
		// logged.
		assertEquals(3, db.getMessages().size());

		db.deleteContact(c);
		assertTrue(smsPassed());
		// An unknown sender with block-all off passes and is not logged.
		assertEquals(0, db.getMessages().size());
		blockAll("pref.block.all.messages", true);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The ringer may still be silent from earlier SMS, since the clock did not move; reset so
		// the check below shows the mute from this one.
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		assertFalse(smsPassed());
		assertEquals(-1L, db.getMessages().get(0).getContact_id());
		assertEquals(NUMBER, db.getMessages().get(0).getNumber());
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
	}

	// Job 2: the receiver BlockService registers below Android 4.4, registered the same way here in
	// place of the manifest's SmsReceiver
	@Test
	public void highPrioritySmsReceiverBlocksListedSender() {
		// Unregistered so that only HighPrioritySmsReceiver handles SMS_RECEIVED.
		for (BroadcastReceiver manifestReceiver : shadowOf(app).getReceiversForIntent(new Intent(SMS_RECEIVED))) {
			app.unregisterReceiver(manifestReceiver);
		}
		IntentFilter filter = new IntentFilter(SMS_RECEIVED);
		// Highest priority, so it runs first in the ordered broadcast and can abort it before the
		// probe.
		filter.setPriority(Integer.MAX_VALUE);
		app.registerReceiver(new HighPrioritySmsReceiver(), filter);
		Contact c = list(BLOCK_MODE.MESSAGES_ONLY);

		assertFalse(smsPassed());
		assertEquals(c.getId(), db.getMessages().get(0).getContact_id());
	}

	// Job 3: SmsObserver deletes a blocked SMS from the provider, then asks to clear notifications
	@Test
	public void smsObserverDeletesBlockedSms() {
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		// Only created, not started: the observer is registered in onCreate already.
		Robolectric.buildService(BlockService.class).create();
		list(BLOCK_MODE.MESSAGES_ONLY);

		assertTrue(deleted(inboxSms(0, 0)));
		// The clear request goes out after a delay: not yet right after the delete, but within 1
		// s.
		assertFalse(clearRequested());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(clearRequested());
	}

	@Test
	public void smsObserverOnlyDeletesNewUnreadSmsOfBlockedSenders() {
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		Robolectric.buildService(BlockService.class).create();
		Contact c = list(BLOCK_MODE.CALLS_ONLY);
		// CALLS_ONLY does not block messages, so this SMS stays.
		assertFalse(deleted(inboxSms(0, 0)));

		// a blocked sender's SMS that is read, or older than ten seconds, is left alone
		c.setBlock_option(BLOCK_MODE.BLOCK_ALL);
		db.editContact(c);
		assertFalse(deleted(inboxSms(1, 0)));
		// 11000 ms back puts the date 1 s outside the ten-second window.
		assertFalse(deleted(inboxSms(0, 11000)));

		// an unknown sender only while "block all messages" is on
		db.deleteContact(c);
		assertFalse(deleted(inboxSms(0, 0)));
		// Nothing was deleted, so no clear request follows after 1 s either.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(clearRequested());
		blockAll("pref.block.all.messages", true);
		assertTrue(deleted(inboxSms(0, 0)));
		// and then a listed sender that is not blocked for messages too
		list(BLOCK_MODE.CALLS_ONLY);
		assertTrue(deleted(inboxSms(0, 0)));
	}

	// Job 4: NotificationService cancels the notifications of the SMS apps on the command
	@Test
	public void notificationServiceCancelsSmsAppNotifications() {
		// Marked as an SMS app by its receiver for SMS_DELIVER.
		ComponentName smsApp = new ComponentName("com.example.sms", "com.example.sms.DeliverReceiver");
		shadowOf(app.getPackageManager()).addReceiverIfNotPresent(smsApp);
		shadowOf(app.getPackageManager()).addIntentFilterForReceiver(smsApp, new IntentFilter("android.provider.Telephony.SMS_DELIVER"));
		NotificationService service = Robolectric.setupService(NotificationService.class);
		Notification n = new Notification();
		shadowOf(service).addActiveNotification("com.example.sms", 1, n);
		// The app's own notification goes as well; only com.example.other should be left.
		shadowOf(service).addActiveNotification(app.getPackageName(), 2, n);
		shadowOf(service).addActiveNotification("com.example.other", 3, n);

		app.sendBroadcast(new Intent(NotificationService.NOTIFICATION_INTENT).putExtra(NotificationService.COMMAND, NotificationService.COMMAND_REMOVE_SMS));
		shadowOf(Looper.getMainLooper()).idle();

		StatusBarNotification[] left = service.getActiveNotifications();
		assertEquals(1, left.length);
		assertEquals("com.example.other", left[0].getPackageName());
	}

	// Job 5: the receivers and CallsListener start BlockService only when it is not running
	@Test
	public void receiversStartBlockServiceWhenNotRunning() {
		// One intent for each manifest receiver that can start the service; the WAP push carries
		// the MMS type its filter asks for.
		Intent[] intents = {new Intent(Intent.ACTION_BOOT_COMPLETED), new Intent(SMS_RECEIVED),
				new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED").setType("application/vnd.wap.mms-message"),
				new Intent(Intent.ACTION_NEW_OUTGOING_CALL)};
		for (Intent intent : intents) {
			deliver(intent);
			// The action is the failure message, naming the intent that did not start the service.
			assertEquals(intent.getAction(), BlockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		}

		// Once running, none of the four intents and no ring starts it again.
		startBlockService();
		for (Intent intent : intents) {
			deliver(intent);
		}
		ring();
		assertNull(shadowOf(app).getNextStartedService());

		// Clearing only the flag, with the listener still registered, makes the next ring start
		// the service.
		ReflectionHelpers.setStaticField(BlockService.class, "isServiceRunning", false);
		ring();
		assertEquals(BlockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	// Job 5: onDestroy drops the call listener and the SMS observer and starts the service again
	@Test
	public void destroyedBlockServiceUnregistersAndRestarts() {
		ServiceController<BlockService> service = startBlockService();
		list(BLOCK_MODE.BLOCK_ALL);

		service.destroy();

		assertFalse(BlockService.isBlockServiceRunning());
		assertTrue(shadowOf(app.getContentResolver()).getContentObservers(SmsObserver.CONTENT_URI).isEmpty());
		// The listener is gone, so a ring from a BLOCK_ALL contact is no longer logged.
		ring();
		assertEquals(0, db.getCalls().size());
		assertEquals(BlockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	private ServiceController<BlockService> startBlockService() {
		// startCommand(flags 0, startId 1) runs onStartCommand after onCreate, as startService
		// would.
		return Robolectric.buildService(BlockService.class).create().startCommand(0, 1);
	}

	private Contact list(BLOCK_MODE mode) {
		Contact c = new Contact();
		c.setName("Listed");
		// Spaced on purpose: calls and SMS come from NUMBER, which has no spaces.
		c.setNumber("555 123 4567");
		c.setBlock_option(mode);
		// The tests rely on addContact giving c its id, which they compare with the logged
		// contact_id.
		db.addContact(c);
		return c;
	}

	/**
	 * Sends the intent to the receivers the manifest gives it, as resolved by the PackageManager
	 * (Robolectric's own delivery drops the data type of a manifest filter).
	 */
	private void deliver(Intent intent) {
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			// setClassName makes each broadcast explicit, for one receiver only.
			app.sendBroadcast(new Intent(intent).setClassName(app, receiver.activityInfo.name));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void blockAll(String key, boolean on) {
		Preferences.getInstance(app).setBoolean(key, on);
	}

	private void ring() {
		// Setting RINGING with a number is what reaches the registered call listener.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, NUMBER);
	}

	/** Sends the PDU ordered, as the phone does; true when it got past the app's receivers. */
	private boolean smsPassed() {
		// An array, so the anonymous receiver can set it.
		boolean[] passed = {false};
		BroadcastReceiver probe = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				passed[0] = true;
			}
		};
		// It gets the SMS only when no receiver ahead of it aborted the ordered broadcast.
		app.registerReceiver(probe, new IntentFilter(SMS_RECEIVED));
		// pdus holds one byte array per part; format 3gpp marks them as GSM PDUs.
		Intent intent = new Intent(SMS_RECEIVED).putExtra("pdus", new Object[]{hex(PDU)}).putExtra("format", "3gpp");
		app.sendOrderedBroadcast(intent, null);
		shadowOf(Looper.getMainLooper()).idle();
		// Unregistered, so the next call does not have two probes.
		app.unregisterReceiver(probe);
		return passed[0];
	}

	private static byte[] hex(String s) {
		// Two hex digits per byte: "0A1B" gives {0x0A, 0x1B}; an odd last digit is dropped.
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/** Adds an SMS from NUMBER to the provider's inbox, as the phone does when one arrives. */
	private Uri inboxSms(int read, long age) {
		ContentValues values = new ContentValues();
		values.put("address", NUMBER);
		values.put("body", "hello");
		// Age in milliseconds back from now; 0 makes the SMS brand new.
		values.put("date", System.currentTimeMillis() - age);
		values.put("read", read);
		Uri uri = app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
		// Runs the observer's onChange, posted by notifyChange, before returning.
		shadowOf(Looper.getMainLooper()).idle();
		return uri;
	}

	/** Whether the SMS is gone from the provider; removes it either way, so the next one is the newest. */
	private boolean deleted(Uri sms) {
		boolean gone;
		try (Cursor cursor = app.getContentResolver().query(sms, null, null, null, null)) {
			gone = cursor.getCount() == 0;
		}
		app.getContentResolver().delete(sms, null, null);
		return gone;
	}

	private boolean clearRequested() {
		// Only the first such broadcast counts; a later one with another command is not looked at.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (NotificationService.NOTIFICATION_INTENT.equals(intent.getAction())) {
				return NotificationService.COMMAND_REMOVE_SMS.equals(intent.getStringExtra(NotificationService.COMMAND));
			}
		}
		return false;
	}

	/** The device's SMS provider: one table of inbox messages; notifies on insert as the real one. */
	public static class SmsProvider extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// create(null) opens an in-memory database, empty for every provider instance.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date INTEGER, read INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (!"inbox".equals(uri.getLastPathSegment())) {
				selection = "_id = ?";
				args = new String[]{uri.getLastPathSegment()};
			}
			return db.query("sms", projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			Uri row = ContentUris.withAppendedId(Uri.parse("content://sms"), db.insert("sms", null, values));
			getContext().getContentResolver().notifyChange(row, null);
			return row;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Always deletes by the id at the end of the URI; selection and args are ignored.
			return db.delete("sms", "_id = ?", new String[]{uri.getLastPathSegment()});
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Updates change nothing and report 0 rows.
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}
}
