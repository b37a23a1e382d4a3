/*
 * Loads the call list on a worker thread and then, on the UI thread, passes it to every listener
 * registered with BroadcastHelper. The calls go in the second argument, and the contact and
 * message arguments are null.
 */
package com.welnotix.kitkatsmsandcall.tasks;

import android.os.AsyncTask;

import com.welnotix.kitkatsmsandcall.MainFragment;
import com.welnotix.kitkatsmsandcall.db.Database;
import com.welnotix.kitkatsmsandcall.model.Call;
import com.welnotix.kitkatsmsandcall.util.BroadcastHelper;

import java.util.ArrayList;

public class CallListTask extends AsyncTask<Void, Void, Void>{
	public static final String TAG = CallListTask.class.getSimpleName();
	
	private MainFragment fragment;  
	private ArrayList<Call> data;  
	
	public CallListTask(MainFragment fragment){ 
		this.fragment = fragment; 
		data = new ArrayList<Call>(); 
	} 
	
	@Override
	protected Void doInBackground(Void... params) {
		// This runs on the worker thread. The returned list replaces the empty one made in the
		// constructor, and onPostExecute reads it later on the UI thread.
		data = Database.getInstance(fragment.getActivity()).getCalls();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		BroadcastHelper.getInstance().fireOnDataTaskExecuted(null, data, null);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	} 
}
