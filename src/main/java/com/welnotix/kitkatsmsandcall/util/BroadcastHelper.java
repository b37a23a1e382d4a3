package com.welnotix.kitkatsmsandcall.util;

import com.welnotix.kitkatsmsandcall.model.Call;
import com.welnotix.kitkatsmsandcall.model.Contact;
import com.welnotix.kitkatsmsandcall.model.Message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Fans events out to registered listeners: callers invoke a fire method, and it loops over every
 * registered FragmentDataChangeListener, calling the matching callback. Registration, removal and
 * each dispatch hold the same lock object, so a registration from another thread waits until a
 * running dispatch ends. Because the listeners sit in a HashSet, registering the same listener
 * twice still gives one call per event, and the order in which listeners are called is
 * unspecified.
 */
public class BroadcastHelper{
	static BroadcastHelper instance = null;

	private Set<FragmentDataChangeListener> dataListeners = new HashSet<FragmentDataChangeListener>();
	private Object synch = new Object();

	/**
	 * The shared instance is created on the first call, and every later call returns that same
	 * object.
	 */
	public static BroadcastHelper getInstance(){
		if (instance == null){
			instance = new BroadcastHelper();
		}
		return instance;
	}

	/**
	 * Arguments that do not belong to the event are passed as null. The three list tasks each fill
	 * exactly one of the three slots.
	 */
	public void fireOnDataTaskExecuted(ArrayList<Contact> contacts,	ArrayList<Call> calls, ArrayList<Message> messages){
		synchronized (synch){
			for (FragmentDataChangeListener listener : dataListeners){
				listener.onDataTaskExecuted(contacts, calls, messages);
			}
		}
	}

	public void fireOnNewMessage(Message message){
		synchronized (synch){
			for (FragmentDataChangeListener listener : dataListeners){
				listener.onNewMessage(message);
			}
		}
	}

	public void fireOnNewCall(Call call){
		synchronized (synch){
			for (FragmentDataChangeListener listener : dataListeners){
				listener.onNewCall(call);
			}
		}
	}

	public void fireOnNewContact(Contact contact){
		synchronized (synch){
			for (FragmentDataChangeListener listener : dataListeners){
				listener.onNewContact(contact);
			}
		}
	}

	public void fireOnContactEdit(Contact contact){
		synchronized (synch){
			for (FragmentDataChangeListener listener : dataListeners){
				listener.onContactEdit(contact);
			}
		}
	}

	public void fireOnContactRemoved(Contact contact){
		synchronized (synch){
			for (FragmentDataChangeListener listener : dataListeners){
				listener.onContactRemoved(contact);
			}
		}
	}

	public void fireOnDataClear(){
		synchronized (synch){
			for (FragmentDataChangeListener listener : dataListeners){
				listener.onClearData();
			}
		}
	}

	public void registerListener(FragmentDataChangeListener listener){
		synchronized (synch){
			dataListeners.add(listener);
		}
	}

	public void unregisterListener(FragmentDataChangeListener listener){
		synchronized (synch){
			dataListeners.remove(listener);
		}
	}

	/**
	 * Callbacks run on the thread that called the fire method, and they run while the helper's
	 * lock is held.
	 */
	public interface FragmentDataChangeListener{
		public void onDataTaskExecuted(ArrayList<Contact> contacts, ArrayList<Call> calls, ArrayList<Message> messages);
		public void onClearData();
		public void onNewMessage(Message message);
		public void onNewContact(Contact contact);
		public void onNewCall(Call call);
		public void onContactEdit(Contact contact);

		public void onContactRemoved(Contact contact);
	}
}
