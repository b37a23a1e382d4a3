/*
 * Owns the app's SQLite store through a single SQLiteOpenHelper instance. The users table holds a
 * password row, contacts holds private contacts, and one logs table holds both call and message
 * records, told apart by a type column. Enum fields are saved as ordinals and rebuilt by indexing
 * values() with the stored integer, so enum constant order must not change once rows exist. Reads
 * use a null projection and fixed column indexes that follow the CREATE TABLE column order.
 * Inserts, successful contact edits and removals, and non-empty log clears notify BroadcastHelper
 * listeners.
 */
package com.welnotix.kitkatsmsandcall.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welnotix.kitkatsmsandcall.model.Call;
import com.welnotix.kitkatsmsandcall.model.Constant;
import com.welnotix.kitkatsmsandcall.model.Contact;
import com.welnotix.kitkatsmsandcall.model.Message;
import com.welnotix.kitkatsmsandcall.model.User;
import com.welnotix.kitkatsmsandcall.util.BroadcastHelper;
import com.welnotix.kitkatsmsandcall.util.PhoneUtility;

import java.util.ArrayList;

public class Database extends SQLiteOpenHelper
{
    //region Constants

    private static final String TAG = Database.class.getSimpleName();

    /**
     * Read only by the first getInstance call. Changing it after the singleton exists has no
     * effect on the open database.
     */
    public static String DATABASE_NAME = "od8fk3x8ya.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade, which wipes every table.
     */
    private static final int DATABASE_VERSION = 1;

    //endregion

    //region Members

    private static Database instance;

    //endregion

    //region Constructors

    private Database(Context c, String db)
    {
        super(c, db, null, DATABASE_VERSION);
    }

    //endregion

    //region Singleton

    public static synchronized Database getInstance(Context c)
    {
        if (instance == null)
        {
            // The Context from the first caller is the one kept for the life of the process.
            instance = new Database(c, DATABASE_NAME);
        }

        return instance;
    }

    //endregion

    //region Methods

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The literal table names here must match the TABLE_ constants used by every query and by
        // onUpgrade. Column order fixes the cursor indexes used below: 0 is _id and 1 is the
        // password.
        db.execSQL("CREATE TABLE users ( "
                + DatabaseConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                DatabaseConstants.USER_COL_PASS + " TEXT );");

        // Contact column indexes are 0 id, 1 name, 2 number, 3 block option ordinal, 4 busy
        // message, 5 image.
        db.execSQL("CREATE TABLE contacts ( "
                + DatabaseConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + DatabaseConstants.CONTACT_COL_NAME + " TEXT, " + DatabaseConstants.CONTACT_COL_NUMBER + " TEXT, " + DatabaseConstants.CONTACT_COL_BLOCK_CALLS + " INTEGER DEFAULT 0, " + DatabaseConstants.CONTACT_COL_BUSY_MSG + " TEXT, " + DatabaseConstants.CONTACT_COL_IMAGE + " INTEGER DEFAULT 0" + ");");


