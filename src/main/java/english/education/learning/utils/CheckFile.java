/*
 * Looks for folder/file first under external storage, then under the app's files directory. It
 * returns the first existing path as a string, or an empty string when neither exists.
 */
package english.education.learning.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CheckFile {
    public static String isFileExist(Context context,String folder,String file){
        String path="";
        File f = new File(Environment.getExternalStorageDirectory() +"/"+folder+"/"+ file);
        if (f.exists()) {
            path = f+"";
        }else {
            File f1 = new File(context.getFilesDir().getAbsolutePath()+"/"+folder+"/"+ file);
            if (f1.exists()) {
                path = f1+"";
            }
        }
        return path;
    }

}
