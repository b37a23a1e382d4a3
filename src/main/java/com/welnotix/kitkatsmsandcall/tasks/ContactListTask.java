/*
 * Loads the contact list on a worker thread and then, on the UI thread, passes it to every
 * listener registered with BroadcastHelper. The contacts go in the first argument, and the call
 * and message arguments are null.
 */
package com.welnotix.kitkatsmsandcall.tasks;

import android.os.AsyncTask;

import com.welnotix.kitkatsmsandcall.MainFragment;
import com.welnotix.kitkatsmsandcall.db.Database;
import com.welnotix.kitkatsmsandcall.model.Contact;
import com.welnotix.kitkatsmsandcall.util.BroadcastHelper;

import java.util.ArrayList;

public class ContactListTask extends AsyncTask<Void, Void, Void>{
	public static final String TAG = ContactListTask.class.getSimpleName();
	private MainFragment fragment;
	private ArrayList<Contact> data; 

	public ContactListTask(MainFragment fragment){
		this.fragment = fragment;
		data = new ArrayList<Contact>();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The Activity context is read here on the worker thread. The result replaces the empty
		// list from the constructor, so onPostExecute reads whatever this assignment stored.
		data = Database.getInstance(fragment.getActivity()).getContacts();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		BroadcastHelper.getInstance().fireOnDataTaskExecuted(data, null, null);
		super.onPostExecute(result);
	} 

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}  
}
