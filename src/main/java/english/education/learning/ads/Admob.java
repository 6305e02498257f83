/*
 * Shows Google Mobile Ads banners, interstitials and rewarded videos, with the StartApp SDK as the
 * banner fallback. Each banner method adds a hidden AdView to the bottom of the wrapper layout and
 * requests an ad. It makes the view visible only once that ad loads, and on a failed load it hands
 * the same wrapper to StartApp, which tries its own banner. The full-screen methods show their ad
 * as soon as it loads and report the outcome through the nested Listener. The one Context given to
 * the constructor is used by every ad, view and fallback created here.
 */
package english.education.learning.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import english.education.learning.R;

/**
 * Holds only the Context, and each call builds its own ad objects, so nothing is kept between
 * calls and calling a banner method twice adds two banners.
 */
public class Admob {
    private Context context;

    // Contructor
    public Admob(Context context) {
        this.context = context;
    }

    // Initialize AdMob Banner
    public void BannerFooter(final String resource, final RelativeLayout rlWrapper, final RelativeLayout rlContent) {
        final AdView adView = new AdView(context);
        // The fixed id R.id.adView lets rlContent be laid out ABOVE the banner; the StartApp
        // fallback gives its banner the same id, so that rule works for either provider.
        adView.setId(R.id.adView);
        // The view starts hidden so the wrapper shows no blank strip while the request is pending
        // or after it fails.
        adView.setVisibility(View.GONE);
        adView.setAdUnitId(resource);
        adView.setAdSize(AdSize.SMART_BANNER);
        // Full width, wrapped height, pinned to the bottom and centred in rlWrapper.
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(parms);
        rlWrapper.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // ABOVE refers to the banner id, so rlContent fills the wrapper except the strip
                // the banner takes at the bottom.
                lp.addRule(RelativeLayout.ABOVE, adView.getId());
                rlContent.setLayoutParams(lp);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);

                // rlContent is reset to fill the whole wrapper with no ABOVE rule before the
                // fallback runs; StartApp adds that rule again only if its own banner arrives.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                rlContent.setLayoutParams(lp);

                // Fallback: a new StartApp instance adds a second banner view to the same wrapper,
                // while the failed AdView stays in it, hidden.
                StartApp adsProvide = new StartApp(context);
                adsProvide.BannerFooter(rlWrapper, rlContent);
            }
        });

    }


    /**
     * Loads an interstitial and shows it as soon as it loads. listener.onAdLoaded fires after
     * show(), and a load failure reaches listener.onAdFailedToLoad.
     */
    public void VideoAds(String resource, final Listener listener) {
        final InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(resource);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);
        // Prepare an Interstitial Ad Listener
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("AdsI", "onAdLoaded");
                // If isLoaded() is false here, neither show() nor listener.onAdLoaded runs, and
                // the caller hears nothing more from this request unless a later callback fires.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i("AdsI", "onAdClosed");
                // Closing the shown ad is the only path to listener.onAdClosed; leaving the app
                // and opening the ad are only logged.
                listener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.i("AdsI", "onAdFailedToLoad");
                listener.onAdFailedToLoad();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("AdsI", "onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i("AdsI", "onAdLoaded");
            }
        });
    }

    /**
     * Loads a rewarded video and shows it on load. The listener hears about close and reward; a
     * load failure shows a toast and reaches listener.onAdFailedToLoad.
     */
    public void SetRewardedVideo(String resource, final Listener listener) {
        // The rewarded ad object is obtained from MobileAds for this context rather than
        // constructed here.
        final RewardedVideoAd mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        mRewardedVideoAd.loadAd(resource, new AdRequest.Builder().build());
        // Set an AdListener for the RewardedVideoAd.
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                if (mRewardedVideoAd.isLoaded()) {
                    // Shows at once on load, so the caller's cue to continue is onAdClosed or
                    // onAdFailedToLoad, not a loaded callback.
                    mRewardedVideoAd.show();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                listener.onAdClosed();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Reward and close come through separate callbacks; this method never calls
                // listener.onAdLoaded.
                listener.onRewarded();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // Any failed load, whatever its error code, shows the same toast before telling
                // the listener.
                Toast.makeText(context, "Device no support!", Toast.LENGTH_SHORT).show();
                listener.onAdFailedToLoad();
            }
        });
    }

    // Initialize AdMob Banner for View
    public void BannerFooterView(final String resource, final RelativeLayout rlWrapper) {
        // Same banner setup as BannerFooter but with no content layout to move: only the banner's
        // visibility changes, as used for the list rows in VideoAdapter.
        final AdView adView = new AdView(context);
        adView.setId(R.id.adView);
        adView.setVisibility(View.GONE);
        adView.setAdUnitId(resource);
        adView.setAdSize(AdSize.SMART_BANNER);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(parms);
        rlWrapper.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
                StartApp adsProvide = new StartApp(context);
                // On failure the StartApp banner is tried in the same wrapper, again with no
                // content layout.
                adsProvide.BannerFooterView(rlWrapper);
            }
        });

    }

    /**
     * Callbacks for VideoAds and SetRewardedVideo.
     */
    public static abstract class Listener {
        public abstract void onAdClosed();

        public abstract void onAdLoaded();

        public abstract void onAdFailedToLoad();

        /**
         * Only SetRewardedVideo calls onRewarded; VideoAds never does, so a VideoAds caller can
         * leave it empty.
         */
        public abstract void onRewarded();
    }
}
