/*
 * Edits an existing Contact using the same layout as the add dialog. show() fills the name,
 * number, checkboxes and selected icon from the contact, using setBlockMode to turn its stored
 * block option into checkbox states. On send, validate() must pass. The form values are then
 * written into the same Contact object that was passed in, the dialog is closed, and
 * Database.editContact stores the contact.
 */
package com.welnotix.kitkatsmsandcall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.welnotix.kitkatsmsandcall.R;
import com.welnotix.kitkatsmsandcall.adapters.ImagesAdapter;
import com.welnotix.kitkatsmsandcall.db.Database;
import com.welnotix.kitkatsmsandcall.model.Constant;
import com.welnotix.kitkatsmsandcall.model.Contact;

public class EditContactDialog implements View.OnClickListener {
    private Context context;
    private Dialog myDialog;
    private GridView imageGrid;
    private ImagesAdapter imagesAdapter;
    private EditText contactName, contactNumber;
    private TextView buttonSend;
    /**
     * The caller's object is changed in place on save, so any holder of this reference sees the
     * new values even before the database call.
     */
    private Contact contact;
    private CheckBox callsCheckbox, messagesCheckBox;

    public EditContactDialog(Context context, Contact contact){
        this.context = context;
        this.contact = contact;
        show();
    }

    void show(){
        myDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        myDialog.setContentView(R.layout.dialog_add_contact_input);

        callsCheckbox = (CheckBox)myDialog.findViewById(R.id.calls_checkbox);
        messagesCheckBox = (CheckBox)myDialog.findViewById(R.id.messages_checkbox);

        contactName = (EditText)myDialog.findViewById(R.id.contactName);
        contactNumber = (EditText)myDialog.findViewById(R.id.contactNumber);

        imageGrid = (GridView)myDialog.findViewById(R.id.gridImages);
        imagesAdapter = new ImagesAdapter(context, android.R.layout.simple_list_item_1, ImagesAdapter.getRoundButtons());
        imageGrid.setAdapter(imagesAdapter);

        buttonSend = (TextView)myDialog.findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(this);
        contactName.setText(contact.getName());
        contactNumber.setText(contact.getNumber());
        setBlockMode(contact.getBlock_option());
        // The grid starts with the contact's current image selected.
        imagesAdapter.setSelectedItem(contact.getImage());

        myDialog.show();

    }

    @Override
    public void onClick(View v) {

        if(v == buttonSend){
            try {
                // A blank field throws here and skips every step below. The contact object and the
                // database stay unchanged, the dialog stays open, and the exception is only
                // printed.
                validate();

                contact.setImage(imagesAdapter.getSelectedImage());
                contact.setName(contactName.getText().toString());
                contact.setNumber(contactNumber.getText().toString());

                contact.setBlock_option(getBlockMode());

                // The dialog is dismissed before the database call, so if editContact throws, the
                // error is printed after the dialog has already closed.
                myDialog.dismiss();

                Database.getInstance(context).editContact(contact);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void validate() throws Exception {
        // Whitespace alone counts as blank. The name is checked before the number, so one click
        // flags at most one field.
        if(contactName.getText().toString().trim().equals("")){
            contactName.setHint(context.getResources().getString(R.string.validation_blank_name));
            contactName.setHintTextColor(context.getResources().getColor(R.color.button_red));
            throw new Exception(context.getResources().getString(R.string.validation_blank_name));
        }

        if(contactNumber.getText().toString().trim().equals("")){
            contactNumber.setHint(context.getResources().getString(R.string.validation_blank_number));
            contactNumber.setHintTextColor(context.getResources().getColor(R.color.button_red));
            throw new Exception(context.getResources().getString(R.string.validation_blank_number));
        }
    }

    // return block mode based on checkboxes values
    private Constant.BLOCK_MODE getBlockMode(){
        // For example, checking only messages gives MESSAGES_ONLY, and checking both gives
        // BLOCK_ALL. With neither checked, the default DONT_BLOCK remains.
        Constant.BLOCK_MODE result = Constant.BLOCK_MODE.DONT_BLOCK;

        boolean bm = messagesCheckBox.isChecked();
        boolean bc = callsCheckbox.isChecked();

        if(bm && bc) result = Constant.BLOCK_MODE.BLOCK_ALL;
        else if(bc) result = Constant.BLOCK_MODE.CALLS_ONLY;
        else if(bm) result = Constant.BLOCK_MODE.MESSAGES_ONLY;

        return result;
    }
    
    // change checkboxes values based on supplied block mode
    private void setBlockMode(Constant.BLOCK_MODE mode){
        // Each case sets both boxes, so the form shows exactly the stored mode whatever the
        // layout's defaults are.
        switch (mode){
            case DONT_BLOCK:
                messagesCheckBox.setChecked(false);
                callsCheckbox.setChecked(false);
                break;
            case BLOCK_ALL:
                messagesCheckBox.setChecked(true);
                callsCheckbox.setChecked(true);
                break;
            case CALLS_ONLY:
                messagesCheckBox.setChecked(false);
                callsCheckbox.setChecked(true);
                break;
            case MESSAGES_ONLY:
                messagesCheckBox.setChecked(true);
                callsCheckbox.setChecked(false);
                break;
        }
    }
}
