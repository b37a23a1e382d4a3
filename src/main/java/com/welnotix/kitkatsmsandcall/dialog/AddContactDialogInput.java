/*
 * Collects a name, a number, an icon and a blocking choice for a new contact and saves them
 * through Database. A name and number passed to the constructor fill the fields; null or empty
 * values leave them blank so the layout's hints show. On send, validate() either passes or marks
 * the blank field and throws, which stops onClick before anything is saved. The dialog closes only
 * when addContact succeeds. The two checkboxes combine into one block mode through getBlockMode.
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

public class AddContactDialogInput implements View.OnClickListener {
    private Context context;
    private Dialog myDialog;
    private GridView imageGrid;
    private ImagesAdapter imagesAdapter;
    private EditText contactName, contactNumber;
    private TextView buttonSend;
    private CheckBox messagesCheckBox, callsCheckbox;
    private String name, number;

    public AddContactDialogInput(Context context, String name, String number){
        this.context = context;
        this.name = name;
        this.number = number;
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
        // The grid shows the images from ImagesAdapter.getRoundButtons(). The adapter tracks which
        // one is picked, and that choice is read back when saving.
        imagesAdapter = new ImagesAdapter(context, android.R.layout.simple_list_item_1, ImagesAdapter.getRoundButtons());
        imageGrid.setAdapter(imagesAdapter);

        buttonSend = (TextView)myDialog.findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(this);

        if(name != null && !name.equals(""))
            contactName.setText(name);

        if(number != null && !number.equals(""))
            contactNumber.setText(number);

        myDialog.show();

    }

    @Override
    public void onClick(View v) {
        // Any exception here is swallowed, including the one validate() throws for a blank field.
        // The red hints are the only feedback, and the dialog stays open.
        try {
            if(v == buttonSend){

                validate();

                Contact contact = new Contact();
                contact.setImage(imagesAdapter.getSelectedImage());
                // Text is stored as typed, without trimming; trimming applies only to the blank
                // check.
                contact.setName(contactName.getText().toString());
                contact.setNumber(contactNumber.getText().toString());
                contact.setBlock_option(getBlockMode());

                if(Database.getInstance(context).addContact(contact))
                    myDialog.dismiss();
                else{ // the number already exists
                    // Clearing the text makes the new hint visible in place of the rejected
                    // number.
                    contactNumber.setText("");
                    contactNumber.setHint(context.getString(R.string.validation_number_exists));
                }

            }
        } catch (Exception ignore) { }

    }

    private void validate() throws Exception {
        // A field of only spaces counts as blank. The name is checked first, so when both fields
        // are blank only the name hint turns red on that click.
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
        // The checkboxes map as follows: both checked gives BLOCK_ALL, only calls gives
        // CALLS_ONLY, only messages gives MESSAGES_ONLY, and neither leaves DONT_BLOCK.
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
        // Each case sets both boxes, so their earlier state does not matter. This is the reverse
        // of getBlockMode.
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
