/*
 * Talks to the video API through the app's shared Volley queue. GetPostVideoServer fetches one
 * page of a category and turns each JSON item into a Video, while AddPostVideoHits and
 * AddPostVideoLike each send a single count request by id through SendCount. Every request carries
 * a bearer token from Session, added in getHeaders, and answers come back through a
 * LoadCallBackListenerOut on the main thread. The Context given to the constructor is used for the
 * network check and the token lookup.
 */
package english.education.learning.learningenglish.model;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import english.education.learning.model.LoadCallBackListenerOut;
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
 * Loads the videos of a category page by page from the server and counts their views and likes.
 */
public class VideoInterator {

    Context context;

    public VideoInterator(Context context) {
        this.context = context;
    }

    /**
     * Pages start at 1. onSuccess gets the videos of the page (empty past the last page or when the
     * code is not 1); offline or on a request error onErrorNoNetwork gets an empty list. One of the
     * two fires per call.
     */
    public void GetPostVideoServer(int page, int limit, String categoryCode, final LoadCallBackListenerOut<ArrayList<Video>> listener) {
        if (NetworkUtils.hasNetWork(context)) {
            // Example: page 2, limit 10 and code news give ?page=2&limit=10&category=news after
            // the list endpoint; the code goes in as it is.
            String url = Contants.API_VIDEO_LIST + "?page=" + page + "&limit=" + limit + "&category=" + categoryCode;
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            ArrayList<Video> list = new ArrayList<>();
                            try {
                                JSONObject json = new JSONObject(s);
                                // The code arrives as a string and is parsed to an int before the
                                // comparison.
                                int code = Integer.parseInt(json.getString("code"));
                                if (code == 1) {
                                    JSONArray data = json.getJSONArray("data");
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject item = data.getJSONObject(i);
                                        // Every field is required: a missing or mistyped key
                                        // throws JSONException, which ends the loop, and the
                                        // videos parsed before it still go to onSuccess.
                                        list.add(new Video(item.getInt("id"), item.getString("title"),
                                                item.getString("image"), item.getString("video"),
                                                item.getInt("duration"), item.getInt("hits"),
                                                item.getInt("like"), item.getString("published_at")));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // This runs even after a JSON error, so the caller sees a malformed
                            // answer as a short or empty page.
                            listener.onSuccess(list);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            listener.onErrorNoNetwork(new ArrayList<Video>());
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", "Bearer " + Session.getToken(context));
                    return params;
                }
            };
            // The request runs on the queue from App, and this method returns before any answer
            // arrives.
            App.getInstance().addToRequestQueue(stringRequest);
        } else {
            listener.onErrorNoNetwork(new ArrayList<Video>());
        }
    }

    public void AddPostVideoHits(int id) {
        SendCount(Contants.API_VIDEO_HITS + "?id=" + id);
    }

    /**
     * Counts one like; the server is not told an unlike apart.
     */
    public void AddPostVideoLike(int id) {
        SendCount(Contants.API_VIDEO_LIKE + "?id=" + id);
    }

    /**
     * Fire and forget: the answer and any error are ignored.
     */
    private void SendCount(String url) {
        // No network check is made here; offline, the request just fails into the empty error
        // listener.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                    }
                },
                new Response.ErrorListener() {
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
    }
}
