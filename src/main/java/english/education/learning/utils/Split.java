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
            // Uses only the text before the first dot. For example, "x/v1.2/song.mp3" gives
            // "v1.mp3", so a dot in any directory name truncates the name.
            String[] path_name = slit[0].split("\\/");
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
