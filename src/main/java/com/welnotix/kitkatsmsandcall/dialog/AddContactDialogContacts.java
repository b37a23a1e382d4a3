/*
 * Lists the phone's contacts that have a phone number, one row per distinct number, and passes the
 * tapped name and number to the manual input dialog. show() starts the background load and then
 * shows the dialog at once, so the list fills in later. GetContacts shows the progress bar before
 * the query, reads the contacts off the UI thread, then hides the bar and installs the adapter
 * back on the UI thread. Item clicks read from that adapter.
 */
package com.welnotix.kitkatsmsandcall.dialog;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnotix.kitkatsmsandcall.R;
import com.welnotix.kitkatsmsandcall.adapters.ContactListAdapter;
import com.welnotix.kitkatsmsandcall.model.ContactLog;

import java.util.ArrayList;

public class AddContactDialogContacts implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Context context;
    private Dialog myDialog;
    private ListView listView;
    private TextView closeButton;
    /**
     * Stays null until onPostExecute gets at least one entry. With no entries the list gets no
     * adapter, so there are no rows to click.
     */
    private ContactListAdapter contactsLogAdapter;
    private ProgressBar progressBar;

    public AddContactDialogContacts(Context context){
        this.context = context;

        show();
    }

    void show(){
        myDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        myDialog.setContentView(R.layout.dialog_add_contact_logs);
        
        closeButton = (TextView)myDialog.findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(this);

        progressBar = (ProgressBar)myDialog.findViewById(R.id.progressBar);
        
        listView = (ListView)myDialog.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

        // get contacts list from background Async Task
        new GetContacts().execute("");
		
		myDialog.show();
        
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       // position indexes the adapter's data list directly, so it relies on the rows being shown
       // in the same order as that list.
       new AddContactDialogInput(context, contactsLogAdapter.getData().get(position).getName(),
               contactsLogAdapter.getData().get(position).getNumber());

        myDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if(v == closeButton)
            myDialog.dismiss();
    }
    
    class GetContacts extends AsyncTask<String, Integer, ArrayList<ContactLog>>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<ContactLog> doInBackground(String... args0) {

            ArrayList<ContactLog> result = new ArrayList<ContactLog>();
            ContentResolver cr = context.getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, null);

            ArrayList<String> list = new ArrayList<String>();

            // An empty contacts table skips the loop, and an empty list is returned.
            if (cur.getCount() > 0) {

                while (cur.moveToNext()) {
                    String id = cur.getString(cur
                            .getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    // HAS_PHONE_NUMBER is read as a string and parsed. Only contacts where it
                    // equals 1 get a second query for their phone rows, matched on the contact's
                    // _ID.
                    if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) == 1) {
                        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{id}, null);
                        while (pCur.moveToNext()) {
                            String phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                            ContactLog contactLog = new ContactLog(name, phone);

                            // Duplicates are found by exact string match across all contacts. If
                            // two contacts both list "555 1234", only the first one read is kept,
                            // but "5551234" counts as a different number. Every number is recorded
                            // in list, whether it was kept or skipped.
                            if(!list.contains(phone))
                                result.add(contactLog);

                            list.add(phone);
                        }
                        pCur.close();

                    }

                }

            }
            cur.close();
            return result;
        }
        
        @Override
        protected void onPostExecute(final ArrayList<ContactLog> data) {
        	progressBar.setVisibility(View.GONE);
        	// data is never null here, only possibly empty, since doInBackground always returns
        	// its result list.
        	if(data.size() > 0) {
                contactsLogAdapter = new ContactListAdapter(context, android.R.layout.simple_list_item_1,
                        data);
                listView.setAdapter(contactsLogAdapter);
            }
        }
    }
}
