/*
 * Shows StartApp banners at the bottom of a RelativeLayout, used by Admob when an AdMob banner
 * fails to load. The constructor initialises the StartApp SDK with the app id from string
 * resources before any banner is built, so construction must come before the banner methods. Both
 * banner methods add a hidden banner carrying the shared R.id.adView id and reveal it when an ad
 * arrives. BannerFooter also moves the content layout above the banner.
 */
package english.education.learning.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import english.education.learning.R;

public class StartApp {
    private Context context;
    private StartAppAd startAppAd;

    // Contructor
    public StartApp(Context context) {
        this.context = context;
        // The SDK is initialised on every construction, and Admob creates a new instance per
        // failed banner, so this runs once per fallback.
        StartAppSDK.init(context, context.getResources().getString(R.string.startapp_id), true);
        startAppAd = new StartAppAd(context);
    }

    // Initialize StartApp Banner
    public void BannerFooter(RelativeLayout rlWrapper, final RelativeLayout rlContent) {
        final Banner startAppBanner = new Banner(context);
        startAppBanner.setId(R.id.adView);
        startAppBanner.setVisibility(View.GONE);
        RelativeLayout.LayoutParams bannerParameters =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The banner is added hidden before any ad arrives and stays in the wrapper whether or not
        // one comes.
        rlWrapper.addView(startAppBanner, bannerParameters);

        startAppBanner.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                startAppBanner.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Content is moved above the banner only on success; on failure rlContent keeps
                // the full-size layout Admob gave it before falling back.
                lp.addRule(RelativeLayout.ABOVE, startAppBanner.getId());
                rlContent.setLayoutParams(lp);
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                // No further fallback: a StartApp banner that gets no ad just stays hidden.
                startAppBanner.setVisibility(View.GONE);
            }

            @Override
            public void onClick(View view) {

            }
        });
    }

    // Initialize StartApp Banner for View
    public void BannerFooterView(RelativeLayout rlWrapper) {
        // Same as BannerFooter without a content layout to adjust, for wrappers that hold only the
        // banner.
        final Banner startAppBanner = new Banner(context);
        startAppBanner.setId(R.id.adView);
        startAppBanner.setVisibility(View.GONE);
        RelativeLayout.LayoutParams bannerParameters =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        rlWrapper.addView(startAppBanner, bannerParameters);

        startAppBanner.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                startAppBanner.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailedToReceiveAd(View view) {
                startAppBanner.setVisibility(View.GONE);

            }

            @Override
            public void onClick(View view) {

            }
        });
    }

}
