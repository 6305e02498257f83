/*
 * Reads words from a local SQLite table named word and gets one word's HTML content, from that
 * table when it is cached there and from a web API when it is not. SearchWord reads every row,
 * decodes the word column with AES256Cipher and the app's cipher key, and hands the list to the
 * listener before it returns. WordDetail returns a stored row that has status '1'. Otherwise, if
 * the device has a network connection, it sends a GET request with a bearer token through the
 * app's Volley queue, passes the content (or a "No Result" placeholder) to the listener and writes
 * it back to the table with a status. Both methods use the DatabaseHelper singleton.
 */
package english.education.learning.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import english.education.learning.R;
import english.education.learning.model.database.DatabaseHelper;
import english.education.learning.model.entity.Word;
import english.education.learning.utils.AES256Cipher;
import english.education.learning.utils.App;
import english.education.learning.utils.Contants;
import english.education.learning.utils.NetworkUtils;
import english.education.learning.utils.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OxfordInterator {

    Context context;

    public OxfordInterator(Context context) {
        this.context = context;
    }

    /**
     * Builds one Word per row and calls the listener once, after the loop, on the calling thread.
     */
    public void SearchWord(String mpa_name, final LoadCallBackListenerOut<ArrayList<Word>> listener) {
        ArrayList<Word> list = new ArrayList<>();
        String language_table_word = "word";

        DatabaseHelper repo = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = repo.getWritableDatabase();
        // get all data from sqlite
        Cursor c = db.rawQuery("SELECT id,word,type,entries,pronunciation FROM " + language_table_word, null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and the listener gets an empty list.
        c.moveToFirst();
        try {
            while (!c.isAfterLast()) {
                int id = Integer.parseInt(c.getString(0));
                String wd = c.getString(1);
                wd = AES256Cipher.AES_Decode(wd, Contants.KEY_CIPHER);

                String type = c.getString(2);
                String entries = c.getString(3);
                String pronunciation = "";
                // Pronunciation is kept only when it is longer than 10 characters. For example, a
                // 7-character value becomes "", and a 15-character value is kept.
                if (c.getString(4) != null && !c.getString(4).equals("") && c.getString(4).length() > 10) {
                    pronunciation = c.getString(4);
                }
                // Fields that this query does not select are filled with "" and the status with 0.
                Word w = new Word(id, wd, "", type, entries, "", "", "", pronunciation, 0);

                //add them vao list
                list.add(w);

                // di chuyen den cac vi tri tiep theo
                c.moveToNext();
            }
        } catch (Exception e) {
            // An exception ends the loop early, and the rows read before it are still delivered
            // below.
            e.printStackTrace();
        }
        c.close();
        db.close();
        listener.onSuccess(list);
    }

    /**
     * Uses the table as a cache keyed by id and falls back to the server only when no row with
     * status '1' exists.
     */
    public void WordDetail(final String id, final LoadCallBackListenerOut<String> listener) {
        final DatabaseHelper repo = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = repo.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT id,word,content FROM word WHERE id = ? AND status = '1' LIMIT 1", new String[]{String.valueOf(id)});
        // Rows saved with status '0' do not count as cached, so they fall through to a new
        // request.
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            String content = cursor.getString(2);
            cursor.close();
            listener.onSuccess(content);
        } else {
            cursor.close();
            if (NetworkUtils.hasNetWork(context)) {
                String url = Contants.API_WORD_DETAIL_PICTURE_OXFORD + "?id=" + id;
                StringRequest stringRequest = new StringRequest(Request.Method.GET,
                        url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                // The default "No Result" HTML is delivered when the server code
                                // is not 1 or the JSON cannot be parsed.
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
                                // The caller gets the content first, and it is stored afterwards.
                                listener.onSuccess(content);
                                // The "No Result" placeholder is stored with status "0", so later
                                // lookups retry the server for this id.
                                repo.UpdateContentOxford(id, content, status);
                            }
                        },
                        new Response.ErrorListener() {
                            // A failed request reaches the listener as an error with a retry
                            // message.
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // A Volley error stores nothing, so the next call for this id
                                // requests it again.
                                listener.onErrorNoNetwork(context.getResources().getString(R.string.again));
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<String, String>();
                        // The token is read from Session each time Volley asks for headers, so a
                        // token changed after the call is made is still picked up.
                        params.put("Authorization", "Bearer " + Session.getToken(context));
                        return params;
                    }
                };
                // The request runs asynchronously, and WordDetail returns before either callback
                // runs.
                App.getInstance().addToRequestQueue(stringRequest);
            } else {
                // Without a network connection the listener gets the no_internet string and
                // nothing is stored.
                listener.onErrorNoNetwork(context.getResources().getString(R.string.no_internet));
            }
        }
    }
}
