/*
 * Fills three lists from background tasks on each resume and switches one ListView between the
 * three adapters built over those lists as tabs are tapped. The callbacks for new, edited and
 * removed entries patch the same lists in place and notify the adapters. The lists are cleared and
 * refilled rather than reassigned, since each adapter was constructed over them. The edit button
 * flips every adapter between the two modes. Tab titles are redrawn from the database's unread
 * counts after each change.
 */
package com.welnotix.kitkatsmsandcall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welnotix.kitkatsmsandcall.abstractClass.BaseFragment;
import com.welnotix.kitkatsmsandcall.adapters.CallsAdapter;
import com.welnotix.kitkatsmsandcall.adapters.ContactsAdapter;
import com.welnotix.kitkatsmsandcall.adapters.MessagesAdapter;
import com.welnotix.kitkatsmsandcall.db.Database;
import com.welnotix.kitkatsmsandcall.dialog.AddContactDialog;
import com.welnotix.kitkatsmsandcall.model.Call;
import com.welnotix.kitkatsmsandcall.model.Contact;
import com.welnotix.kitkatsmsandcall.model.Message;
import com.welnotix.kitkatsmsandcall.tasks.CallListTask;
import com.welnotix.kitkatsmsandcall.tasks.ContactListTask;
import com.welnotix.kitkatsmsandcall.tasks.MessageListTask;

import java.util.ArrayList;

/**
 * Main screen: three tabs over one list, the blocked contacts, calls and messages, kept in step
 * with the database through BroadcastHelper.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * DEFAULT is the starting mode; the edit button toggles all adapters to DELETE and back.
	 */
	public enum MODE {
		DEFAULT,
		DELETE
	}

	// Data shared with the adapters
	private ArrayList<Contact> contacts = new ArrayList<Contact>();
	private ArrayList<Call> calls = new ArrayList<Call>();
	private ArrayList<Message> messages = new ArrayList<Message>();

	// Objects
	private MODE mode = MODE.DEFAULT;
	private ContactsAdapter contactsAdapter;
	private CallsAdapter callsAdapter;
	private MessagesAdapter messagesAdapter;
	private ListView listView;
	private TextView contactsTab, callsTab, messagesTab, addButton, editButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built in onCreate, not with the view, so the adapters and the mode survive the view
		// being rebuilt on return from settings.
		contactsAdapter = new ContactsAdapter(getActivity(), mode, R.layout.adapter_contacts_item, contacts);
		callsAdapter = new CallsAdapter(getActivity(), mode, R.layout.adapter_calls_item, calls);
		messagesAdapter = new MessagesAdapter(getActivity(), mode, R.layout.adapter_messages_item, messages);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listView = (ListView) view.findViewById(R.id.listView);
		contactsTab = (TextView) view.findViewById(R.id.tab_contacts);
		callsTab = (TextView) view.findViewById(R.id.tab_calls);
		messagesTab = (TextView) view.findViewById(R.id.tab_messages);
		addButton = (TextView) view.findViewById(R.id.button_add);
		editButton = (TextView) view.findViewById(R.id.button_edit);

		contactsTab.setOnClickListener(this);
		callsTab.setOnClickListener(this);
		messagesTab.setOnClickListener(this);
		addButton.setOnClickListener(this);
		editButton.setOnClickListener(this);

		// Each new view starts on the contacts tab, even if another tab was open before settings
		// replaced this fragment.
		showTab(contactsTab);
	}

	@Override
	public void onResume() {
		super.onResume();

		// SettingsFragment turns the up arrow on
		((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		// Listener is registered by now, so the tasks' results reach onDataTaskExecuted
		new ContactListTask(this).execute();
		// Each task refreshes its own list; onDataTaskExecuted skips any list passed as null.
		new CallListTask(this).execute();
		new MessageListTask(this).execute();
	}

	@Override
	public void setTitle() {
		((MainActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
	}

	@Override
	public void onClick(View v) {
		if (v == addButton) {
			new AddContactDialog(getActivity());
		} else if (v == editButton) {
			// The fragment keeps the mode so adapters stay in step and later tabs show the same
			// mode.
			mode = (mode == MODE.DEFAULT) ? MODE.DELETE : MODE.DEFAULT;
			contactsAdapter.setMode(mode);
			callsAdapter.setMode(mode);
			messagesAdapter.setMode(mode);
		} else {
			// Only the five views above have this listener, so any other view here is one of the
			// three tabs.
			showTab((TextView) v);
		}
	}

	// Shows the list of the tab; opening calls or messages marks them read
	private void showTab(TextView tab) {
		contactsTab.setSelected(tab == contactsTab);
		callsTab.setSelected(tab == callsTab);
		messagesTab.setSelected(tab == messagesTab);

		if (tab == callsTab) {
			listView.setAdapter(callsAdapter);
			// Marked read before updateTabs runs, so the title shows the count after reading.
			Database.getInstance(getActivity()).setCallsRead();
		} else if (tab == messagesTab) {
			listView.setAdapter(messagesAdapter);
			Database.getInstance(getActivity()).setMessagesRead();
		} else {
			listView.setAdapter(contactsAdapter);
		}

		updateTabs();
	}

	// Tab titles carry the unread counts
	private void updateTabs() {
		callsTab.setText(getString(R.string.main_tab_calls, Database.getInstance(getActivity()).getUnreadCalls()));
		messagesTab.setText(getString(R.string.main_tab_messages, Database.getInstance(getActivity()).getUnreadMessages()));
	}

	@Override
	public void onDataTaskExecuted(ArrayList<Contact> contacts, ArrayList<Call> calls, ArrayList<Message> messages) {
		// A null argument leaves that list and its adapter untouched.
		if (contacts != null) {
			// Refilled in place because the adapter holds this very list object.
			this.contacts.clear();
			this.contacts.addAll(contacts);
			contactsAdapter.notifyDataSetChanged();
		}
		if (calls != null) {
			this.calls.clear();
			this.calls.addAll(calls);
			callsAdapter.notifyDataSetChanged();
		}
		if (messages != null) {
			this.messages.clear();
			this.messages.addAll(messages);
			messagesAdapter.notifyDataSetChanged();
		}
		updateTabs();
	}

	@Override
	public void onNewContact(Contact newContact) {
		contacts.add(newContact);
		contactsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNewCall(Call newCall) {
		// Newest first: inserted at index 0, then the unread count in the title is redrawn.
		calls.add(0, newCall);
		callsAdapter.notifyDataSetChanged();
		updateTabs();
	}

	@Override
	public void onNewMessage(Message newMessage) {
		messages.add(0, newMessage);
		messagesAdapter.notifyDataSetChanged();
		updateTabs();
	}

	@Override
	public void onContactEdit(Contact contact) {
		// The edited contact is the list's own object, changed in place; names and colours show in
		// every list
		contactsAdapter.notifyDataSetChanged();
		callsAdapter.notifyDataSetChanged();
		messagesAdapter.notifyDataSetChanged();
	}

	@Override
	public void onContactRemoved(Contact contact) {
		// Contact does not override equals, so this removes only the same object that sits in the
		// list.
		contacts.remove(contact);
		contactsAdapter.notifyDataSetChanged();
		callsAdapter.removeByContact(contact);
		messagesAdapter.removeByContact(contact);
		updateTabs();
	}

	@Override
	public void onClearData() {
		// Contacts stay; only logged calls and messages are dropped.
		calls.clear();
		messages.clear();
		callsAdapter.notifyDataSetChanged();
		messagesAdapter.notifyDataSetChanged();
		updateTabs();
	}
}
