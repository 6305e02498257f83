package english.education.learning.utils;

import android.util.Log;

public class Split {
    //tao ten file tu duong dan mp3, them tien to noi
    public static String GetNameUrlMp3(String mp3, String noi) {
        String r = "";
        Log.d("T1", "PA:" + mp3);
        try {
            String[] slit = mp3.split("\\.");
            String duoi = slit[slit.length - 1];
            // Uses the text before the last dot, so a dot in the host or a directory name doesn't
            // cut it short: "http://a.b/x/v1.2/song.mp3" gives "song.mp3".
            String[] path_name = mp3.substring(0, mp3.lastIndexOf('.')).split("\\/");
            //Lay ten file
            String filename = path_name[path_name.length - 1] + "." + duoi;
            filename = noi + "_" + filename;
            r = filename;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.d("T1", "A:" + r);
        return r;
    }
}
