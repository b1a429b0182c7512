/*
 * Shows the videos of one category in a two-column staggered grid, with one native ad row placed
 * among them. onCreateView reads the category from the arguments and calls loaddata, which filters
 * the shared Fragment_OnlineStatus.onlineVideos list, shuffles it and hands it to a new
 * Video_Status_Adapter. onActivityCreated picks the ad slot, randomNumber, which the adapter reads
 * on every call to size its rows, choose view types and shift video indexes past the ad. Tapping a
 * video stores the whole shown list as JSON in shared preferences and opens Activity_VideoPlay at
 * that video's index.
 */
package com.rennolor.statusdownload.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;
import com.rennolor.statusdownload.Activity.Activity_Home;
import com.rennolor.statusdownload.Activity.Activity_Splash;
import com.rennolor.statusdownload.Activity.Activity_VideoPlay;
import com.rennolor.statusdownload.Model.OnlineVideo;
import com.rennolor.statusdownload.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class Fragment_Status extends Fragment {

    public RecyclerView status_recyclerview;
    public Video_Status_Adapter video_status_adapter;
    /**
     * Static, so every instance of this fragment shares one value; onCreateView overwrites it just
     * before calling loaddata, which reads it.
     */
    public static String category_id;
    public View view;

    /**
     * Shared source for the random cell heights chosen in onBindViewHolder.
     */
    public Random mRandom = new Random();
    public ArrayList<OnlineVideo> new_onlineVideos = new ArrayList<>();

    /**
     * Adapter index of the ad row; stays -1 until onActivityCreated picks the slot.
     */
    public int randomNumber=-1;
    public Fragment_Status() {
        // Required empty public constructor
    }

    /**
     * Stores the category id under "catInt"; onCreateView reads it through getArguments(), which
     * is null for an instance made with the empty constructor alone, so the fragment needs this
     * factory.
     */
    public static Fragment_Status newInstance(String catInt) {
        Fragment_Status myFragment = new Fragment_Status();
        Bundle args = new Bundle();
        args.putString("catInt", catInt);
        myFragment.setArguments(args);
        return myFragment;
    }


    public void loaddata(){

        Log.e("eeeeeeeeeeeeeee","loaddata......    "+category_id);
        new_onlineVideos = new ArrayList<>();
        new_onlineVideos.clear();
        // Category "0" adds each video in the shared list; any other id keeps only videos whose
        // getCategory_id equals it exactly.
        for (int rr=0; rr<Fragment_OnlineStatus.onlineVideos.size(); rr++){
            if (Fragment_OnlineStatus.onlineVideos.get(rr).getCategory_id().equals(category_id)){
                new_onlineVideos.add(Fragment_OnlineStatus.onlineVideos.get(rr));
            }
            if(category_id.equals("0")){
                new_onlineVideos.add(Fragment_OnlineStatus.onlineVideos.get(rr));
            }
        }

        // Shuffled on every load, so the order changes each time the view is created.
        Collections.shuffle(new_onlineVideos);
        // Two columns scrolling vertically; cells differ in height because onBindViewHolder gives
        // each one a random height.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        status_recyclerview.setLayoutManager(staggeredGridLayoutManager);
        // The adapter keeps this list itself and reads randomNumber from this fragment on each
        // call, not a copy taken here.
        video_status_adapter = new Video_Status_Adapter(getActivity(), new_onlineVideos);
        status_recyclerview.setAdapter(video_status_adapter);

    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Position of the ad item: an even number from 4 to 10
        Random r = new Random();
        randomNumber = r.nextInt(8)+3;
        // Odd values are raised by one; for example nextInt gives 4, plus 3 is 7, which becomes 8.
        if((randomNumber & 1) != 0)
            randomNumber += 1;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.status_fragment, container, false);

        status_recyclerview = view.findViewById(R.id.status_recyclerview);

        category_id = getArguments().getString("catInt");

        loaddata();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The last native ad that the list loaded goes with its view.
        if (video_status_adapter.unifiedNativeAds != null) {
            video_status_adapter.unifiedNativeAds.destroy();
        }
    }

    public class Video_Status_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The one ad this adapter holds; each newly loaded ad destroys the previous one before
         * replacing it, and onDestroyView destroys the last.
         */
        public UnifiedNativeAd unifiedNativeAds;
        public ArrayList<OnlineVideo> onlineVideos;
        public Context context;


        public Video_Status_Adapter(FragmentActivity context, ArrayList<OnlineVideo> onlineVideos) {
            this.context = context;
            this.onlineVideos = onlineVideos;
        }


        public class ViewHolderImages extends RecyclerView.ViewHolder {

            public ImageView video_image, video_icon;
            public RelativeLayout relll;
            public TextView vid_name;

            public ViewHolderImages(View view) {
                super(view);
                video_image = view.findViewById(R.id.video_image);
                video_icon = view.findViewById(R.id.video_icon);
                // Every video cell shows the play icon.
                video_icon.setVisibility(View.VISIBLE);
                relll = view.findViewById(R.id.relll);
                vid_name = view.findViewById(R.id.vid_name);

            }

        }
        public class Ads_holder extends RecyclerView.ViewHolder {


            public FrameLayout lytTempBig,fl_adplaceholder;
            public Space space;

            public Ads_holder(View view) {
                super(view);

                lytTempBig = view.findViewById(R.id.lytTempBig);
                space = view.findViewById(R.id.space);
                fl_adplaceholder = view.findViewById(R.id.fl_adplaceholder);
                // The spacer's height is a fifth of Activity_Splash.mheight, the same height given
                // to the ad's media view; for mheight 2000 that is 400.
                ViewGroup.LayoutParams params = space.getLayoutParams();
                params.height = Activity_Splash.mheight/5;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                space.setLayoutParams(params);


            }

        }
        @Override
        public int getItemCount() {
            // Adds the ad row only when there are more videos than the ad index; with randomNumber
            // 6, ten videos give eleven rows and six videos give six rows with no ad.
            return onlineVideos.size() + (onlineVideos.size() > randomNumber ? 1 : 0);
        }

        /**
         * The ad row's view type is randomNumber itself, which after onActivityCreated is 4 to 10
         * and so never equals 0, the type for videos; onCreateViewHolder compares against the same
         * field to pick the holder.
         */
        @Override
        public int getItemViewType(int position){

            Log.e("kkkkkkkkk","........iii..........."+randomNumber);
            Log.e("kkkkkkkkk","........iii..vvvv........."+position);
            if (onlineVideos.size()>randomNumber){
                if (show_ads(position)){
                    // The ad takes the slot at this index, and getItemCount adds a row for it.
                    return randomNumber;
                }else {
                    return 0;
                }

            }else {
                return 0;
            }


        }

        /**
         * Both bounds are inclusive: for (420, 380) the result is 380 to 420.
         */
        public int getRandomIntInRange(int max, int min){
            return  mRandom.nextInt((max - min) + 1) + min;
        }


        /**
         * Worked case with randomNumber 6 and ten videos: rows 0 to 5 show videos 0 to 5, row 6 is
         * the ad, and rows 7 to 10 show videos 6 to 9.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int adapterPosition) {
            // Rows after the ad row show the video one place earlier.
            final int position = onlineVideos.size() > randomNumber && adapterPosition > randomNumber ? adapterPosition - 1 : adapterPosition;

            if (holder instanceof Video_Status_Adapter.ViewHolderImages) {
                Video_Status_Adapter.ViewHolderImages viewHolderImages = (Video_Status_Adapter.ViewHolderImages) holder;

                // Each bind picks a new height from 380 to 420, so a recycled cell may change size
                // when it is bound again.
                viewHolderImages.relll.getLayoutParams().height = getRandomIntInRange(420,380);
                Glide.with(context).load(onlineVideos.get(position).getThumb()).into(viewHolderImages.video_image);
                viewHolderImages.vid_name.setText(onlineVideos.get(position).getTitle());
                viewHolderImages.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // The click serializes the adapter's whole list, not just the tapped
                        // video, so the position extra indexes into the stored JSON array.
                        Gson gson = new Gson();
                        String json = gson.toJson(onlineVideos);
                        Intent intent = new Intent(context, Activity_VideoPlay.class);
                        intent.putExtra("video_position", position);

                        intent.putExtra("boolean_var", 1);

                        intent.putExtra("activity_var", 2);

                        context.startActivity(intent);


                        // commit writes synchronously, unlike apply, so the list is saved before
                        // this handler returns.
                        SharedPreferences appSharedPrefs = context.getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
                        prefsEditor.putString("MyObject", json);
                        prefsEditor.commit();

                    }
                });

            }else if (holder instanceof Video_Status_Adapter.Ads_holder) {
                Video_Status_Adapter.Ads_holder ads_holder = (Video_Status_Adapter.Ads_holder) holder;
                // Offline, the ad row collapses with GONE and no request is made.
                if (isConnected(context)) {
                    ads_holder.lytTempBig.setVisibility(View.VISIBLE);
                    loadGoogleNativeAds(ads_holder);
                } else {
                    ads_holder.lytTempBig.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Video rows arrive here as type 0, which never matches randomNumber once it is set,
            // so they get a video cell.
            if (viewType==randomNumber){
                Log.e("kkk...",".......aaaaa..if.............");
                return new Video_Status_Adapter.Ads_holder(LayoutInflater.from(context).inflate(R.layout.ads_layout, parent, false)) ;
            }else {
                Log.e("kkk...","....aaaaa.....else.............");
                return new Video_Status_Adapter.ViewHolderImages(LayoutInflater.from(context).inflate(R.layout.status_adapter, parent, false));
            }

        }

        /**
         * Needs a non-empty list as well as a position equal to randomNumber; getItemViewType
         * calls this only when the list is larger than randomNumber.
         */
        private boolean show_ads(int positt){

            return onlineVideos.size()>0&&(positt == randomNumber) ;

        }


        /**
         * Counts a network that is still connecting as connected, and returns false when the
         * service lookup throws or there is no active network.
         */
        public boolean isConnected(Context context) {
            NetworkInfo netInfo = null;
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = cm.getActiveNetworkInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return netInfo != null && netInfo.isConnectedOrConnecting();
        }

        /**
         * Each bind of the ad row starts a new request for the ad unit id in
         * Activity_Splash.google_native_banner, and the result fills the holder passed in.
         */
        private void loadGoogleNativeAds(final Video_Status_Adapter.Ads_holder holder) {
            AdLoader.Builder builder = new AdLoader.Builder(context, Activity_Splash.google_native_banner);
            builder.forUnifiedNativeAd(
                    unifiedNativeAd -> {
                        // Destroys the previous ad before keeping the new one, so the adapter
                        // holds at most one live ad.
                        if (unifiedNativeAds != null) {
                            unifiedNativeAds.destroy();
                        }
                        unifiedNativeAds = unifiedNativeAd;

                        // A placeholder hidden by an earlier failed load is shown again, with
                        // lytTempBig hidden, once an ad arrives.
                        if (holder.fl_adplaceholder.getVisibility() == View.GONE) {
                            holder.fl_adplaceholder.setVisibility(View.VISIBLE);
                            holder.lytTempBig.setVisibility(View.GONE);

                        }
                        // Inflated with the inflater of Activity_Home.activityHome, a static
                        // activity reference that must be set before an ad loads.
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) Activity_Home.activityHome.getLayoutInflater()
                                .inflate(R.layout.google_native, null);
                        populateUnifiedNativeAdsView(unifiedNativeAd, adView);
                        // Clears the placeholder first so that repeated loads replace the old ad
                        // view instead of stacking.
                        holder.fl_adplaceholder.removeAllViews();
                        holder.fl_adplaceholder.addView(adView);

                    });

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // On failure both containers are hidden; a later successful load shows the
                    // placeholder again.
                    holder.lytTempBig.setVisibility(View.GONE);
                    holder.fl_adplaceholder.setVisibility(View.GONE);
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());

        }

        /**
         * Registers each asset view with adView and fills it from nativeAd; the casts require
         * google_native to hold an ImageView icon, TextView headline and body, and a Button call
         * to action.
         */
        private void populateUnifiedNativeAdsView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            ViewGroup.LayoutParams params = mediaView.getLayoutParams();
            params.height = Activity_Splash.mheight / 5;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mediaView.setLayoutParams(params);
            adView.setMediaView(mediaView);
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

            // A missing icon uses GONE and frees its space, while a missing body or call to action
            // uses INVISIBLE and keeps the space in the layout.
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
            // Called after every asset view is registered and filled, which links the ad to those
            // views.
            adView.setNativeAd(nativeAd);

        }


    }
}
