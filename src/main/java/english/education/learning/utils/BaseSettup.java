/*
 * Ties ad display to stored ad settings. A banner footer is shown only when the stored open_app
 * count is at least 9 and the footer flag is 1. Closing the full-screen ad, or earning the
 * rewarded video's reward, switches off the stored video and banner flags through the
 * AdsInterator. The AdsInterator and Admob helper are built once from the Context and shared by
 * every method, and the Ads object is re-read from the interator before each use.
 */
package english.education.learning.utils;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.Toast;

import english.education.learning.R;
import english.education.learning.ads.Admob;
import english.education.learning.model.AdsInterator;
import english.education.learning.model.entity.Ads;

public class BaseSettup {
    Context context;
    Admob admob;
    Ads ads;
    AdsInterator adsInterator;
    public BaseSettup(Context context) {
        this.context = context;
        adsInterator = new AdsInterator(context);
        admob = new Admob(context);
    }
    public void SetAdsBannerFooter(String unitID,RelativeLayout content, RelativeLayout parent ) {
        ads = adsInterator.GetAds();
        // Both conditions must hold. For example, an open_app value of 8 shows nothing even when
        // the footer flag is 1.
        if (ads.getOpen_app() >= 9)
        if (ads.getOpen_banner_footer() == 1)
            admob.BannerFooter(unitID, content, parent);
    }
    public void SetAdsFullScreen(String unitID){
        admob.VideoAds(context.getResources().getString(R.string.ads_fullsreen_1), new Admob.Listener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad() {

            }

            // Here ads are switched off when the full-screen ad is closed, whereas the rewarded
            // video below waits for onRewarded.
            @Override
            public void onAdClosed() {
                ads = adsInterator.GetAds();
                ads.setOpen_video(0);
                ads.setOpen_banner_footer(0);
                adsInterator.DisableAds(ads);
                Toast.makeText(context,"Disable Ads Success",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewarded() {

            }
        });
    }
    public void SetRewardedVideo(){
        admob.SetRewardedVideo(context.getResources().getString(R.string.ads_video_1), new Admob.Listener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad() {

            }

            @Override
            public void onAdClosed() {
                Toast.makeText(context,"Close Ads",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewarded() {
                ads = adsInterator.GetAds();
                ads.setOpen_video(0);
                ads.setOpen_banner_footer(0);
                adsInterator.DisableAds(ads);
                Toast.makeText(context,"Disable Ads Success",Toast.LENGTH_SHORT).show();

            }
        });
    }
}
