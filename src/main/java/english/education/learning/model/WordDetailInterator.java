/*
 * Handles the data behind one word's detail: its HTML content in one of two dictionaries, its
 * favourite flag, and voice recordings saved as database rows with file paths. The lang string
 * picks the tables. "english-english" selects english and favourite_es, and any other value
 * selects se and favourite_se. WordDetail returns a stored row that has status 1; otherwise it
 * sends a GET request with a bearer token through Volley and writes the result back with
 * UpdateContent. Recording deletion removes an audio file only after its row is deleted.
 * SetFavourite and DeleteGhiAmById use the repo field inherited from Interator, while the other
 * methods get their own helper.
 */
package english.education.learning.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import english.education.learning.R;
import english.education.learning.model.database.DatabaseHelper;
import english.education.learning.model.entity.Record;
import english.education.learning.utils.App;
import english.education.learning.utils.Contants;
import english.education.learning.utils.NetworkUtils;
import english.education.learning.utils.Session;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WordDetailInterator extends Interator {
    private Context context;


    public WordDetailInterator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The row is looked up by id, but the server is queried by mpa and lang, and its answer is
     * saved under the same id in the table that lang selected.
     */
    public void WordDetail(final int id, final String mpa, final String lang, final LoadCallBackListenerOut<String> listener) {
        final String table;
        if (lang.equals("english-english")) {
            table = "english";
        } else {
            table = "se";
        }
        // The anonymous callbacks capture repo and table, so the write-back goes to the table the
        // lookup used.
        final DatabaseHelper repo = new DatabaseHelper(context);
        SQLiteDatabase db = repo.getWritableDatabase();
        // Because id is an int, concatenating it still yields a numeric condition. Only rows with
        // status 1 count as cached.
        Cursor cursor = db.rawQuery("SELECT id,word,mpa,content FROM " + table + " WHERE id = " + id + " AND status = 1 LIMIT 1", null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            String content = cursor.getString(3);
            cursor.close();
            listener.onSuccess(content);
        } else {
            cursor.close();
            if (NetworkUtils.hasNetWork(context)) {
                String url = Contants.API_WORD_DETAIL + "?mpa=" + mpa + "&lang=" + lang;
                StringRequest stringRequest = new StringRequest(Request.Method.GET,
                        url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                // Without code 1 or with malformed JSON, this placeholder is
                                // shown and saved with status "0", so the word is fetched again.
                                String content = "<p class=\"no_result\">No Result</p>";
                                String status = "0";
                                try {
                                    JSONObject json = new JSONObject(s);
                                    int code = Integer.parseInt(json.getString("code"));
                                    if (code == 1) {
                                        JSONObject data = json.getJSONObject("data");
                                        content = data.getString("content");
                                        status = "1";
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Content is delivered before it is saved. A "No Result"
                                // placeholder is saved with status "0", so the next call for this
                                // id asks the server again.
                                listener.onSuccess(content);
                                repo.UpdateContent(table, id, content, status);
                            }
                        },
                        new Response.ErrorListener() {
                            // A failed request reaches the listener as an error with a retry
                            // message.
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                listener.onErrorNoNetwork(context.getResources().getString(R.string.again));
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("Authorization", "Bearer " + Session.getToken(context));
                        return params;
                    }
                };
                App.getInstance().addToRequestQueue(stringRequest);
            } else {
                // Without a network connection the listener gets a fixed English message, and
                // nothing is stored.
                listener.onErrorNoNetwork("No connect network!");
            }
        }
    }

    /**
     * Reports true when the selected favourite table holds at least one row for word_id, otherwise
     * false. The listener is called before the method returns.
     */
    public void CheckFavourite(String lang, int word_id, final LoadCallBackListenerOut<Boolean> listenerOut) {
        final DatabaseHelper repo = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = repo.getWritableDatabase();
        String table_favourite;
        if (lang.equals("english-english")) {
            table_favourite = "favourite_es";
        } else {
            table_favourite = "favourite_se";
        }
        Cursor cursor = db.rawQuery("SELECT id,word_id FROM " + table_favourite + " WHERE word_id = " + word_id + " LIMIT 1", null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            cursor.close();
            listenerOut.onSuccess(true);
        } else {
            cursor.close();
            listenerOut.onSuccess(false);
        }
    }

    /**
     * A state of 1 removes the favourite and 0 adds it. Any other value does nothing and never
     * calls the listener.
     */
    public void SetFavourite(String lang, int word_id, int state, final LoadCallBackListenerOut<Boolean> listenerOut) {
        // delete favourite
        if (state == 1) {
            boolean bol = false;
            long row;
            if (lang.equals("english-english")) {
                row = repo.deleteFavouriteES(word_id);
            } else {
                row = repo.deleteFavouriteSE(word_id);
            }
            // The boolean reads as the new favourite state: deleting at least one row gives false
            // (no longer a favourite), and deleting nothing gives true. For example, row = 1 leads
            // to false.
            if (row <= 0) {// delete no done
                bol = true;
            } else {//deleted
                bol = false;
            }
            listenerOut.onSuccess(bol);
        } else {//chua favourite
            if (state == 0) {
                boolean bol = false;
                long row;
                if (lang.equals("english-english")) {
                    row = repo.addFavouriteES(word_id);
                } else {
                    row = repo.addFavouriteSE(word_id);
                }
                // A positive value from the add call counts as added and gives true, which again
                // matches the new favourite state.
                if (row > 0) {//add done
                    bol = true;
                } else {//add no done
                    bol = false;
                }

                listenerOut.onSuccess(bol);
            }
        }

    }

    /**
     * Inserts the record, then sets its id to the returned long cast to int and returns the same
     * object.
     */
    public Record AddGhiAm(Record record) {
        DatabaseHelper repo = new DatabaseHelper(context);
        repo.getWritableDatabase();
        long row = repo.AddRecord(record);
        record.setId((int) row);
        Log.d("T1", "R:" + (int) row);
        return record;
    }

    /**
     * Returns the helper's update result cast to int.
     */
    public int UpdateGhiAm(Record record) {
        DatabaseHelper repo = new DatabaseHelper(context);
        repo.getWritableDatabase();
        return (int) repo.UpdateRecord(record);
    }

    /**
     * Deletes every record row with this status and then its audio file. A file is removed only
     * when deleting its row reports a positive count.
     */
    public void DeleteGhiAmByStatus(int status) {
        DatabaseHelper repo = new DatabaseHelper(context);
        SQLiteDatabase db = repo.getWritableDatabase();
        // get all records with this status from sqlite
        Cursor c = db.rawQuery("SELECT id,name,path FROM record WHERE status = " + status, null);
        c.moveToFirst();
        try {
            while (!c.isAfterLast()) {
                int id = Integer.parseInt(c.getString(0));
                String path = c.getString(2);
                // delete this record
                if (repo.DeleteRecordById(id) > 0) {//xoa thanh cong
                    // delete the audio file
                    File f = new File(path);
                    if (f.exists()) {
                        f.delete();
                    }
                }
                // di chuyen den cac vi tri tiep theo
                c.moveToNext();
            }
        } catch (Exception e) {
            // An exception ends the loop, so rows after the failing one are left in place.
            e.printStackTrace();
        }
    }

    /**
     * Uses the record's id and path as given. If no row is deleted, the file is kept.
     */
    public void DeleteGhiAmById(Record record) {

        if (repo.DeleteRecordById(record.getId()) > 0) {//xoa thanh cong
            // delete the audio file
            File f = new File(record.getPath());
            if (f.exists()) {
                f.delete();
            }
        }
    }
}
