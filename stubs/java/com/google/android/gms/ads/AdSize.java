// Stand-in for the AdMob SDK class of the same name (not the real library): banner size constants.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
