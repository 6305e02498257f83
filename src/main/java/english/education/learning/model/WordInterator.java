/*
 * Builds the word lists for the favourites, history and recent screens, and keeps those lists and
 * the saved recordings. Each list query joins the dictionary table chosen by lang with a list
 * table on word_id and sorts by the list table's id in descending order. Only mpa is decoded with
 * the cipher key. GetListFavourite and GetListHistory use the db and repo fields inherited from
 * Interator, while GetListRecent and GetListRecord open their own helper. Each list method calls
 * its listener once, before it returns, with whatever rows were read.
 */
package english.education.learning.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import english.education.learning.model.database.DatabaseHelper;
import english.education.learning.model.entity.Record;
import english.education.learning.model.entity.Word;
import english.education.learning.utils.AES256Cipher;
import english.education.learning.utils.Contants;

import java.util.ArrayList;

public class WordInterator extends Interator {
    private Context context;

    public WordInterator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns only the words that have a row in favourite_es or favourite_se, with higher
     * favourite ids first.
     */
    public void GetListFavourite(String lang, final LoadCallBackListenerOut<ArrayList<Word>> listenerOut) {
        ArrayList<Word> list = new ArrayList<>();
        String table;
        String table_favourite;
        if (lang.equals("english-english")) {
            table = "english";
            table_favourite = "favourite_es";
        } else {
            table = "se";
            table_favourite = "favourite_se";
        }
        // get all data from sqlite
        Cursor c = db.rawQuery("SELECT w.id,w.word,w.mpa,w.spelling,w.mp3,w.status FROM " + table
                + " w JOIN " + table_favourite + " f ON w.id = f.word_id ORDER BY f.id DESC", null);
        c.moveToFirst();
        try {
            while (!c.isAfterLast()) {
                int id = Integer.parseInt(c.getString(0));
                String wd = c.getString(1);
                String mpa = c.getString(2);
                String spelling = c.getString(3);
                String mp3 = c.getString(4);
                // Status is parsed from its text. A null or non-numeric value throws, which ends
                // the loop and leaves only the earlier rows in the list.
                int status = Integer.parseInt(c.getString(5));
                // Only mpa is decoded. The word column is used as it was read.
                mpa = AES256Cipher.AES_Decode(mpa, Contants.KEY_CIPHER);
                // Columns that this query does not select are filled with "".
                Word w = new Word(id, wd, mpa, "", "", spelling, mp3, "", "", status);

                //add them vao list
                list.add(w);

                // di chuyen den cac vi tri tiep theo
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.close();
        db.close();
        listenerOut.onSuccess(list);
    }
    /**
     * Joins with recent_es or recent_se, so the result comes from the same tables that
     * GetListRecent reads.
     */
    public void GetListHistory(String lang, final LoadCallBackListenerOut<ArrayList<Word>> listenerOut) {
        ArrayList<Word> list = new ArrayList<>();
        String table;
        String table_recent;
        if (lang.equals("english-english")) {
            table = "english";
            table_recent = "recent_es";
        } else {
            table = "se";
            table_recent = "recent_se";
        }
        // get all data from sqlite
        Cursor c = db.rawQuery("SELECT w.id,w.word,w.mpa,w.spelling,w.mp3,w.status FROM " + table
                + " w JOIN " + table_recent + " f ON w.id = f.word_id ORDER BY f.id DESC", null);
        c.moveToFirst();
        try {
            while (!c.isAfterLast()) {
                int id = Integer.parseInt(c.getString(0));
                String wd = c.getString(1);
                String mpa = c.getString(2);
                String spelling = c.getString(3);
                String mp3 = c.getString(4);
                int status = Integer.parseInt(c.getString(5));
                mpa = AES256Cipher.AES_Decode(mpa, Contants.KEY_CIPHER);
                Word w = new Word(id, wd, mpa, "", "", spelling, mp3, "", "", status);

                //add them vao list
                list.add(w);

                // di chuyen den cac vi tri tiep theo
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.close();
        db.close();
        listenerOut.onSuccess(list);
    }
    /**
     * Adds word_id through the inherited repo. The listener is not called.
     */
    public void SaveHistorySearchWord(int word_id, final LoadCallBackListenerOut<Boolean> listenerOut) {
        repo.addHistory(word_id);
    }

    /**
     * Any lang other than "english-english" writes to the SE recent table.
     */
    public void SaveRecentSearchWord(String lang, int word_id) {
        final DatabaseHelper repo = DatabaseHelper.getInstance(context);
        if (lang.equals("english-english")) {
            repo.addRecentES(word_id);
        } else {
            repo.addRecentSE(word_id);
        }
    }

    /**
     * Same query shape as the other lists, but it opens the database through the DatabaseHelper
     * singleton and closes it after reading.
     */
    public void GetListRecent(String lang, final LoadCallBackListenerOut<ArrayList<Word>> listenerOut) {
        ArrayList<Word> list = new ArrayList<>();
        final DatabaseHelper repo = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = repo.getWritableDatabase();
        String table;
        String table_recent;
        if (lang.equals("english-english")) {
            table = "english";
            table_recent = "recent_es";
        } else {
            table = "se";
            table_recent = "recent_se";
        }
        // get all data from sqlite
        Cursor cursor = db.rawQuery("SELECT w.id,w.word,w.mpa,w.spelling,w.mp3,w.status FROM " + table
                + " w JOIN " + table_recent + " r ON w.id = r.word_id ORDER BY r.id DESC", null);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                // khởi tạo Word từ dữ liệu lấy đc từ cursor
                int id = Integer.parseInt(cursor.getString(0));
                String wd = cursor.getString(1);
                String mpa = cursor.getString(2);
                String spelling = cursor.getString(3);
                String mp3 = cursor.getString(4);
                int status = Integer.parseInt(cursor.getString(5));
                mpa = AES256Cipher.AES_Decode(mpa, Contants.KEY_CIPHER);
                Word w = new Word(id, wd, mpa, "", "", spelling, mp3, "", "", status);

                //add them vao list
                list.add(w);

                // di chuyen den cac vi tri tiep theo
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        listenerOut.onSuccess(list);
    }

    /**
     * Clears the favourites of one dictionary only. Any lang other than "english-english" clears
     * the SE list.
     */
    public void DeleteAllFavorites(String lang) {
        if (lang.equals("english-english")) {
            repo.DeleteAllFavoritesES();
        } else {
            repo.DeleteAllFavoritesSE();
        }
    }

    /**
     * Clears the history of one dictionary, picked by lang the same way as the favourites.
     */
    public void DeleteAllHistory(String lang) {
        if (lang.equals("english-english")) {
            repo.DeleteAllHistoryES();
        } else {
            repo.DeleteAllHistorySE();
        }
    }

    public ArrayList<Word> ListWordNoStatus() {
        return repo.ListWordNoStatus();
    }

    /**
     * Lists only recordings with status 1, newest id first, keeping each row's created text.
     */
    public void GetListRecord(final LoadCallBackListenerOut<ArrayList<Record>> listenerOut) {
        ArrayList<Record> list = new ArrayList<>();
        final DatabaseHelper repo = new DatabaseHelper(context);
        SQLiteDatabase db = repo.getWritableDatabase();
        // get all data from sqlite
        Cursor c = db.rawQuery("SELECT id,name,path,created FROM record WHERE status = 1 ORDER BY id DESC", null);
        c.moveToFirst();
        try {
            while (!c.isAfterLast()) {
                // khởi tạo class từ dữ liệu lấy đc từ cursor
                int id = Integer.parseInt(c.getString(0));
                String name = c.getString(1);
                String path = c.getString(2);
                String created = c.getString(3);
                // Unselected fields are set to "" and 0.
                Record record = new Record(id, name, path, "", 0, created);
                //add them vao list
                list.add(record);
                // di chuyen den cac vi tri tiep theo
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.close();
        db.close();
        // The list may be partial if a row failed to parse.
        listenerOut.onSuccess(list);
    }
}
