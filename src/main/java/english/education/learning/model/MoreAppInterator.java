/*
 * Fetches the list of other apps from a fixed endpoint through the app's shared Volley queue, with
 * a bearer token from Session, and turns each JSON item into a MoreApp of name, image and link. It
 * has only a static method and keeps no state; the Context passed in serves the network check and
 * the token lookup.
 */
package english.education.learning.model;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import english.education.learning.model.entity.MoreApp;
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
 * Loads the list of other apps from the server.
 */
public class MoreAppInterator {

    /**
     * onSuccess gets the apps of the answer (an empty list when the code is not 1). Offline or on a
     * request error, onErrorNoNetwork gets an empty list.
     */
    public static void GetListMoreApp(final Context context, final LoadCallBackListenerOut<ArrayList<MoreApp>> listener) {
        if (NetworkUtils.hasNetWork(context)) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    Contants.API_MORE_APP,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            ArrayList<MoreApp> list = new ArrayList<>();
                            try {
                                JSONObject json = new JSONObject(s);
                                // The code arrives as a string and is parsed before the
                                // comparison.
                                int code = Integer.parseInt(json.getString("code"));
                                if (code == 1) {
                                    JSONArray data = json.getJSONArray("data");
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject item = data.getJSONObject(i);
                                        // name, image and link are all required: a missing key
                                        // throws JSONException, which ends the loop, and the apps
                                        // parsed before it are still delivered.
                                        list.add(new MoreApp(item.getString("name"), item.getString("image"), item.getString("link")));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // This is reached after a JSON error too, so the caller gets a
                            // malformed answer as a short or empty list, not as an error.
                            listener.onSuccess(list);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            listener.onErrorNoNetwork(new ArrayList<MoreApp>());
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", "Bearer " + Session.getToken(context));
                    return params;
                }
            };
            // Returns at once; the answer comes later on the main thread.
            App.getInstance().addToRequestQueue(stringRequest);
        } else {
            listener.onErrorNoNetwork(new ArrayList<MoreApp>());
        }
    }
}
