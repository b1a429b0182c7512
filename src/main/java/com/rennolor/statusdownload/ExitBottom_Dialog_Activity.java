/*
 * Builds a bottom-sheet exit prompt. The constructor sets the layout and wires the yes/no buttons,
 * then setAds sizes a spacer and, only when a network is active, requests a Google unified native
 * ad that replaces the temporary layout once it arrives. A second path, loadFBNativeAds, loads a
 * com.facebook.ads native ad into native_ad_container, renders it through inflateAds and falls
 * back to the Google loader on error. Media views in both paths and the spacer are one fifth of
 * Activity_Splash.mheight tall. Choosing yes dismisses the sheet and finishes the host activity's
 * affinity, while no only dismisses it.
 */
package com.rennolor.statusdownload;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rennolor.statusdownload.Activity.Activity_Splash;

import java.util.ArrayList;

public class ExitBottom_Dialog_Activity extends BottomSheetDialog  implements View.OnClickListener{
    /**
     * The host activity, used for ad loaders, layout inflation and finishAffinity on exit.
     */
    public final Activity context;
    public TextView tv_yes;
    public TextView tv_no;

    public LinearLayout adView;
    public RelativeLayout ad_lay;
    /**
     * The Google ad currently shown, kept so it can be destroyed when a newer ad replaces it.
     */
    public UnifiedNativeAd unifiedNativeAds;

    public FrameLayout frameLayout;
    /**
     * Placeholder layout shown while an ad loads and hidden on load, on failure or when there is
     * no connection.
     */
    public FrameLayout lytTempBig;

    public ExitBottom_Dialog_Activity(Activity context) {
        super(context);
        this.context = context;
        // The layout must be set before initView, because every findViewById lookup reads it.
        setContentView(R.layout.exit_dailog);
        initView();

    }

    private void initView() {
        tv_yes = findViewById(R.id.tv_yes);
        tv_no = findViewById(R.id.tv_no);

        tv_yes.setOnClickListener(this);
        tv_no.setOnClickListener(this);
        setAds();
    }

    /**
     * Returns true only when an active network reports connected or connecting. If the system
     * service lookup throws, info stays null and the result is false, the same as having no active
     * network.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info != null && info.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }

    public Space space;

    private void setAds() {
        lytTempBig = findViewById(R.id.lytTempBig);
        space = findViewById(R.id.space);

        // The spacer is one fifth of Activity_Splash.mheight tall and fills the width; for
        // example, 2000 gives 400.
        ViewGroup.LayoutParams layoutParams = space.getLayoutParams();
        layoutParams.height = Activity_Splash.mheight / 5;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        space.setLayoutParams(layoutParams);

        // Without a connection the ad request is skipped and the placeholder is hidden, so no
        // empty block shows.
        if (isConnected(context)) {
            lytTempBig.setVisibility(View.VISIBLE);

            loadGoogleNativeAds();

        } else {
            lytTempBig.setVisibility(View.GONE);
        }
    }

    private void loadGoogleNativeAds() {
        // Requests one ad with the unit id held in Activity_Splash.google_native; both listeners
        // below capture fl_adplaceholder as the target container.
        AdLoader.Builder builder = new AdLoader.Builder(context, Activity_Splash.google_native);
        FrameLayout fl_adplaceholder = findViewById(R.id.fl_adplaceholder);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Release the previously shown ad before replacing it.
                        if (unifiedNativeAds != null) {
                            unifiedNativeAds.destroy();
                        }
                        unifiedNativeAds = unifiedNativeAd;

                        // The switch from placeholder to ad container happens only while the
                        // container is still hidden, which is the case for the first ad that
                        // loads.
                        if (fl_adplaceholder.getVisibility() == View.GONE) {
                            fl_adplaceholder.setVisibility(View.VISIBLE);
                            lytTempBig.setVisibility(View.GONE);
                        }
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.google_native, null);
                        populateUnifiedNativeAdsView(unifiedNativeAd, adView);
                        // Clearing the container first leaves a single ad view in it when ads
                        // reload.
                        fl_adplaceholder.removeAllViews();
                        fl_adplaceholder.addView(adView);


                    }
                });

        builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                        // On failure both the placeholder and the container are hidden, so the
                        // sheet shows only the prompt.
                        lytTempBig.setVisibility(View.GONE);
                        fl_adplaceholder.setVisibility(View.GONE);

                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());


    }

    private void populateUnifiedNativeAdsView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        // Each asset view is registered on the ad view before it is filled, because the getXxxView
        // calls below return these registrations.
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        com.google.android.gms.ads.formats.MediaView mediaView = adView.findViewById(R.id.ad_media);

        ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
        // The same one-fifth-of-height sizing as the spacer.
        layoutParams.height = Activity_Splash.mheight / 5;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mediaView.setLayoutParams(layoutParams);

        adView.setMediaView(mediaView);
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        // A missing icon is set to GONE and collapses, while a missing body or call to action is
        // set to INVISIBLE and keeps its space; the headline is set without a check.
        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());

        if (unifiedNativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        }


        if (unifiedNativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        }

        // Bind the filled view to the native ad.
        adView.setNativeAd(unifiedNativeAd);

    }


    /**
     * Container and current ad for the com.facebook.ads path; onAdLoaded compares the loaded ad
     * against this field.
     */
    public NativeAdLayout nativeAdLayout;
    public NativeAd nativeAd;

    private void loadFBNativeAds() {

        nativeAdLayout = findViewById(R.id.native_ad_container);

        nativeAd = new NativeAd(context, Activity_Splash.fb_native);
        nativeAd.loadAd();

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("eeeeeeeeeeeeeeeee", "onError....ad.....    " + ad);
                Log.e("eeeeeeeeeeeeeeeee", "onError.....adError.................    " + adError.getErrorMessage());

                // On error the container is hidden and the Google loader is tried instead, filling
                // its own placeholder.
                nativeAdLayout.setVisibility(View.GONE);

                loadGoogleNativeAds();


            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("eeeeeeeeeeeeeeeee", "onAdLoaded.................    " + ad);

                // The container is shown before the identity check, so it becomes visible even
                // when the ad is then ignored.
                lytTempBig.setVisibility(View.GONE);
                nativeAdLayout.setVisibility(View.VISIBLE);
                // Only show the ad this listener was set for.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                inflateAds(nativeAd);

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

        });
    }

    private void inflateAds(NativeAd nativeAd) {
        // Detaches the ad from any views registered earlier, before the fresh views are registered
        // at the end.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with nativeAdLayout as parent so that its layout params apply, but not
        // attached, and then added explicitly.
        adView = (LinearLayout) inflater.inflate(R.layout.fb_native, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
        // The container is cleared before the options view is inserted at index 0, so it never
        // holds more than one.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);

        ViewGroup.LayoutParams layoutParams = nativeAdMedia.getLayoutParams();
        // Media height matches the other paths: one fifth of Activity_Splash.mheight.
        layoutParams.height = Activity_Splash.mheight / 5;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        nativeAdMedia.setLayoutParams(layoutParams);

        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // Without a call to action the button is hidden but keeps its space.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        ArrayList<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are clickable; media and icon are passed to
        // registerViewForInteraction separately.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yes:
                dismiss();
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity.
                context.finishAffinity();
                break;
            case R.id.tv_no:
                dismiss();
                break;
        }
    }
}