        // Log column indexes are 0 id, 1 contact id, 2 number, 3 type, 4 in/out, 5 message, 6
        // message type, 7 read, 8 date, 9 images path. The readers below depend on this order.
        db.execSQL("CREATE TABLE logs ( " + DatabaseConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + DatabaseConstants.LOGS_COL_CONTACT_ID + " LONG, " + DatabaseConstants.LOGS_COL_NUMBER + " TEXT, " + DatabaseConstants.LOGS_COL_TYPE + " INTEGER, " + DatabaseConstants.LOGS_COL_IN_OUT + " INTEGER, " + DatabaseConstants.LOGS_COL_MESSAGE + " TEXT, " + DatabaseConstants.LOGS_COL_MESSAGE_TYPE + " INTEGER, " + DatabaseConstants.LOGS_COL_READ + " INTEGER, " + DatabaseConstants.LOGS_COL_DATE + " LONG, " + DatabaseConstants.LOGS_COL_IMAGES_PATH + " TEXT );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // No migration is done: all tables are dropped and rebuilt empty.
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data.");
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseConstants.TABLE_USERS);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseConstants.TABLE_CONTACT);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseConstants.TABLE_LOGS);
        onCreate(db);
    }

    public void addUser(User u)
    {
        ContentValues values = new ContentValues();
        // Only the password is written; the row id is assigned by AUTOINCREMENT.
        values.put(DatabaseConstants.USER_COL_PASS, u.getPass());

        getWritableDatabase().insert(DatabaseConstants.TABLE_USERS, null, values);
    }

    public User getUser()
    {
        Cursor pointer = getReadableDatabase().query(DatabaseConstants.TABLE_USERS, null, null, null, null, null, null);

        User result = null;

        try
        {
            if (pointer.moveToFirst())
            {
                // Each row overwrites result, so with several user rows the last one the cursor
                // visits is returned. With no rows the result is null.
                do
                {
                    result = new User();
                    result.setId(pointer.getLong(0));
                    result.setPass(pointer.getString(1));
                }
                while (pointer.moveToNext());
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getUser | Exception: " + e.getMessage());
        }
        finally
        {
            if (!pointer.isClosed() || pointer != null)
            {
                pointer.close();
            }
        }

        return result;
    }

    public int updateUserPassword(User u, String password)
    {
        ContentValues values = new ContentValues();
        values.put(DatabaseConstants.USER_COL_PASS, password);

        // Matches by row id and returns the number of rows changed, which is 0 if the user's id no
        // longer exists.
        return getWritableDatabase().update(DatabaseConstants.TABLE_USERS, values, DatabaseConstants._ID + " = " + u.getId(), null);
    }

    public boolean addContact(Contact c)
    {
        boolean isInserted = false;

        // Duplicate guard: if any stored number matches according to PhoneUtility.isNumberMatch,
        // nothing is inserted and false is returned.
        if (isNumberOnPrivateList(c.getNumber()) == null)
        {
            ContentValues values = new ContentValues();
            values.put(DatabaseConstants.CONTACT_COL_NAME, c.getName());
            values.put(DatabaseConstants.CONTACT_COL_NUMBER, c.getNumber());
            values.put(DatabaseConstants.CONTACT_COL_BLOCK_CALLS, c.getBlock_option().ordinal());
            values.put(DatabaseConstants.CONTACT_COL_IMAGE, c.getImage());
            values.put(DatabaseConstants.CONTACT_COL_BUSY_MSG, c.getBusyMessage());

            // SQLiteDatabase.insert returns the new row id, or -1 on error. That value is copied
            // onto the contact before listeners are notified.
            long id = getWritableDatabase().insert(DatabaseConstants.TABLE_CONTACT, null, values);

            c.setId(id);

            BroadcastHelper.getInstance().fireOnNewContact(c);

            isInserted = true;
        }

        return isInserted;
    }

    public ArrayList<Contact> getContacts()
    {
        ArrayList<Contact> list = new ArrayList<Contact>();
        // Ordered by id, so contacts come back in insertion order. isNumberOnPrivateList relies on
        // this to pick the earliest match.
        Cursor pointer = getReadableDatabase().query(DatabaseConstants.TABLE_CONTACT, null, null, null, null, null, DatabaseConstants._ID + " ASC");

        try
        {
            if (pointer.moveToFirst())
            {
                do
                {
                    Contact c = new Contact();
                    c.setId(pointer.getLong(0));
                    c.setName(pointer.getString(1));
                    c.setNumber(pointer.getString(2));
                    // A stored ordinal outside BLOCK_MODE's range throws here. The catch block
                    // then logs it and returns the contacts read so far.
                    c.setBlock_option(Constant.BLOCK_MODE.values()[pointer.getInt(3)]);
                    c.setBusyMessage(pointer.getString(4));
                    c.setImage(pointer.getInt(5));

                    list.add(c);
                }
                while (pointer.moveToNext());
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getContacts | Exception: " + e.getMessage());
        }
        finally
        {
            if (!pointer.isClosed() || pointer != null)
            {
                pointer.close();
            }
        }

        return list;
    }

    public Contact getContactById(long id)
    {
        Contact c = null;
        Cursor pointer = getReadableDatabase().query(DatabaseConstants.TABLE_CONTACT, null, DatabaseConstants._ID + " = " + String.valueOf(id), null, null, null, null);
        // On a fresh cursor, moveToNext lands on the first row. When no contact has this id, null
        // is returned.
        if (pointer.moveToNext())
        {
            c = new Contact();
            c.setId(pointer.getLong(0));
            c.setName(pointer.getString(1));
            c.setNumber(pointer.getString(2));
            c.setBlock_option(Constant.BLOCK_MODE.values()[pointer.getInt(3)]);
            c.setBusyMessage(pointer.getString(4));
            c.setImage(pointer.getInt(5));
        }

        pointer.close();

        return c;
    }

    public void editContact(Contact c)
    {
        ContentValues values = new ContentValues();
        // Acts as a partial update. A null name, number or busy message, or an image below 0,
        // leaves the stored column unchanged. The block option is always overwritten.
        if (c.getName() != null)
        {
            values.put(DatabaseConstants.CONTACT_COL_NAME, c.getName());
        }
        if (c.getNumber() != null)
        {
            values.put(DatabaseConstants.CONTACT_COL_NUMBER, c.getNumber());
        }
        values.put(DatabaseConstants.CONTACT_COL_BLOCK_CALLS, c.getBlock_option().ordinal());

        if (c.getImage() > -1)
        {
            values.put(DatabaseConstants.CONTACT_COL_IMAGE, c.getImage());
        }
        if (c.getBusyMessage() != null)
        {
            values.put(DatabaseConstants.CONTACT_COL_BUSY_MSG, c.getBusyMessage());
        }

        long res = getWritableDatabase().update(DatabaseConstants.TABLE_CONTACT, values, DatabaseConstants._ID + " = " + c.getId(), null);
        // Listeners hear about the edit only if a row with this id actually changed.
        if (res > 0)
        {
            BroadcastHelper.getInstance().fireOnContactEdit(c);
        }
    }

    public Contact isNumberOnPrivateList(String number)
    {
        Contact c = null;
        // Loads the whole contacts table on every call and scans it in order, returning the first
        // matching contact or null.
        ArrayList<Contact> listOfContacts = getContacts();

        for (int i = 0; i < listOfContacts.size(); i++)
        {
            if (PhoneUtility.isNumberMatch(number, listOfContacts.get(i).getNumber()))
            {
                c = listOfContacts.get(i);
                break;
            }
        }

        return c;
    }

    public void deleteContact(Contact c)
    {
        String[] args = new String[]{String.valueOf(c.getId())};
        int res = getWritableDatabase().delete(DatabaseConstants.TABLE_CONTACT, DatabaseConstants._ID + " = ?", args);

        // Also removes every call and message logged against this contact id, whether or not the
        // contact row itself was found.
        getWritableDatabase().delete(DatabaseConstants.TABLE_LOGS, DatabaseConstants.LOGS_COL_CONTACT_ID + " = ?", args);

        if (res > 0)
        {
            BroadcastHelper.getInstance().fireOnContactRemoved(c);
        }
    }

    public void addCall(Call c)
    {
        ContentValues values = new ContentValues();
        values.put(DatabaseConstants.LOGS_COL_CONTACT_ID, c.getContact_id());
        values.put(DatabaseConstants.LOGS_COL_NUMBER, c.getNumber());
        values.put(DatabaseConstants.LOGS_COL_READ, c.getRead().ordinal());
        // The type column marks the row as a call. Message text and message type stay null for
        // calls.
        values.put(DatabaseConstants.LOGS_COL_TYPE, Constant.LOG_TYPE.CALL.ordinal());
        values.put(DatabaseConstants.LOGS_COL_DATE, c.getDate());
        values.put(DatabaseConstants.LOGS_COL_IN_OUT, c.getInOut().ordinal());

        long id = getWritableDatabase().insert(DatabaseConstants.TABLE_LOGS, null, values);
        c.setId(id);

        BroadcastHelper.getInstance().fireOnNewCall(c);
    }

    public ArrayList<Call> getCalls()
    {
        ArrayList<Call> list = new ArrayList<Call>();
        String[] args = {String.valueOf(Constant.LOG_TYPE.CALL.ordinal())};

        // Returns only call rows, newest date first.
        Cursor pointer = getReadableDatabase().query(DatabaseConstants.TABLE_LOGS, null, DatabaseConstants.LOGS_COL_TYPE + " =? ", args, null, null, DatabaseConstants.LOGS_COL_DATE + " DESC");

        try
        {
            if (pointer.moveToFirst())
            {
                do
                {
                    Call c = new Call();
                    c.setId(pointer.getLong(0));
                    c.setContact_id(pointer.getLong(1));
                    c.setNumber(pointer.getString(2));
                    // Index 4 is the in/out ordinal. Indexes 3, 5 and 6 (type and message fields)
                    // are skipped for calls.
                    c.setInOut(Constant.LOG_STATUS.values()[pointer.getInt(4)]);

                    c.setRead(Constant.LOG_READ.values()[pointer.getInt(7)]);
                    c.setDate(pointer.getLong(8));

                    list.add(c);
                }
                while (pointer.moveToNext());
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getCalls | Exception: " + e.getMessage());
        }
        finally
        {
            if (!pointer.isClosed() || pointer != null)
            {
                pointer.close();
            }
        }

        return list;
    }

    public int getUnreadCalls()
    {
        String[] args = {String.valueOf(Constant.LOG_TYPE.CALL.ordinal()), String.valueOf(Constant.LOG_READ.UNREAD.ordinal())};

        Cursor pointer = getReadableDatabase().query(DatabaseConstants.TABLE_LOGS, null, DatabaseConstants.LOGS_COL_TYPE + "=? AND " + DatabaseConstants.LOGS_COL_READ + "=?", args, null, null, null);

        // The count comes from the rows the cursor returns; it is not computed by a SQL COUNT.
        int count = pointer.getCount();
        pointer.close();

        return count;
    }

    public int setCallsRead()
    {
        String[] args = {String.valueOf(Constant.LOG_TYPE.CALL.ordinal()), String.valueOf(Constant.LOG_READ.UNREAD.ordinal())};

        ContentValues values = new ContentValues();
        values.put(DatabaseConstants.LOGS_COL_READ, Constant.LOG_READ.READ.ordinal());

        // Flips only unread call rows to read and returns how many changed, so 0 means nothing was
        // unread. Message rows are untouched.
        return getWritableDatabase().update(DatabaseConstants.TABLE_LOGS, values, DatabaseConstants.LOGS_COL_TYPE + "=? AND " + DatabaseConstants.LOGS_COL_READ + "=?", args);
    }

    public int deleteCall(Call c)
    {
        String[] args = new String[]{String.valueOf(c.getId()), String.valueOf(Constant.LOG_TYPE.CALL.ordinal())};
        // Both the id and the call type must match, so passing the id of a message row deletes
        // nothing. Returns the number of rows deleted.
        return getWritableDatabase().delete(DatabaseConstants.TABLE_LOGS, DatabaseConstants._ID + " = ? AND " + DatabaseConstants.LOGS_COL_TYPE + " = ?", args);
    }

    /**
     * Stores the message in the shared logs table with the MESSAGE type, and returns the new row
     * id, which is also set on the message.
     */
    public long addMessage(Message m)
    {
        ContentValues values = new ContentValues();
        values.put(DatabaseConstants.LOGS_COL_CONTACT_ID, m.getContact_id());
        values.put(DatabaseConstants.LOGS_COL_NUMBER, m.getNumber());
        values.put(DatabaseConstants.LOGS_COL_READ, m.getRead().ordinal());
        values.put(DatabaseConstants.LOGS_COL_TYPE, Constant.LOG_TYPE.MESSAGE.ordinal());

        values.put(DatabaseConstants.LOGS_COL_MESSAGE, m.getMessage());
        values.put(DatabaseConstants.LOGS_COL_MESSAGE_TYPE, m.getType().ordinal());

        values.put(DatabaseConstants.LOGS_COL_DATE, m.getDate());
        values.put(DatabaseConstants.LOGS_COL_IN_OUT, m.getInOut().ordinal());

        long id = getWritableDatabase().insert(DatabaseConstants.TABLE_LOGS, null, values);
        m.setId(id);

        BroadcastHelper.getInstance().fireOnNewMessage(m);

        return m.getId();
    }

    public ArrayList<Message> getMessages()
    {
        ArrayList<Message> list = new ArrayList<Message>();
        String[] args = {String.valueOf(Constant.LOG_TYPE.MESSAGE.ordinal())};

        // Returns only message rows, newest date first.
        Cursor pointer = getReadableDatabase().query(DatabaseConstants.TABLE_LOGS, null, DatabaseConstants.LOGS_COL_TYPE + " =?", args, null, null, DatabaseConstants.LOGS_COL_DATE + " DESC");

        try
        {
            if (pointer.moveToFirst())
            {
                do
                {
                    Message m = new Message();
                    m.setId(pointer.getLong(0));
                    m.setContact_id(pointer.getLong(1));
                    m.setNumber(pointer.getString(2));
                    m.setInOut(Constant.LOG_STATUS.values()[pointer.getInt(4)]);

                    m.setMessage(pointer.getString(5));
                    // Index 6 holds the message-type ordinal, which is only filled in for message
                    // rows.
                    m.setType(Constant.LOG_MSG_TYPE.values()[pointer.getInt(6)]);

                    m.setRead(Constant.LOG_READ.values()[pointer.getInt(7)]);
                    m.setDate(pointer.getLong(8));

                    list.add(m);
                }
                while (pointer.moveToNext());
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getMessages | Exception: " + e.getMessage());
        }
        finally
        {
            if (!pointer.isClosed() || pointer != null)
            {
                pointer.close();
            }
        }

        return list;
    }

    public int getUnreadMessages()
    {
        String[] args = {String.valueOf(Constant.LOG_TYPE.MESSAGE.ordinal()), String.valueOf(Constant.LOG_READ.UNREAD.ordinal())};

        Cursor pointer = getReadableDatabase().query(DatabaseConstants.TABLE_LOGS, null, DatabaseConstants.LOGS_COL_TYPE + "=? AND " + DatabaseConstants.LOGS_COL_READ + "=?", args, null, null, null);

        int count = pointer.getCount();
        pointer.close();

        return count;
    }

    public int setMessagesRead()
    {
        String[] args = {String.valueOf(Constant.LOG_TYPE.MESSAGE.ordinal()), String.valueOf(Constant.LOG_READ.UNREAD.ordinal())};

        ContentValues values = new ContentValues();
        values.put(DatabaseConstants.LOGS_COL_READ, Constant.LOG_READ.READ.ordinal());

        // Marks unread messages as read without affecting calls, and returns the count changed.
        return getWritableDatabase().update(DatabaseConstants.TABLE_LOGS, values, DatabaseConstants.LOGS_COL_TYPE + "=? AND " + DatabaseConstants.LOGS_COL_READ + "=?", args);
    }

    public int deleteMessage(Message m)
    {
        String[] args = new String[]{String.valueOf(m.getId()), String.valueOf(Constant.LOG_TYPE.MESSAGE.ordinal())};

        // The type condition keeps a call row with the same id from being deleted.
        return getWritableDatabase().delete(DatabaseConstants.TABLE_LOGS, DatabaseConstants._ID + " = ? AND " + DatabaseConstants.LOGS_COL_TYPE + " = ?", args);
    }

    public int clearData()
    {
        // With a null where clause, every call and message row is removed. Contacts and the user
        // row are kept. Listeners are notified only if at least one row went.
        int res = getWritableDatabase().delete(DatabaseConstants.TABLE_LOGS, null, null);

        if (res > 0)
        {
            BroadcastHelper.getInstance().fireOnDataClear();
        }
        return res;
    }

    //endregion
}
