/*
 * Lists the image files in an app folder under the public Downloads directory, newest first, in a
 * two-column staggered grid with one native ad row placed at index randomNumber. onCreateView
 * builds the folder path, getImage fills ImageArray, and init hands that same list object to
 * Video_Status_Adapter, which reads and removes entries from it directly. Tapping an image, or
 * choosing Open in its popup menu, starts openimageactivity with the whole list as JSON plus the
 * tapped index; the menu can also share or delete the file. The adapter keeps the last loaded
 * native ad, and onDestroyView destroys it.
 */
package com.rennolor.statusdownload.Fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.rennolor.statusdownload.Activity.openimageactivity;
import com.rennolor.statusdownload.Model.StatusImage;
import com.rennolor.statusdownload.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class Fragment_Down_Image extends Fragment {

    public View view;
    public RecyclerView wp_recyclerview;
    public Video_Status_Adapter video_status_adapter;

    /**
     * Folder scanned by getImage; onCreateView sets it to Downloads plus the app_name and image
     * strings joined with no separator.
     */
    public File wproot;
    public File wpFile[];
    public File file;

    public ArrayList<StatusImage> ImageArray = new ArrayList<>();

    public Random mRandom = new Random();
    /**
     * Adapter index of the ad row; it stays -1 until onActivityCreated picks an even value from 4
     * to 10.
     */
    public int randomNumber =-1;


    /**
     * Rebuilds ImageArray from the files in wproot, sorted by last-modified time newest first,
     * keeping only paths ending in .jpg, .JPG, .jpeg, .png or .gif; the check is case-sensitive,
     * so a name like photo.PNG is skipped.
     */
    private void getImage() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // When storage is not mounted, file is not reassigned here, so on a first call it is
            // still null and the scan below is skipped.
            file = new File(wproot + File.separator);
        } else {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_SHORT).show();
        }
        // A new list object replaces the old one, so an adapter built earlier still holds the
        // previous list; init has to run after this for the grid to show the new one.
        ImageArray = new ArrayList<>();
        if (file != null && file.isDirectory()) {
            wpFile = file.listFiles();

            // listFiles gives null when the folder can't be listed; ImageArray then stays empty.
            if (wpFile == null) {
                return;
            }
            Arrays.sort(wpFile, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (int i = 0; i < wpFile.length; i++) {
                String path = wpFile[i].getAbsolutePath();
                String name = wpFile[i].getName();
                if (path.endsWith(".jpg") || path.endsWith(".JPG") || path.endsWith(".jpeg") || path.endsWith(".png") || path.endsWith(".gif")) {
                    StatusImage status = new StatusImage();
                    status.setImageFilePath(path);
                    status.setImageFileName(name);
                    ImageArray.add(status);
                }
            }
        }
    }

    public void init() {
        Log.e("eeeeeeeeeeeeee", "videoarray....   " + ImageArray);
        // Two columns stacked vertically; rows differ in height because each image cell gets a
        // random height when bound.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        wp_recyclerview.setLayoutManager(staggeredGridLayoutManager);
        // The adapter gets the same list object, so deletions made in the adapter also change
        // ImageArray.
        video_status_adapter = new Video_Status_Adapter(getActivity(), ImageArray);
        wp_recyclerview.setAdapter(video_status_adapter);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // nextInt(8) + 3 yields 3 to 10, and odd values go up by one, so e.g. 7 becomes 8 and the
        // result is always 4, 6, 8 or 10.
        randomNumber = new Random().nextInt(8) + 3;
        if ((randomNumber & 1) != 0) {
            randomNumber += 1;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("eeeeeeeeeeeeeeee", "......onCreateView.  ");
        view = inflater.inflate(R.layout.fragment_wp_image, container, false);
        wp_recyclerview = view.findViewById(R.id.wp_recyclerview);
        wproot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getString(R.string.app_name) + getString(R.string.image));

        // getImage must come before init, because init passes on the list that getImage has just
        // created.
        getImage();
        init();
        return view;
    }

    @Override
    public void onDestroyView() {
        // video_status_adapter is assigned in init during onCreateView, so it is set whenever a
        // view was created.
        super.onDestroyView();
        // The last native ad that the list loaded goes with its view.
        if (video_status_adapter.unifiedNativeAds != null) {
            video_status_adapter.unifiedNativeAds.destroy();
        }
    }

    /**
     * Adapter over statusImages with at most one ad row: when there are more images than
     * randomNumber, index randomNumber shows the ad and every later index shows the image one
     * place earlier.
     */
    public class Video_Status_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Most recent native ad loaded for any ad row; each new ad destroys the previous one
         * before taking its place.
         */
        public UnifiedNativeAd unifiedNativeAds;
        public Context context;
        public ArrayList<StatusImage> statusImages;

        public Video_Status_Adapter(FragmentActivity activity, ArrayList<StatusImage> imageArray) {
            this.context = activity;
            statusImages = imageArray;
        }

        @Override
        public int getItemViewType(int position) {
            Log.e("kkkkkkkkk", "........iii..........." + randomNumber);
            Log.e("kkkkkkkkk", "........iii..vvvv........." + position);
            // The ad row's view type is randomNumber itself and image rows use 0; once
            // randomNumber is set it is 4 to 10, so the two types never collide.
            int viewType = 0;
            if (statusImages.size() > randomNumber) {
                if (show_ads(position)) {
                    viewType = randomNumber;
                }
            }
            return viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            LayoutInflater inflater = LayoutInflater.from(context);
            View v;
            // Compared with randomNumber rather than a fixed constant, matching what
            // getItemViewType returns for the ad row.
            if (viewType == randomNumber) {
                Log.e("kkk...", ".......aaaaa..if.............");
                v = inflater.inflate(R.layout.ads_layout, parent, false);
                vh = new Ads_holder(v);
            } else {
                Log.e("kkk...", "....aaaaa.....else.............");
                v = inflater.inflate(R.layout.down_status_adapter, parent, false);
                vh = new ViewHolderImages(v);
            }

            return vh;


        }

        /**
         * Popup menu for one image: Delete asks for confirmation through removeitem, Open starts
         * openimageactivity the same way a tap does, and Share goes to shareFile. position is the
         * index into statusImages, not the adapter index.
         */
        public void ShowDialog(int position, String path, View view) {
            PopupMenu popupMenu = new PopupMenu(context, view);
            MenuInflater inflater = popupMenu.getMenuInflater();
            inflater.inflate(R.menu.popup_menu1, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    int itemId = item.getItemId();
                    if (itemId != R.id.delete) {
                        if (itemId != R.id.open) {
                            if (itemId == R.id.share) {
                                shareFile(path);
                            }
                        } else {
                            Gson gson = new Gson();
                            // The whole list is serialized so openimageactivity receives every
                            // image along with the starting index in pos.
                            String status = gson.toJson(statusImages);
                            Intent intent = new Intent(context, openimageactivity.class);
                            intent.putExtra("pos", position);
                            intent.putExtra("image_array", status);
                            intent.putExtra("key", 1);
                            Log.d("aaaaaaaaaaaaaaaaaa", "position :::  " + position);
                            context.startActivity(intent);

                        }
                    } else {
                        removeitem(position, path);

                    }
                    return true;
                }
            });

            popupMenu.show();
        }

        @Override
        public int getItemCount() {
            // E.g. 10 images with randomNumber 6 give 11 rows; with 6 images the count stays 6 and
            // no ad row appears.
            return statusImages.size() + (statusImages.size() > randomNumber ? 1 : 0);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int adapterPosition) {
            // Rows after the ad row show the image one place earlier.
            int position = statusImages.size() > randomNumber && adapterPosition > randomNumber ? adapterPosition - 1 : adapterPosition;
            // E.g. with 10 images and randomNumber 6, adapter row 6 holds the ad, row 7 binds
            // image 6 and row 10 binds image 9.
            if (holder instanceof ViewHolderImages) {
                ViewHolderImages viewHolderImages = (ViewHolderImages) holder;
                // A new random height from 380 to 420 is drawn on every bind, so a cell can change
                // height when it is rebound.
                viewHolderImages.relll.getLayoutParams().height = getRandomIntInRange(420, 380);


                StatusImage status = statusImages.get(position);
                String path = status.getImageFilePath();

                viewHolderImages.vid_name.setText(status.getImageFileName());
                File file = new File(path);

                Glide.with(context).load(file).into(viewHolderImages.video_image);

                viewHolderImages.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the image index captured at bind time; after a delete,
                        // notifyDataSetChanged rebinds the rows, so the captured indexes are
                        // refreshed.
                        ShowDialog(position, path, view);

                    }
                });

                viewHolderImages.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Gson gson = new Gson();
                        String status = gson.toJson(statusImages);
                        Intent intent = new Intent(context, openimageactivity.class);
                        intent.putExtra("pos", position);
                        intent.putExtra("image_array", status);
                        intent.putExtra("key", 1);
                        Log.d("aaaaaaaaaaaaaaaaaa", "position :::  " + position);
                        context.startActivity(intent);
                    }
                });
            } else if (holder instanceof Ads_holder) {
                final Ads_holder adsHolder = (Ads_holder) holder;

                // Offline ad rows are hidden; online ones show the placeholder frame and send a
                // new ad request on every bind.
                if (isConnected(context)) {
                    adsHolder.lytTempBig.setVisibility(View.VISIBLE);
                    loadGoogleNativeAds(adsHolder);

                } else {
                    adsHolder.lytTempBig.setVisibility(View.GONE);
                }

            }


        }

        /**
         * True only at index randomNumber and only when there is at least one image;
         * getItemViewType also requires more images than randomNumber.
         */
        private boolean show_ads(int position) {
            return (statusImages.size() > 0 && position == randomNumber);
        }

        public class ViewHolderImages extends RecyclerView.ViewHolder {
            public ImageView video_image, video_icon, more;
            public RelativeLayout relll;
            public TextView vid_name;

            public ViewHolderImages(View itemView) {
                super(itemView);
                video_image = itemView.findViewById(R.id.video_image);
                video_icon = itemView.findViewById(R.id.video_icon);

                more = itemView.findViewById(R.id.more);

                // Every row here is an image, so the layout's video icon is always hidden.
                video_icon.setVisibility(View.GONE);

                relll = itemView.findViewById(R.id.relll);
                vid_name = itemView.findViewById(R.id.vid_name);
            }
        }

        public class Ads_holder extends RecyclerView.ViewHolder {
            public FrameLayout lytTempBig;
            public Space space;
            public FrameLayout fl_adplaceholder;

            public Ads_holder(View view) {
                super(view);
                lytTempBig = view.findViewById(R.id.lytTempBig);
                space = view.findViewById(R.id.space);
                fl_adplaceholder = view.findViewById(R.id.fl_adplaceholder);

                // The spacer is full width and one fifth of Activity_Splash.mheight tall, e.g. 400
                // px when mheight is 2000.
                ViewGroup.LayoutParams layoutParams = space.getLayoutParams();
                layoutParams.height = Activity_Splash.mheight / 5;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                space.setLayoutParams(layoutParams);

            }
        }

        /**
         * Returns a value in [min, max] inclusive; (420, 380) draws nextInt(41) + 380, which gives
         * 380 to 420.
         */
        public int getRandomIntInRange(int max, int min) {
            return mRandom.nextInt((max - min) + 1) + min;
        }

        /**
         * Any exception while getting the connectivity service counts as offline, and a network
         * that is still connecting counts as connected.
         */
        public boolean isConnected(Context context) {
            NetworkInfo info = null;
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                info = cm.getActiveNetworkInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return info != null && info.isConnectedOrConnecting();
        }

        /**
         * Requests one unified native ad for this holder. On success it destroys the previously
         * held ad, inflates google_native, fills it and puts it into fl_adplaceholder in place of
         * any earlier ad view; on failure both the ad frame and the placeholder are hidden.
         */
        private void loadGoogleNativeAds(final Ads_holder adsHolder) {

            AdLoader.Builder builder = new AdLoader.Builder(context, Activity_Splash.google_native_banner);
            builder.forUnifiedNativeAd(unifiedNativeAd -> {
                if (unifiedNativeAds != null) {
                    unifiedNativeAds.destroy();
                }
                unifiedNativeAds = unifiedNativeAd;

                // Only when the ad frame is still GONE does a loaded ad reveal it and hide the
                // placeholder; later loads leave visibility as it is.
                if (adsHolder.fl_adplaceholder.getVisibility() == View.GONE) {
                    adsHolder.fl_adplaceholder.setVisibility(View.VISIBLE);
                    adsHolder.lytTempBig.setVisibility(View.GONE);
                }

                // The inflater comes from the static Activity_Home.activityHome rather than from
                // context, so that field has to be set whenever an ad arrives.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) Activity_Home.activityHome.getLayoutInflater().inflate(R.layout.google_native, null);
                populateUnifiedNativeAdsView(unifiedNativeAd, adView);
                adsHolder.fl_adplaceholder.removeAllViews();
                adsHolder.fl_adplaceholder.addView(adView);


            });

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adsHolder.lytTempBig.setVisibility(View.GONE);
                    adsHolder.fl_adplaceholder.setVisibility(View.GONE);
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }


        /**
         * Registers the icon, headline, body, media and call-to-action views, then fills them from
         * the ad. A missing icon is GONE, while a missing body or call-to-action is INVISIBLE and
         * keeps its space; setNativeAd comes after every view has been registered.
         */
        private void populateUnifiedNativeAdsView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

            adView.setIconView(adView.findViewById(R.id.ad_app_icon));

            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));

            MediaView mediaView = adView.findViewById(R.id.ad_media);

            ViewGroup.LayoutParams params = mediaView.getLayoutParams();
            // Same height rule as the ad spacer: one fifth of Activity_Splash.mheight at full
            // width.
            params.height = Activity_Splash.mheight / 5;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mediaView.setLayoutParams(params);

            adView.setMediaView(mediaView);
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);

            }

            // Set the headline
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            // Set the body
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            // Set the call to action text.
            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            adView.setNativeAd(nativeAd);
        }

        //delete file
        public void removeitem(final int childposition, final String path) {
            // Asks before deleting. Ok deletes the file and, unless it still exists, removes the
            // entry and redraws the grid; Cancel only closes the dialog.
            final File file = new File(path);

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    context);
            builder.setTitle("Delete");
            builder.setMessage("Are you sure you want to delete ?");
            builder.setCancelable(false);
            builder.setPositiveButton(
                    "Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A file that could not be deleted keeps its row.
                            if (!file.delete() && file.exists()) {
                                Toast.makeText(context, "Delete failed..", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // childposition is the image index, not the adapter index, so it
                            // matches statusImages even when the ad row comes before it.
                            statusImages.remove(childposition);
                            // Redraws every row, so the ad slot and the indexes captured by later
                            // rows are worked out again.
                            notifyDataSetChanged();
                            Toast.makeText(context, "Delete Sucessfully..", Toast.LENGTH_SHORT).show();

                        }
                    });

            builder.setNegativeButton("Cancle",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
            // getButton returns the buttons only once the dialog has been shown, so the colors are
            // set after show.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));

        }

        // Share file
        public void shareFile(String path) {
            File file = new File(path);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Above API 23 the file is shared through the FileProvider authority
            // com.rennolor.statusdownload.provider, which has to cover this folder; on API 23 and
            // below a plain file Uri is used.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Uri downloaded_file = FileProvider.getUriForFile(context, "com.rennolor.statusdownload.provider", file);

                intent.putExtra(Intent.EXTRA_STREAM, downloaded_file);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            try {
                // The chooser also carries the app name as subject and the share message followed
                // by a store link for this package as text.
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                String shareMessage = getString(R.string.app_share_message) + "\n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                context.startActivity(Intent.createChooser(intent, "Share File "));
            } catch (ActivityNotFoundException e) {

                // Reached when no installed app can handle the share.
                Toast.makeText(context, "No app to read  File", Toast.LENGTH_SHORT).show();

            }
        }
    }


}
