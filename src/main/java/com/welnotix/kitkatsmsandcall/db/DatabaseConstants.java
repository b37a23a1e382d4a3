/*
 * Table and column names shared by the SQL in Database, which must use the same strings when
 * creating and querying tables.
 */
package com.welnotix.kitkatsmsandcall.db;

import android.provider.BaseColumns;

/**
 * Inherits _ID, which is "_id", from BaseColumns. It serves as the primary key of all three
 * tables.
 */
public interface DatabaseConstants extends BaseColumns
{
    //region Constants

    static final String TABLE_USERS = "users";
    static final String USER_COL_PASS = "users_pass";

    static final String TABLE_CONTACT = "contacts";
    static final String CONTACT_COL_NAME = "contacts_name";
    static final String CONTACT_COL_NUMBER = "contacts_number";
    static final String CONTACT_COL_BLOCK_CALLS = "contacts_blockcalls";
    static final String CONTACT_COL_BUSY_MSG = "contacts_busymsg";
    static final String CONTACT_COL_IMAGE = "contacts_image";

    /**
     * A single table stores both calls and messages; LOGS_COL_TYPE holds the LOG_TYPE ordinal that
     * separates them.
     */
    static final String TABLE_LOGS = "logs";
    static final String LOGS_COL_CONTACT_ID = "logs_contact_id";
    static final String LOGS_COL_NUMBER = "logs_number";
    static final String LOGS_COL_TYPE = "logs_type";

    static final String LOGS_COL_IN_OUT = "logs_in_out";
    static final String LOGS_COL_MESSAGE = "logs_message";
    static final String LOGS_COL_MESSAGE_TYPE = "logs_message_type";
    static final String LOGS_COL_READ = "logs_read";
    static final String LOGS_COL_DATE = "logs_date";
    /**
     * Declared as the last column of the logs table, at cursor index 9.
     */
    public static final String LOGS_COL_IMAGES_PATH = "logs_images_path";

    //endregion

}
