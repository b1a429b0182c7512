/*
 * Shows the .mp4 files found in a status folder under external storage as a two-column staggered
 * grid, with at most one native ad row mixed in. onCreateView scans the folder into VideoArray
 * through getVideo, then init hands that list to the inner adapter. The adapter maps grid rows to
 * videos around the ad index held in randomNumber. A row's download button copies the video into a
 * folder under the public Downloads directory and then becomes a share button. Tapping a row
 * stores the whole list as JSON in shared preferences and opens the player at that video, and
 * onDestroyView releases the adapter's last loaded native ad.
 */
package com.rennolor.statusdownload.Fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Random;

public class Fragment_Whatsapp_Video extends Fragment {

    public View view;
    /**
     * Folder that getVideo scans; it is built from the external storage root once, when the
     * fragment object is constructed.
     */
    public File wproot = new File(Environment.getExternalStorageDirectory() + "/Whatsapp/Media/.Statuses/");
    /**
     * Raw listing from the last scan; it stays null when listFiles cannot read the folder.
     */
    public File[] wpFile;
    public File file;
    public RecyclerView wp_recyclerview;

    /**
     * getVideo replaces this with a new list, so it must run before init, which gives the list
     * object itself to the adapter.
     */
    public ArrayList<OnlineVideo> VideoArray = new ArrayList<>();
    public Video_Status_Adapter video_status_adapter;

    /**
     * Used by getRandomIntInRange to pick a new row height on every bind.
     */
    public Random mRandom = new Random();

