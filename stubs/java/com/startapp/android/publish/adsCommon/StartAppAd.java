// Stand-in for the StartApp SDK class of the same name (not the real library): holds no ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }
}
