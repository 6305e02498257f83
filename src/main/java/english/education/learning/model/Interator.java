/*
 * Base class that opens a writable database through DatabaseHelper when built; subclasses query db
 * directly, and the ones here close it after a single call.
 */
package english.education.learning.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import english.education.learning.model.database.DatabaseHelper;

public class Interator {
    public Context context;
    public DatabaseHelper repo;
    public SQLiteDatabase db;
    public Interator(Context context){
        this.context = context;
        repo = new DatabaseHelper(context);
        db= repo.getWritableDatabase();
    }
}
