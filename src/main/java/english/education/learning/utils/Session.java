/*
 * Keeps app state in separate private SharedPreferences files: each setter writes, and each getter
 * reads, one file and key, with a default when nothing is stored. The user profile is the largest
 * group: setLogin fills seven keys, setUpdateUser rewrites six of them, setLogout blanks them, and
 * getLogin and isLogin read them back. getToken builds on setAccessToken by parsing its stored
 * string as JSON. Every method takes a Context and holds no state of its own.
 */
package english.education.learning.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Session {

    /**
     * Writes to its own "TOKEN" file; getToken does not read this value, since it parses what
     * setAccessToken stores.
     */
    public static void setToken(Context context, String access_token) {
        SharedPreferences pre = context.getSharedPreferences("TOKEN", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putString("access_token", access_token);
        // commit writes before returning; its boolean result is ignored here and in every other
        // setter.
        edit.commit();
    }


    public static void setDayGo(Context context, String day) {
        SharedPreferences pre = context.getSharedPreferences("TAU", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putString("day", day);
        edit.commit();
    }

    public static String getDayGo(Context context) {
        SharedPreferences pre = context.getSharedPreferences("TAU", Context.MODE_PRIVATE);
        // Returns "" when no day was ever set.
        return pre.getString("day", "");
    }
    //Function user sau khi dang nhap
    public static void setLogin(Context context, String username, String email, String phone, String cmnd, String fullname, String mst, String company) {
        // setLogin, setUpdateUser and setLogout share the "USER" file, and getLogin reads back the
        // same seven keys.
        SharedPreferences pre = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putString("username", username);
        edit.putString("email", email);
        edit.putString("phone", phone);
        edit.putString("cmnd", cmnd);
        edit.putString("fullname", fullname);
        edit.putString("mst", mst);
        edit.putString("company", company);
        edit.commit();
    }
    /**
     * Rewrites every profile field except username, so the login state reported by isLogin stays
     * the same.
     */
    public static void setUpdateUser(Context context, String phone, String cmnd, String email, String fullname, String mst, String company) {
        SharedPreferences pre = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();

        edit.putString("phone", phone);
        edit.putString("cmnd", cmnd);
        edit.putString("email", email);
        edit.putString("fullname", fullname);
        edit.putString("mst", mst);
        edit.putString("company", company);
        edit.commit();
    }

    /**
     * Blanks every field instead of removing it; getLogin returns "" either way, and the empty
     * username makes isLogin false.
     */
    public static void setLogout(Context context) {
        SharedPreferences pre = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putString("username", "");
        edit.putString("email", "");
        edit.putString("phone", "");
        edit.putString("cmnd", "");
        edit.putString("fullname", "");
        edit.putString("mst", "");
        edit.putString("company", "");
        edit.commit();
    }

    /**
     * Each missing key defaults to "", so the map always holds all seven keys.
     */
    public static HashMap<String, String> getLogin(Context context) {
        SharedPreferences pre = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        String username = pre.getString("username", "");
        String email = pre.getString("email", "");
        String phone = pre.getString("phone", "");
        String cmnd = pre.getString("cmnd", "");
        String fullname = pre.getString("fullname", "");
        String mst = pre.getString("mst", "");
        String company = pre.getString("company", "");

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("username", username);
        hashMap.put("email", email);
        hashMap.put("phone", phone);
        hashMap.put("cmnd", cmnd);
        hashMap.put("fullname", fullname);
        hashMap.put("mst", mst);
        hashMap.put("company", company);
        return hashMap;
    }

    public static boolean isLogin(Context context) {
        // Login is judged only by a non-empty username; the other profile fields are not checked.
        String username = getLogin(context).get("username");
        return !username.equals("");
    }

    public static void setRedirectLogin(Context context, String activity) {
        SharedPreferences pre = context.getSharedPreferences("REDIRECT", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putString("activity", activity);
        edit.commit();
    }

    public static String getRedirectLogin(Context context) {
        SharedPreferences pre = context.getSharedPreferences("REDIRECT", Context.MODE_PRIVATE);
        // Returns "" when no redirect target is stored.
        return pre.getString("activity", "");
    }

    public static void setPTTT(Context context, boolean pttt) {
        // Mode 0 is the value of Context.MODE_PRIVATE, so this file is private like the others.
        SharedPreferences pre = context.getSharedPreferences("PTTT", 0);
        SharedPreferences.Editor edit = pre.edit();
        edit.putBoolean("tructuyen", pttt);
        edit.commit();
    }

    public static boolean getPTTT(Context context) {
        SharedPreferences pre = context.getSharedPreferences("PTTT", 0);
        // Defaults to false when never set.
        boolean pttt = pre.getBoolean("tructuyen", false);
        return pttt;
    }

    /**
     * Stores the whole string unparsed; getToken later expects it to be a JSON object with an
     * "access_token" field.
     */
    public static void setAccessToken(Context context, String token) {
        SharedPreferences pre = context.getSharedPreferences("ACCESS_TOKEN", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putString("data", token);
        edit.commit();
    }

    public static String getAccessToken(Context context) {
        SharedPreferences pre = context.getSharedPreferences("ACCESS_TOKEN", Context.MODE_PRIVATE);
        // Returns "" when unset, which getToken cannot parse.
        return pre.getString("data", "");
    }

    /**
     * Reads the "access_token" field of the JSON stored by setAccessToken, so a stored
     * {"access_token":"x"} gives "x". An unset value ("") or JSON without that field throws
     * JSONException, which is logged, and "" is returned.
     */
    public static String getToken(Context context) {
        String access_token = "";
        try {
            JSONObject jsonObj = new JSONObject(getAccessToken(context));
            access_token = jsonObj.getString("access_token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return access_token;
    }


    public static void setLangSwitch(Context context, String lang) {
        SharedPreferences pre = context.getSharedPreferences("LANG_SWITCH", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putString("lang", lang);
        edit.commit();
    }

    public static String getLangSwitch(Context context) {
        SharedPreferences pre = context.getSharedPreferences("LANG_SWITCH", Context.MODE_PRIVATE);
        // Defaults to "english-english" when no language has been chosen.
        return pre.getString("lang", "english-english");
    }

    public static void setNotificationsSwitch(Context context, boolean value) {
        SharedPreferences pre = context.getSharedPreferences("NOTIFICATIONS_SWITCH", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putBoolean("switch", value);
        edit.commit();
    }

    public static boolean getNotificationsSwitch(Context context) {
        SharedPreferences pre = context.getSharedPreferences("NOTIFICATIONS_SWITCH", Context.MODE_PRIVATE);
        // Notifications count as on until they are switched off.
        return pre.getBoolean("switch", true);
    }
}