    /**
     * Adapter row index and view type of the ad row. It is -1 until onActivityCreated sets it, and
     * the adapter reads the field at each call instead of keeping its own copy.
     */
    public int randomNumber = -1;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // pick an even position between 4 and 10 for the ad slot
        Random r = new Random();
        // nextInt(8) gives 0 to 7, so this is 3 to 10; an odd value is raised by one, for example
        // 3 becomes 4 and 7 becomes 8, while 10 stays 10.
        randomNumber = r.nextInt(8) + 3;
        if ((randomNumber & 1) != 0)
            randomNumber++;
    }

    public Fragment_Whatsapp_Video() {
        // Required empty public constructor
    }

    @SuppressLint("UseRequireInsteadOfGet")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("eeeeeeeeeeeeeeee", "Fragment_Whatsapp_Video.......onCreateView.  ");
        view = inflater.inflate(R.layout.fragment_wp_video, container, false);

        wp_recyclerview = view.findViewById(R.id.wp_recyclerview);

        // The scan has to come first: init passes VideoArray to the adapter, and the adapter keeps
        // whichever list exists at that moment.
        getVideo();
        init();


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

    private void getVideo() {

        // Only mounted external storage yields a folder; otherwise a toast shows and file keeps
        // its earlier value, which is null on the first call, so the method returns with an empty
        // list.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(wproot + File.separator);
            Log.e("eeeeeeeeeeeeeeeee", "file......   " + file);
        } else {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_SHORT).show();
        }

        // A fresh list on each scan keeps repeated calls from adding the same videos twice.
        VideoArray = new ArrayList<>();
        if (file == null) {
            return;
        }
        Log.e("eeeeeeeeeeeeeeeee", "file.isDirectory()......   " + file.isDirectory());

        if (file.isDirectory()) {
            Log.e("eeeeeeeeeeeeeeeee", "file.isDirectory()......   " + file.isDirectory());
            wpFile = file.listFiles();
            Log.e("eeeeeeeeeeeeeeeee", "wpFile......   " + wpFile);
            if (wpFile != null) {
                Log.e("eeeeeeeeeeeeeeeee", "wpFile...length...   " + wpFile.length);
                for (int i = 0; i < wpFile.length; i++) {
                    String path = wpFile[i].getAbsolutePath();
                    String name = wpFile[i].getName();
                    // The suffix check is case-sensitive, so a name ending in ".MP4" is skipped,
                    // as are images and other files. Each kept video stores its absolute path as
                    // the link and its file name as the title, which later also names the saved
                    // copy.
                    if (path.endsWith(".mp4")) {
                        OnlineVideo online_video = new OnlineVideo();
                        online_video.setStatus_link(path);
                        online_video.setTitle(name);
                        VideoArray.add(online_video);
                    }
                }
            }
        }
    }

    public void init() {

        Log.e("eeeeeeeeeeeeee", "videoarray....   " + VideoArray);

        // Two columns laid out vertically; rows of different heights pack into whichever column is
        // shorter.
        StaggeredGridLayoutManager sm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        wp_recyclerview.setLayoutManager(sm);
        video_status_adapter = new Video_Status_Adapter(getActivity(), VideoArray);
        wp_recyclerview.setAdapter(video_status_adapter);
    }


    /**
     * Maps adapter rows to OnlineVideos with at most one ad row at randomNumber. getItemCount,
     * getItemViewType and onBindViewHolder must agree on the same one-row shift, so changing one
     * of them means changing the others.
     */
    public class Video_Status_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ArrayList<OnlineVideo> OnlineVideos;
        public Context context;
        /**
         * The native ad most recently delivered to any ad row; a newer load destroys it before
         * replacing it, and onDestroyView destroys the one left at the end.
         */
        public UnifiedNativeAd unifiedNativeAds;

        public class ViewHolderImages extends RecyclerView.ViewHolder {
            public ImageView video_image, video_icon, download;
            public TextView vid_name;
            public RelativeLayout relll;

            public ViewHolderImages(View view) {
                super(view);

                video_image = view.findViewById(R.id.video_image);
                video_icon = view.findViewById(R.id.video_icon);
                download = view.findViewById(R.id.download);
                // Every video row shows the play icon over its thumbnail.
                video_icon.setVisibility(View.VISIBLE);
                relll = view.findViewById(R.id.relll);
                vid_name = view.findViewById(R.id.vid_name);
            }
        }

        public Video_Status_Adapter(FragmentActivity context, ArrayList<OnlineVideo> imagearray) {
            this.context = context;
            this.OnlineVideos = imagearray;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

            // Only the ad row reports randomNumber as its type; video rows report 0. Once set,
            // randomNumber is at least 4, so the two types cannot collide.
            if (viewType == randomNumber) {
                Log.e("kkk...", ".......aaaaa..if.............");
                return new Video_Status_Adapter.Ads_holder(LayoutInflater.from(context).inflate(R.layout.ads_layout, viewGroup, false));

            } else {
                Log.e("kkk...", "....aaaaa.....else.............");
                return new Video_Status_Adapter.ViewHolderImages(LayoutInflater.from(context).inflate(R.layout.wp_status_adapter, viewGroup, false));
            }
        }

        public class Ads_holder extends RecyclerView.ViewHolder {
            public FrameLayout fl_adplaceholder, lytTempBig;
            public Space space;

            public Ads_holder(@NonNull View itemView) {
                super(itemView);

                lytTempBig = itemView.findViewById(R.id.lytTempBig);
                space = itemView.findViewById(R.id.space);
                fl_adplaceholder = itemView.findViewById(R.id.fl_adplaceholder);

                ViewGroup.LayoutParams params = space.getLayoutParams();
                // The spacer takes a fifth of Activity_Splash.mheight, the same height given to
                // the ad media view in populateUnifiedNativeAdsView.
                params.height = Activity_Splash.mheight / 5;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                space.setLayoutParams(params);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int adapterPosition) {
            // Rows after the ad row show the video one place earlier.
            final int pos = OnlineVideos.size() > randomNumber && adapterPosition > randomNumber ? adapterPosition - 1 : adapterPosition;

            if (holder instanceof Video_Status_Adapter.ViewHolderImages) {

                final Video_Status_Adapter.ViewHolderImages viewHolderImages = (Video_Status_Adapter.ViewHolderImages) holder;

                // getRandomIntInRange(420, 380) yields 380 to 420 pixels, drawn again on each
                // bind, which gives the grid its uneven heights.
                viewHolderImages.relll.getLayoutParams().height = getRandomIntInRange(420, 380);

                final OnlineVideo videomodel = OnlineVideos.get(pos);

                String path = videomodel.getStatus_link();
                Log.e("eeeeeeeeeeeeeeeee", "path.............." + path);

                Glide.with(context).load(new File(path)).into(viewHolderImages.video_image);

                viewHolderImages.vid_name.setText(videomodel.getTitle());

                // Saved copies go to a folder under public Downloads named by app_name followed by
                // the video string, with the video's title as the file name, so the icon only
                // shows whether a file of that title is already there.
                final String newPathFormat = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + (getString(R.string.app_name) + getString(R.string.video));
                final File newFile = new File(newPathFormat + "/" + videomodel.getTitle());

                if (newFile.exists()) {
                    viewHolderImages.download.setImageResource(R.drawable.ic_share);
                } else {
                    viewHolderImages.download.setImageResource(R.drawable.download);
                }

                viewHolderImages.download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final File videoFile = new File(videomodel.getStatus_link());

                        // Existence is checked again at click time, not taken from bind time; when
                        // a copy exists, shareFile receives the status file's own path.
                        if (newFile.exists()) {
                            shareFile(videomodel.getStatus_link());

                        } else {
                            try {
                                // copyFile creates the folder and file as needed; on success
                                // notifyDataSetChanged rebinds the rows so this row's icon
                                // switches to share.
                                copyFile(videoFile, newFile);
                                Toast.makeText(context, "Video save sucessfully...!", Toast.LENGTH_SHORT).show();

                                notifyDataSetChanged();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A failed copy leaves no partial file that would show as saved.
                                newFile.delete();
                                Toast.makeText(context, "Video save failed...!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                viewHolderImages.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The whole list is serialized, not only this video; the player gets the
                        // index through video_position and the list through the "MyObject" entry
                        // in the "yourPrefsKey" preferences.
                        String json = new Gson().toJson(OnlineVideos);
                        Intent intent = new Intent(context, Activity_VideoPlay.class);
                        intent.putExtra("video_position", pos);
                        intent.putExtra("boolean_var", 1);
                        intent.putExtra("activity_var", 3);
                        startActivity(intent);

                        // commit, unlike apply, finishes writing the list before this click
                        // handler returns.
                        SharedPreferences prefs = context.getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("MyObject", json);
                        editor.commit();
                    }
                });

            } else if (holder instanceof Ads_holder) {

                final Ads_holder ads_holder = (Ads_holder) holder;

                // Without a network the placeholder layout is hidden; with one, a new ad request
                // is made every time this row is bound.
                if (isConnected(context)) {
                    ads_holder.lytTempBig.setVisibility(View.VISIBLE);
                    loadGoogleNativeAds(ads_holder);
                } else {
                    ads_holder.lytTempBig.setVisibility(View.GONE);
                }
            }

        }

        private void loadGoogleNativeAds(final Ads_holder holder) {

            // The ad unit id comes from Activity_Splash.google_native_banner.
            AdLoader.Builder builder = new AdLoader.Builder(context, Activity_Splash.google_native_banner);

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // Only one ad is kept at a time: the previous one is destroyed before the new
                    // one is stored, even when it came from an earlier bind of this row.
                    if (unifiedNativeAds != null) {
                        unifiedNativeAds.destroy();
                    }
                    unifiedNativeAds = unifiedNativeAd;

                    // The first successful load reveals the ad frame and hides lytTempBig; later
                    // loads find the frame already visible and leave both views unchanged.
                    if (holder.fl_adplaceholder.getVisibility() == View.GONE) {
                        holder.fl_adplaceholder.setVisibility(View.VISIBLE);
                        holder.lytTempBig.setVisibility(View.GONE);
                    }

                    // The ad layout is inflated with Activity_Home.activityHome's inflater and no
                    // parent; removeAllViews drops any ad an earlier load put in the frame before
                    // the new view is added.
                    @SuppressLint("InflateParams") UnifiedNativeAdView adView = (UnifiedNativeAdView) Activity_Home.activityHome.getLayoutInflater().inflate(R.layout.google_native, null);
                    populateUnifiedNativeAdsView(unifiedNativeAd, adView);
                    holder.fl_adplaceholder.removeAllViews();
                    holder.fl_adplaceholder.addView(adView);
                }
            });

            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // On failure both the placeholder layout and the ad frame are hidden.
                    holder.lytTempBig.setVisibility(View.GONE);
                    holder.fl_adplaceholder.setVisibility(View.GONE);
                }
            }).build().loadAd(new AdRequest.Builder().build());
        }

        @SuppressLint("InflateParams")
        private void populateUnifiedNativeAdsView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {

            // Each asset view is registered with the ad view here, and setNativeAd is called last,
            // after every asset has been filled.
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

            // A missing icon is hidden with GONE, while a missing body or call to action uses
            // INVISIBLE, which keeps its space in the layout; the headline is set in every case.
            if (unifiedNativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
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
            adView.setNativeAd(unifiedNativeAd);
        }

        @Override
        public int getItemCount() {
            // One extra row is added for the ad only when the list is longer than randomNumber:
            // with randomNumber 6, seven videos give 8 rows, but five videos give 5 rows and no
            // ad.
            return OnlineVideos.size() + (OnlineVideos.size() > randomNumber ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {

            Log.e("kkkkkkkkk", "........iii..........." + randomNumber);
            Log.e("kkkkkkkkk", "........iii.." + "vvvv........." + position);

            // The ad type is used only when the list is longer than randomNumber. For example,
            // with randomNumber 6 there must be at least 7 videos, and the ad takes index 6.
            // getItemCount adds a row for it, so no video gives up its slot.
            if (OnlineVideos.size() > randomNumber) {
                if (show_ads(position)) {
                    return randomNumber;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }

        private boolean show_ads(int pos) {
            // True only for the row at randomNumber; getItemViewType asks only when the list is
            // longer than randomNumber.
            if ((OnlineVideos.size() > 0) && (pos == randomNumber)) {
                return true;
            } else {
                return false;
            }
        }

        private void scanMedia(String path) {
            // Broadcasts a media scan request for the file at path, so media apps can list the new
            // copy.
            Uri uri = Uri.fromFile(new File(path));
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(intent);
        }

        public void copyFile(File source, File dest) throws IOException {
            // Missing parent folders are made and an empty file is created if absent; the
            // FileOutputStream below then truncates and fills it.
            if (!dest.getParentFile().exists())
                dest.getParentFile().mkdirs();

            if (!dest.exists()) {
                dest.createNewFile();
            }
            FileChannel inputChannel = null;
            FileChannel outputChannel = null;
            try {
                inputChannel = new FileInputStream(source).getChannel();
                outputChannel = new FileOutputStream(dest).getChannel();
                // transferFrom copies from position 0 up to the source's size. The finally block
                // closes both channels even when the transfer throws, and the exception then
                // reaches the caller and skips the media scan.
                outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
            } finally {
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            }
            scanMedia(String.valueOf(dest));
        }

        public void shareFile(String image_url) {

            File imageFileToShare = new File(image_url);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Uri photoURI = null;
            // Above API 23 the file is exposed as a content URI through the FileProvider
            // authority, readable thanks to the grant flag; at API 23 and below a plain file URI
            // is sent.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                photoURI = FileProvider.getUriForFile(context, "com.rennolor.statusdownload.provider", imageFileToShare);
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFileToShare));
            }

            try {
                // The subject is the app name and the text is app_share_message followed by a
                // store listing link built from this app's package name; a chooser that cannot
                // start ends in a toast.
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_share_message) + "\n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                context.startActivity(Intent.createChooser(shareIntent, "Share File "));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "No app to read File", Toast.LENGTH_SHORT).show();
            }
        }

        public int getRandomIntInRange(int max, int min) {
            // max comes first. Adding 1 makes both ends inclusive: for 420 and 380, nextInt(41)
            // gives 0 to 40, so the result is 380 to 420.
            return mRandom.nextInt((max - min) + 1) + min;
        }

        public boolean isConnected(Context context) {
            NetworkInfo activeNetwork = null;
            try {
                // Any exception while asking for the network leaves activeNetwork null, so the
                // method returns false, as it does when no network is active.
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                activeNetwork = cm.getActiveNetworkInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        }
    }
}
