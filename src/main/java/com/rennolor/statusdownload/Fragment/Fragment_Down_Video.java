/*
 * Lists the .mp4 files in the app's video folder under the public Downloads directory, newest
 * first, in a two-column staggered grid, with one native ad row placed at a random even position
 * once the list is long enough. onCreateView scans the folder into VideoArray and then builds the
 * adapter over that same list object. onActivityCreated picks randomNumber, and the adapter reads
 * it on every call to place the ad row and to shift later rows back by one. Each video row can
 * play its file, or, through a popup menu, open, delete or share it. The adapter holds the latest
 * loaded native ad so that the fragment can destroy it along with its view.
 */
package com.rennolor.statusdownload.Fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class Fragment_Down_Video extends Fragment {

    public RecyclerView wp_recyclerview;
    public Video_Status_Adapter video_status_adapter;

    /**
     * getVideo replaces this list, and init then passes it to the adapter, so the adapter's
     * onlineVideos is this same object and deletions made there also shrink this list.
     */
    public ArrayList<OnlineVideo> VideoArray = new ArrayList<>();
    public File[] wpFile;
    public File wproot, file;


    public View view;
    public Random mRandom = new Random();

    /**
     * Holds -1 until onActivityCreated sets it. It serves both as the adapter position of the ad
     * row and as the view type returned for that row.
     */
    public int randomNumber = -1;

    public Fragment_Down_Video() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        Log.e("eeeeeeeeeeeeeeee", "......onCreateView.  ");
        view = inflater.inflate(R.layout.fragment_wp_video, container, false);


        wp_recyclerview = view.findViewById(R.id.wp_recyclerview);
        // The folder is Downloads, then "/", then the app name and the video string joined with no
        // separator between them.
        wproot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getString(R.string.app_name) +  getString(R.string.video));
        // getVideo has to run before init, because init hands the list that getVideo fills to the
        // adapter.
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // nextInt(8) + 3 gives 3 to 10, and any odd value is raised by one, so the result is
        // always 4, 6, 8 or 10 (7 becomes 8, 10 stays 10). Being at least 4, it never equals view
        // type 0, which the video rows use.
        randomNumber = new Random().nextInt(8) + 3;
        if ((randomNumber & 1) != 0){
            randomNumber=randomNumber+1;
        }
    }

    private void getVideo() {
        // When storage is not mounted, file keeps its earlier value, which is null on the first
        // call. The list then comes out empty unless an earlier scan already set the folder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {


            file = new File(wproot + File.separator);
        } else {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_SHORT).show();
        }
        VideoArray = new ArrayList<>();
        if (file != null && file.isDirectory()) {
            wpFile = file.listFiles();
            if (wpFile != null) {
                // Newest first by last-modified time, so index 0 is the most recent download.
                Arrays.sort(wpFile, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                for (int i = 0; i < wpFile.length; i++) {
                    String path = wpFile[i].getAbsolutePath();
                    String filename = wpFile[i].getName();
                    // The check matches ".mp4" anywhere in the absolute path, not only as the
                    // final extension.
                    if (path.contains(".mp4")) {
                        OnlineVideo onlineVideo = new OnlineVideo();
                        onlineVideo.setStatus_link(path);
                        onlineVideo.setTitle(filename);
                        VideoArray.add(onlineVideo);
                    }
                }
            }
        }


    }
    public void init()
    {
        Log.e("eeeeeeeeeeeeee", "videoarray....   " + VideoArray);


        // Two columns that scroll vertically. Combined with the random row heights set in binding,
        // this gives the staggered look.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        wp_recyclerview.setLayoutManager(staggeredGridLayoutManager);
        video_status_adapter = new Video_Status_Adapter(getActivity(), VideoArray);
        wp_recyclerview.setAdapter(video_status_adapter);
    }

    public class Video_Status_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public Context context;
        public ArrayList<OnlineVideo> onlineVideos;
        /**
         * One field is shared by every ad row. Each newly loaded ad destroys the one held here
         * before replacing it, so only the latest ad stays alive.
         */
        public UnifiedNativeAd unifiedNativeAds;
        public ProgressBar progress_circular;
        /**
         * Both builder and progress_circular are reassigned by every new ViewHolderImages, so they
         * point to the dialog of the most recently created holder.
         */
        public Dialog builder;


        public Video_Status_Adapter(FragmentActivity context, ArrayList<OnlineVideo> videoArray) {
            this.context = context;
            this.onlineVideos = videoArray;
        }

        public class ViewHolderImages extends RecyclerView.ViewHolder {
            public ImageView video_image, video_icon, more;
            public RelativeLayout relll;
            public TextView vid_name;

            public ViewHolderImages(View view) {
                super(view);
                video_image = view.findViewById(R.id.video_image);
                video_icon = view.findViewById(R.id.video_icon);
                more = view.findViewById(R.id.more);
                video_icon.setVisibility(View.VISIBLE);
                relll = view.findViewById(R.id.relll);
                vid_name = view.findViewById(R.id.vid_name);

                // Each holder builds its own non-cancelable progress dialog. The constructor does
                // not show it.
                builder = new Dialog(context);
                builder.setContentView(R.layout.ads_progress);
                builder.setCancelable(false);
                progress_circular = builder.findViewById(R.id.progress_circular);


            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            RecyclerView.ViewHolder mh = null;

            // The ad layout is used only for the type that getItemViewType returns at the ad
            // position. Every other type gets a video card.
            if (type == randomNumber) {
                Log.e("kkk...", ".......aaaaa..if.............");
                mh = new Ads_holder(LayoutInflater.from(context).inflate(R.layout.ads_layout, viewGroup, false));
            } else {
                Log.e("kkk...", "....aaaaa.....else.............");
                mh = new ViewHolderImages(LayoutInflater.from(context).inflate(R.layout.down_status_adapter, viewGroup, false));
            }
            return mh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int adapterPosition) {
            // Rows after the ad row show the video one place earlier.
            final int position = onlineVideos.size() > randomNumber && adapterPosition > randomNumber ? adapterPosition - 1 : adapterPosition;

            // Example with randomNumber 6 and 10 videos, giving 11 rows: rows 0 to 5 show videos 0
            // to 5, row 6 is the ad, and rows 7 to 10 show videos 6 to 9. With 6 or fewer videos
            // there is no ad and no shift.
            if (holder instanceof ViewHolderImages) {
                final ViewHolderImages viewholder = (ViewHolderImages) holder;
                // The row height is drawn anew on each bind, between 380 and 420 pixels inclusive,
                // which makes the grid stagger.
                viewholder.relll.getLayoutParams().height = getRandomIntInRange(420, 380);

                OnlineVideo online = onlineVideos.get(position);

                final String path = online.getStatus_link();
                final File file = new File(path);
                Glide.with(context).load(file).into(viewholder.video_image);

                viewholder.vid_name.setText(online.getTitle());

                viewholder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // position here is the list index after the ad offset, not the adapter
                        // position.
                        ShowDialog(position, path, view);

                    }
                });


                viewholder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both branches play the video, so playback does not depend on
                        // connectivity.
                        if (isConnected(context)) {
                            PlayVideo(position);
                        } else {
                            PlayVideo(position);
                        }
                    }
                });
            } else if (holder instanceof Ads_holder) {
                final Video_Status_Adapter.Ads_holder ads_holder = (Video_Status_Adapter.Ads_holder) holder;
                // When offline, the ad frame is hidden and no ad request is made.
                if (isConnected(context)) {
                    ads_holder.lytTempBig.setVisibility(View.VISIBLE);
                    loadGoogleNativeAds(ads_holder);
                } else {
                    ads_holder.lytTempBig.setVisibility(View.GONE);
                }
            }

        }



        public void ShowDialog(final int position, final String path, View view) {
            final PopupMenu popup = new PopupMenu(context, view);
            popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.open:
                            PlayVideo(position);
                            break;
                        case R.id.delete:
                            removeitem(position,path);
                            break;
                        case R.id.share:
                            shareFile(path);
                            break;
                        default:
                            break;
                    }
                    // Returning true marks every menu item as handled, including ids the switch
                    // does not know.
                    return (true);
                }
            });
            popup.show();
        }

        public void PlayVideo(int position) {
            Gson serializer = new Gson();
            // The whole list is serialized, not just the tapped video.
            String json = serializer.toJson(onlineVideos);
            Intent intent = new Intent(context, Activity_VideoPlay.class);
            // The intent carries only the index into that list and two flags. The list itself
            // travels through the preferences written below, so the player must read the same
            // preference file name and key.
            intent.putExtra("video_position", position);
            intent.putExtra("boolean_var", 1);
            intent.putExtra("activity_var", 1);
            startActivity(intent);

            SharedPreferences appSharedPrefs = context.getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
            prefsEditor.putString("MyObject", json);
            // commit writes synchronously, so the JSON is stored before this method returns.
            prefsEditor.commit();
        }
        @Override
        public int getItemViewType(int position) {
            Log.e("kkkkkkkkk", "........iii..........."+randomNumber);
            Log.e("kkkkkkkkk", "........iii..vvvv........."+position);
            // Example: with randomNumber 6, only position 6 gets type 6, and only when there are
            // more than 6 videos. All other positions get type 0.
            if (onlineVideos.size()>randomNumber&&show_ads(position))
                return randomNumber;
            else
                return 0;
        }

        private boolean show_ads(int position) {
            // True only for the single position that equals randomNumber, and only when the list
            // is non-empty.
            return (onlineVideos.size() > 0 && position == randomNumber);
        }

        public int getRandomIntInRange(final int max, final int min) {
            // The bound is max - min + 1, so (420, 380) becomes nextInt(41) + 380, giving any
            // value from 380 to 420 inclusive.
            return mRandom.nextInt((max - min) + 1) + min;
        }

        @Override
        public int getItemCount() {
            // One extra row is added for the ad only when there are strictly more videos than
            // randomNumber. For example, 10 videos with randomNumber 6 gives 11 rows, while 6
            // videos gives 6 rows.
            return onlineVideos.size() + (onlineVideos.size() > randomNumber ? 1 : 0);
        }

        public class Ads_holder extends RecyclerView.ViewHolder {
            public FrameLayout lytTempBig;
            public Space space;
            public FrameLayout fl_adplaceholder;

            public Ads_holder(View itemView) {
                super(itemView);
                lytTempBig=itemView.findViewById(R.id.lytTempBig);
                space=itemView.findViewById(R.id.space);
                fl_adplaceholder=itemView.findViewById(R.id.fl_adplaceholder);
                ViewGroup.LayoutParams params = space.getLayoutParams();
                // The spacer is a fifth of Activity_Splash.mheight tall and spans the full width.
                params.height = Activity_Splash.mheight/5;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                space.setLayoutParams(params);

            }
        }
        public void removeitem(final int childposition, final String path) {

            // The file is resolved now and captured by the OK handler, which deletes it only after
            // the user confirms.
            final File file=new File(path);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle("Delete");
            dialogBuilder.setMessage("Are you sure you want to delete ?");
            dialogBuilder.setCancelable(false);
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // A file that could not be deleted keeps its row.
                    if (!file.delete() && file.exists()) {
                        Toast.makeText(context, "Delete failed..", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // childposition is the list index captured at bind time. notifyDataSetChanged
                    // rebinds every row, so listeners pick up fresh indexes, and the ad row drops
                    // out if the size falls to randomNumber.
                    onlineVideos.remove(childposition);
                    notifyDataSetChanged();
                    Toast.makeText(context, "Delete Sucessfully..", Toast.LENGTH_SHORT).show();
                }
            };
            dialogBuilder.setPositiveButton("Ok", okListener);
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                }
            };
            dialogBuilder.setNegativeButton("Cancle", cancelListener);
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
            // The dialog buttons exist only once the dialog is shown, so the colors are set after
            // show().
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
        public void shareFile(String path)
        {
            File file = new File(path);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("*/*");
            // The read grant lets the receiving app open the content Uri built below.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Above Android M, the file is exposed as a content Uri through FileProvider, whose
            // authority string must match a provider declared in the manifest. Older versions pass
            // a plain file Uri.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Uri contentUri = FileProvider.getUriForFile(context, "com.rennolor.statusdownload.provider", file);
                sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

            } else {
                Uri fileUri = Uri.fromFile(file);
                sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            }

            try {
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                String app_url = "\n" +"https://play.google.com/store/apps/details?id=" + context.getPackageName();
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_share_message) + app_url);
                // The chooser lists the apps that accept the send. If none can handle it, the
                // ActivityNotFoundException is caught and a toast is shown.
                context.startActivity(Intent.createChooser(sendIntent, "Share File "));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "No app to read  File", Toast.LENGTH_SHORT).show();
            }

        }
        public boolean isConnected(Context context) {
            NetworkInfo networkInfo = null;
            try {
                // Any exception here leaves networkInfo null, so the method returns false.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connectivityManager.getActiveNetworkInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return (networkInfo != null && networkInfo.isConnectedOrConnecting());
        }
        private void loadGoogleNativeAds(final Ads_holder ads_holder) {

            // The ad unit id comes from the static Activity_Splash.google_native_banner.
            AdLoader.Builder builder = new AdLoader.Builder(context, Activity_Splash.google_native_banner);
            builder.forUnifiedNativeAd(
                    new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // The previously held ad is destroyed before it is replaced, since the
                            // single field shared by all ad rows keeps only one ad.
                            if (unifiedNativeAds != null) {
                                unifiedNativeAds.destroy();
                            }
                            unifiedNativeAds = unifiedNativeAd;

                            // When the ad arrives, the placeholder frame is shown and lytTempBig
                            // is hidden.
                            if (ads_holder.fl_adplaceholder.getVisibility() == View.GONE) {
                                ads_holder.fl_adplaceholder.setVisibility(View.VISIBLE);
                                ads_holder.lytTempBig.setVisibility(View.GONE);
                            }

                            // The ad layout is inflated through the static
                            // Activity_Home.activityHome instead of this adapter's context.
                            UnifiedNativeAdView adView = (UnifiedNativeAdView)
                                    Activity_Home.activityHome.getLayoutInflater()
                                            .inflate(R.layout.google_native, null);


                            populateUnifiedNativeAdsView(unifiedNativeAd, adView);
                            // Old children are cleared so that a rebind does not stack a second ad
                            // view in the same frame.
                            ads_holder.fl_adplaceholder.removeAllViews();
                            ads_holder.fl_adplaceholder.addView(adView);


                        }
                    });

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // On a failed load, both containers are hidden, so the ad row takes no visible
                    // space.
                    ads_holder.lytTempBig.setVisibility(View.GONE);
                    ads_holder.fl_adplaceholder.setVisibility(View.GONE);
                }

            }).build();

            adLoader.loadAd(new AdRequest.Builder().build());

        }
        private void populateUnifiedNativeAdsView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

            // Each asset view is registered with the ad view before it is filled.
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            MediaView mediaView = adView.findViewById(R.id.ad_media);


            ViewGroup.LayoutParams params = mediaView.getLayoutParams();
            // Media height is a fifth of Activity_Splash.mheight, at full width.
            params.height = Activity_Splash.mheight / 5;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mediaView.setLayoutParams(params);

            adView.setMediaView(mediaView);
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));


            // A missing icon is removed from layout with GONE, while a missing body or call to
            // action is hidden with INVISIBLE and keeps its space.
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


            // The ad is attached last, after every asset view is registered and filled.
            adView.setNativeAd(nativeAd);

        }


    }
}
