// Stand-in for the AdMob SDK interface of the same name (not the real library): no reward is ever given.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
