package english.education.learning.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import english.education.learning.model.entity.Learning;
import english.education.learning.utils.AES256Cipher;
import english.education.learning.utils.App;
import english.education.learning.utils.Contants;
import english.education.learning.utils.NetworkUtils;
import english.education.learning.utils.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lessons of the "learning" table, new lessons from the server, and the lesson favourites and
 * history. Local lists call back before returning; server answers arrive on the main thread.
 */
public class LearningInterator extends Interator {
    private Context context;
    private int firstPageTopId = Integer.MAX_VALUE;
    private static final String COLUMNS = "l.id,l.title,l.code,l.level,l.description,l.image,l.audio,l.video,"
            + "l.words,l.content,l.published_at,l.duration,l.status";

    public LearningInterator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Page of 10 lessons, highest id first. Pages start at 1. Later pages go on below the newest id
     * that page 1 returned, so lessons stored since (already on top of the caller's list) don't
     * shift them.
     */
    public void GetListPost(int page, final LoadCallBackListenerOut<ArrayList<Learning>> listenerOut) {
        ArrayList<Learning> list = GetList("SELECT " + COLUMNS + " FROM learning l WHERE l.id <= ? ORDER BY l.id DESC LIMIT 10 OFFSET ?",
                new String[]{String.valueOf(page == 1 ? Integer.MAX_VALUE : firstPageTopId), String.valueOf((page - 1) * 10)});
        if (page == 1) {
            firstPageTopId = list.isEmpty() ? Integer.MAX_VALUE : list.get(0).getId();
        }
        listenerOut.onSuccess(list);
    }

    public void GetListPostSearch(int page, String keyword, final LoadCallBackListenerOut<ArrayList<Learning>> listenerOut) {
        listenerOut.onSuccess(GetList("SELECT " + COLUMNS + " FROM learning l WHERE l.title LIKE ? ORDER BY l.id DESC LIMIT 10 OFFSET ?",
                new String[]{"%" + keyword + "%", String.valueOf((page - 1) * 10)}));
    }

    /**
     * Lessons newer than lastId, in the server's order (ascending id). Each one is stored and handed
     * back. Offline or on a request error, onErrorNoNetwork gets an empty list.
     */
    public void GetPostServer(int lastId, final LoadCallBackListenerOut<ArrayList<Learning>> listenerOut) {
        if (NetworkUtils.hasNetWork(context)) {
            String url = Contants.API_POST_NEW + "?id=" + lastId;
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            ArrayList<Learning> list = new ArrayList<>();
                            try {
                                JSONObject json = new JSONObject(s);
                                int code = Integer.parseInt(json.getString("code"));
                                if (code == 1) {
                                    JSONArray data = json.getJSONArray("data");
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject item = data.getJSONObject(i);
                                        Learning learning = new Learning(item.getInt("id"), item.getString("title"),
                                                item.getString("code"), item.getInt("level"), item.getString("description"),
                                                item.getString("image"), item.getString("audio"), item.getString("video"),
                                                item.getString("words"), item.getString("content"), item.getString("published_at"),
                                                item.getInt("duration"), item.getInt("status"));
                                        // AddLearningItem encodes code/image/audio/video and skips ids it already has.
                                        repo.AddLearningItem(learning);
                                        list.add(learning);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            listenerOut.onSuccess(list);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            listenerOut.onErrorNoNetwork(new ArrayList<Learning>());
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
            listenerOut.onErrorNoNetwork(new ArrayList<Learning>());
        }
    }

    public void CheckFavourite(Learning learning, final LoadCallBackListenerOut<Boolean> listenerOut) {
        SQLiteDatabase db = repo.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT id FROM favourite WHERE learning_id = ? LIMIT 1",
                new String[]{String.valueOf(learning.getId())});
        boolean bol = cursor.moveToFirst();
        cursor.close();
        listenerOut.onSuccess(bol);
    }

    /**
     * currentState 1 removes the favourite and 0 adds it; the listener gets the new state.
     */
    public void SetFavourite(Learning learning, int currentState, final LoadCallBackListenerOut<Boolean> listenerOut) {
        if (currentState == 1) {
            long row = repo.DeleteFavourite(learning.getId());
            // Still a favourite when nothing was deleted.
            listenerOut.onSuccess(row <= 0);
        } else if (currentState == 0) {
            long row = repo.AddFavourite(learning.getId());
            listenerOut.onSuccess(row > 0);
        }
    }

    /**
     * Starred lessons, latest starred first.
     */
    public void GetListPostFavourite(final LoadCallBackListenerOut<ArrayList<Learning>> listenerOut) {
        listenerOut.onSuccess(GetList("SELECT " + COLUMNS + " FROM learning l JOIN favourite f ON l.id = f.learning_id ORDER BY f.id DESC", null));
    }

    /**
     * Read lessons, latest read first.
     */
    public void GetListPostHistory(final LoadCallBackListenerOut<ArrayList<Learning>> listenerOut) {
        listenerOut.onSuccess(GetList("SELECT " + COLUMNS + " FROM learning l JOIN history h ON l.id = h.learning_id ORDER BY h.id DESC", null));
    }

    /**
     * Records the lesson as read and completed. A lesson opened from a notification may not be stored
     * yet, so it is added first (AddLearningItem leaves a stored lesson as it is).
     */
    public void SaveHistory(Learning learning) {
        repo.AddLearningItem(learning);
        repo.addHistory2(learning.getId());
        repo.UpdateStatusLearning(learning.getId(), 1);
    }

    public void DeleteAllFavorites() {
        repo.DeleteAllFavorites();
    }

    public void DeleteAllHistory() {
        repo.DeleteAllHistory();
    }

    /**
     * Reads lesson rows (COLUMNS order), decoding code/image/audio/video. The database is asked
     * again each time, since the DatabaseHelper methods close it. A failing row ends the list there.
     */
    private ArrayList<Learning> GetList(String sql, String[] args) {
        ArrayList<Learning> list = new ArrayList<>();
        SQLiteDatabase db = repo.getWritableDatabase();
        Cursor c = db.rawQuery(sql, args);
        c.moveToFirst();
        try {
            while (!c.isAfterLast()) {
                int id = Integer.parseInt(c.getString(0));
                Learning learning = new Learning(id, c.getString(1), Decode(c.getString(2)), c.getInt(3),
                        c.getString(4), Decode(c.getString(5)), Decode(c.getString(6)), Decode(c.getString(7)),
                        c.getString(8), c.getString(9), c.getString(10), c.getInt(11), c.getInt(12));
                list.add(learning);
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.close();
        return list;
    }

    // audio (and video) may be null
    private static String Decode(String value) throws Exception {
        return (value == null) ? null : AES256Cipher.AES_Decode(value, Contants.KEY_CIPHER);
    }
}
