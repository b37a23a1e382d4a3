/*
 * Base for fragments that want data-change callbacks from the BroadcastHelper singleton. It
 * registers itself as a listener on each resume and removes itself on destroy. Every callback has
 * an empty default, so a subclass overrides only the events it handles.
 */
package com.welnotix.kitkatsmsandcall.abstractClass;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.welnotix.kitkatsmsandcall.model.Call;
import com.welnotix.kitkatsmsandcall.model.Contact;
import com.welnotix.kitkatsmsandcall.model.Message;
import com.welnotix.kitkatsmsandcall.util.BroadcastHelper;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment implements BroadcastHelper.FragmentDataChangeListener {

    private BroadcastHelper.FragmentDataChangeListener dataListener;

    public void setTitle() {
        //Implement this
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so onDestroy unregisters the exact object that onResume registered.
        dataListener = this;
        // Lets the fragment add items to the host's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        BroadcastHelper.getInstance().registerListener(dataListener);
        super.onResume();
        // Runs after super.onResume on every resume; the default does nothing, so subclasses
        // override it to set their title.
        setTitle();
    }

    @Override
    public void onDestroy() {
        BroadcastHelper.getInstance().unregisterListener(dataListener);

        super.onDestroy();
    }

    @Override
    public void onDataTaskExecuted(ArrayList<Contact> contacts, ArrayList<Call> calls, ArrayList<Message> messages) {
        //Override this
    }

    @Override
    public void onNewContact(Contact newContact) {
        //Override this
    }

    @Override
    public void onNewMessage(Message newMessage) {
        //Override this
    }

    @Override
    public void onNewCall(Call newCall) {
        //Override this
    }

    @Override
    public void onContactEdit(Contact contact) {
        //Override this
    }

    @Override
    public void onContactRemoved(Contact contact) {
        //Override this
    }

    @Override
    public void onClearData() {
        //Override this
    }
}
