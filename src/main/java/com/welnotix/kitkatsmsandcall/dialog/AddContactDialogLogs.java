/*
 * Shows up to 100 recent incoming and missed calls and passes the tapped caller's cached name and
 * number to the manual input dialog. Unlike the contacts picker, this reads the call log
 * synchronously inside show(), before the dialog appears. Rows become ContactLog objects held by
 * the adapter, and item clicks index into them.
 */
package com.welnotix.kitkatsmsandcall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnotix.kitkatsmsandcall.R;
import com.welnotix.kitkatsmsandcall.adapters.ContactLogAdapter;
import com.welnotix.kitkatsmsandcall.model.ContactLog;

import java.util.ArrayList;

public class AddContactDialogLogs implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Context context;
    private Dialog myDialog;
    private ListView listView;
    private TextView closeButton;
    private ContactLogAdapter contactsLogAdapter;

    public AddContactDialogLogs(Context context){
        this.context = context;

        show();
    }

    void show(){
        myDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        myDialog.setContentView(R.layout.dialog_add_contact_logs);
        
        closeButton = (TextView)myDialog.findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(this);
        
        listView = (ListView)myDialog.findViewById(R.id.listView);
        
        contactsLogAdapter = new ContactLogAdapter(context, android.R.layout.simple_list_item_1,
                getLastCallLogRows());
        listView.setAdapter(contactsLogAdapter);
        listView.setOnItemClickListener(this);
        
        myDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       // position indexes the adapter's data directly, so the order must match the rows shown.
       new AddContactDialogInput(context, contactsLogAdapter.getData().get(position).getName(),
               contactsLogAdapter.getData().get(position).getNumber());

        myDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if(v == closeButton)
            myDialog.dismiss();
    }
    
	// load call logs from phone to ArrayList<ContactLog>
	private ArrayList<ContactLog> getLastCallLogRows(){
		ArrayList<ContactLog> list = new ArrayList<ContactLog>();
		
		String[] projection = {CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE,CallLog.Calls.TYPE}; 
        // The type constants become strings because selection arguments are strings. They fill the
        // two placeholders in the OR filter, so outgoing calls are left out.
        String seekParam1 = String.valueOf(CallLog.Calls.INCOMING_TYPE), seekParam2 = String.valueOf(CallLog.Calls.MISSED_TYPE);
        Cursor pointer;
                
        // "limit 100" is appended to the sort order, so rows come newest first and stop after the
        // 100th.
        pointer = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, CallLog.Calls.TYPE + "= ? OR " + CallLog.Calls.TYPE + "= ?", 
        		new String[]{seekParam1,seekParam2}, CallLog.Calls.DATE + " DESC limit 100");
                
        // With zero rows the else branch closes the cursor, and an empty list is returned, so the
        // list view shows nothing.
        if(pointer.getCount() > 0){
            try{

                // The loop starts at moveToFirst and advances until moveToNext returns false.
                for(boolean hasData = pointer.moveToFirst(); hasData;hasData = pointer.moveToNext()){
                    // Columns are read by position, so this order must match projection: name,
                    // number, date, type.
                    ContactLog cl = new ContactLog(pointer.getString(0), pointer.getString(1), 
                    		pointer.getLong(2), pointer.getInt(3));    
                    list.add(cl);
                }
                
            }
            catch(Exception e){
            	// A read error is only logged. Rows read before it stay in the returned list.
            	Log.e("TAG", "Error: " + e.getMessage());
            }
            finally{
              if(!pointer.isClosed() || pointer != null)
                pointer.close();
            }
        } else {
            pointer.close();
        }
                
		return list;
	}
}
