/*
 * Shows a translucent full-screen menu of three ways to add a contact. Each choice opens another
 * dialog: manual entry with empty fields, a pick from the phone's contacts, or a pick from the
 * call log.
 */
package com.welnotix.kitkatsmsandcall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.welnotix.kitkatsmsandcall.R;

public class AddContactDialog implements View.OnClickListener{
    private Dialog myDialog;
    private LinearLayout button1, button2, button3;
    private Context context;

    /**
     * Building the object shows the dialog at once, so callers only write new
     * AddContactDialog(context) and keep no reference.
     */
    public AddContactDialog(Context context){
        this.context = context;
        show();
    }

    void show(){
        myDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        myDialog.setContentView(R.layout.dialog_add_contact);

        button1 = (LinearLayout)myDialog.findViewById(R.id.modeButton1); 
        button2 = (LinearLayout)myDialog.findViewById(R.id.modeButton2);
        button3 = (LinearLayout)myDialog.findViewById(R.id.modeButton3); 
        
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        
        myDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Comparing by identity works because only these three views get this listener. Every
        // click ends by dismissing the menu after the next dialog is created.
        if(v == button1)
            new AddContactDialogInput(context, "", "");
        else if(v == button2)
            new AddContactDialogContacts(context);
        else if(v == button3)
            new AddContactDialogLogs(context);

        myDialog.dismiss();
    }


}
