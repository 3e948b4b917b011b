package com.ixtafen.event.database;

import android.content.Context;

import com.ixtafen.event.database.dao.DaoMaster;

/**
 * Opens the local event database; schema version 1 has no upgrade yet.
 */
public class EventOpenHelper extends DaoMaster.OpenHelper {
    private static final String DB_NAME = "ew_event.db";

    public EventOpenHelper(Context context) {
        super(context, DB_NAME);
    }
}
