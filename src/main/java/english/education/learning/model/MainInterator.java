/*
 * Handles two lookups for the main screen. CheckVersion sends the app version to the server with a
 * bearer token through the shared Volley queue and passes the raw answer on. SearchWord reads
 * matching rows from the local database and builds Word objects synchronously. Both report through
 * a LoadCallBackListenerOut: CheckVersion calls back later on the main thread, SearchWord before
 * it returns.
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

/**
 * The version check against the server and the word search of the main screen.
 */
public class MainInterator {

    Context context;

    public MainInterator(Context context) {
        this.context = context;
    }

    /**
     * Hands the server's answer ({"update","payment"}) to the listener as it is, on the main thread.
     */
    public void CheckVersion(String version, final LoadCallBackListenerOut<String> listener) {
        if (NetworkUtils.hasNetWork(context)) {
            String url = Contants.API_CHECK_VERSION + "?version=" + version;
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // The body is not parsed here, so the listener must read the JSON
                            // itself.
                            listener.onSuccess(s);
                        }
                    },
                    new Response.ErrorListener() {
                        // Network errors are ignored, as in OxfordInterator.
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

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
            // Offline, the listener gets the localized no_internet text instead of a server
            // answer.
            listener.onErrorNoNetwork(context.getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Words starting with phrase, from the "english" table for "english-english" and "se" otherwise.
     */
    public void SearchWord(String phrase, String dict, final LoadCallBackListenerOut<ArrayList<Word>> listener) {
        ArrayList<Word> list = new ArrayList<>();
        // Any non-null dict other than the constant selects the se table; a null dict throws here.
        String table = dict.equals(Contants.DICT_ENGLISH_12) ? "english" : "se";
        DatabaseHelper repo = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = repo.getWritableDatabase();
        // The table name can be concatenated because it is always one of the two literals above,
        // while phrase is bound. Example: phrase ab becomes ab% and matches words that begin with
        // ab; an empty phrase becomes % and matches every row; a % or _ inside phrase acts as a
        // LIKE wildcard.
        Cursor c = db.rawQuery("SELECT id,word,mpa,spelling,mp3,status FROM " + table + " WHERE word LIKE ?",
                new String[]{phrase + "%"});
        c.moveToFirst();
        try {
            while (!c.isAfterLast()) {
                int id = Integer.parseInt(c.getString(0));
                String wd = c.getString(1);
                // mpa is stored encoded; a decode failure ends the list there.
                String mpa = AES256Cipher.AES_Decode(c.getString(2), Contants.KEY_CIPHER);
                String spelling = c.getString(3);
                String mp3 = c.getString(4);
                int status = Integer.parseInt(c.getString(5));
                // Only id, word, mpa, spelling, mp3 and status come from the row; the other text
                // fields of Word are left empty.
                list.add(new Word(id, wd, mpa, "", "", spelling, mp3, "", "", status));
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.close();
        // The database is closed before the callback, so the listener gets a finished list and no
        // open cursor.
        db.close();
        listener.onSuccess(list);
    }
}
