/*
 * Offers a static check of the external storage write permission.
 */
package english.education.learning.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class Permission {
    /**
     * Tells whether WRITE_EXTERNAL_STORAGE is granted.
     */
    public static boolean CheckPermissionStorage(Context context) {
        // Only reports the state: a denied permission and one never requested both give false, and
        // nothing is requested here.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
