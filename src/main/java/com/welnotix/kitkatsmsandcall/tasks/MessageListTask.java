/*
 * Loads the message list on a worker thread and then, on the UI thread, passes it to every
 * listener registered with BroadcastHelper. The messages go in the third argument, and the contact
 * and call arguments are null.
 */
package com.welnotix.kitkatsmsandcall.tasks;

import android.os.AsyncTask;

import com.welnotix.kitkatsmsandcall.MainFragment;
import com.welnotix.kitkatsmsandcall.db.Database;
import com.welnotix.kitkatsmsandcall.model.Message;
import com.welnotix.kitkatsmsandcall.util.BroadcastHelper;

import java.util.ArrayList;

public class MessageListTask extends AsyncTask<Void, Void, Void>{ 
	public static final String TAG = MessageListTask.class.getSimpleName();
	private MainFragment fragment;
	private ArrayList<Message> data; 

	public MessageListTask(MainFragment fragment){
		this.fragment = fragment;
		data = new ArrayList<Message>();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// This runs on the worker thread. The list it stores replaces the empty one set in the
		// constructor and is the object handed to listeners once the task finishes.
		data = Database.getInstance(fragment.getActivity()).getMessages();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) { 
		BroadcastHelper.getInstance().fireOnDataTaskExecuted(null, null, data);
		super.onPostExecute(result); 
	}

	@Override
	protected void onPreExecute() { 
		super.onPreExecute();
	} 
}
