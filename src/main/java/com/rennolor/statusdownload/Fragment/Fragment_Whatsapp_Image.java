/*
 * Lists the image files found in a hidden status folder on external storage in a two-column
 * staggered grid, with one native ad row placed at a randomly chosen even position. onCreateView
 * scans the folder into ImageArray and hands that list to the inner adapter, and onActivityCreated
 * picks the ad position; the adapter reads the fragment's randomNumber and mRandom fields directly
 * rather than keeping its own copies. Each image cell has a button that copies the file into a
 * folder under the public Downloads directory, or shares that copy once it exists. Tapping a cell
 * opens a viewer activity with the whole list passed as JSON. The ad row asks for a native ad only
 * while a network is active, and the adapter keeps the last loaded ad so the fragment can destroy
 * it along with its view.
 */
package com.rennolor.statusdownload.Fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import com.rennolor.statusdownload.Activity.openimageactivity;
import com.rennolor.statusdownload.Model.StatusImage;
import com.rennolor.statusdownload.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Random;

public class Fragment_Whatsapp_Image extends Fragment {
    /**
     * Root view inflated in onCreateView and returned to the fragment manager.
     */
    public View view;
    public RecyclerView wp_recyclerview;
    public Video_Status_Adapter video_status_adapter;
    /**
     * Raw listing from the last scan, including entries that are not images.
     */
    public File[] wpFile;
    /**
     * file is set to wproot only when storage is mounted, so on an unmounted card it stays null,
     * or keeps the value from an earlier scan.
     */
    public File file, wproot = new File(Environment.
            getExternalStorageDirectory() + "/Whatsapp/Media/.Statuses/");
    public ArrayList<StatusImage> ImageArray = new ArrayList<>();
    /**
     * Shared with the adapter, which draws a random cell height from it on every bind.
     */
    public Random mRandom = new Random();

    /**
     * Scans the status folder and fills ImageArray with the image files found there. ImageArray is
     * always replaced by a new list, so an adapter built earlier keeps the old one.
     */
    private void getImage() {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(wproot + File.separator);
        } else {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_SHORT).show();
        }
        // The new list is made before the directory check, so a missing folder or unmounted
        // storage leaves an empty grid rather than the previous results.
        ImageArray = new ArrayList<StatusImage>();
        if (file != null && file.isDirectory()) {
            // listFiles returns null when the path is not a directory or cannot be read, hence the
            // check below.
            wpFile = file.listFiles();
            if (wpFile != null) {
                for (int i = 0; i < wpFile.length; i++) {
                    String path = wpFile[i].getAbsolutePath();
                    String name = wpFile[i].getName();
                    // Matching is case-sensitive apart from the extra ".JPG" test, so a file named
                    // "a.PNG" or "a.JPEG" is skipped.
                    if (path.endsWith(".jpg") || path.endsWith(".JPG") || path.endsWith(".jpeg") || path.endsWith(".png")
                            || path.endsWith(".gif")) {
                        StatusImage statusImage = new StatusImage();
                        statusImage.setImageFilePath(path);
                        statusImage.setImageFileName(name);
                        ImageArray.add(statusImage);
                    }
                }
            }
        }
    }

    public void init() {

        Log.e("eeeeeeeeeeeeee", "videoarray....   " + ImageArray);
        // Two vertical columns; together with the random cell heights set in onBindViewHolder,
        // this gives the uneven grid.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        wp_recyclerview.setLayoutManager(staggeredGridLayoutManager);
        // The adapter keeps this list reference, so a later getImage call does not reach it.
        video_status_adapter = new Video_Status_Adapter(getActivity(), ImageArray);
        wp_recyclerview.setAdapter(video_status_adapter);
    }

    /**
     * Stays -1 until onActivityCreated replaces it.
     */
    public int randomNumber = -1;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Ad slot position: an even number between 4 and 10
        // getItemViewType reads this field on every call, not a copy taken when the adapter is
        // built, so later lookups see the value set here.
        randomNumber = new Random().nextInt(8) + 3;
        // The low bit is set for odd values, so 3, 5, 7 and 9 are moved up to the next even
        // number.
        if ((randomNumber & 1) != 0) {
            randomNumber++;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_wp_image, container, false);
        wp_recyclerview = view.findViewById(R.id.wp_recyclerview);
        // getImage must run before init. init hands the current ImageArray to the adapter, and
        // getImage swaps in a new list object.
        getImage();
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

    /**
     * Adapter positions cover the images plus, when there are more images than randomNumber, one
     * ad row at position randomNumber. View type randomNumber means the ad row and 0 means an
     * image cell.
     */
    public class Video_Status_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public Context context;
        public ArrayList<StatusImage> statusImages;
        /**
         * Most recent native ad loaded for the ad row; each new load destroys the previous one
         * before replacing it.
         */
        public UnifiedNativeAd unifiedNativeAds;

        public Video_Status_Adapter(FragmentActivity context, ArrayList<StatusImage> statusimages) {
            this.context = context;
            this.statusImages = statusimages;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Must use the same value getItemViewType returns for the ad row, so both read the
            // current randomNumber.
            if (viewType == randomNumber) {
                Log.e("kkk...", ".......aaaaa..if.............");
                return new Ads_holder(LayoutInflater.from(context).inflate(R.layout.ads_layout, parent, false));
            } else {
                Log.e("kkk...", "....aaaaa.....else.............");
                View v = LayoutInflater.from(context).inflate(R.layout.wp_status_adapter, parent, false);
                return new ViewHolderImages(v);
            }
        }

        @Override
        public int getItemViewType(int position) {
            Log.e("kkkkkkkkk", "........iii..........." + randomNumber);
            Log.e("kkkkkkkkk", "........iii..vvvv........." + position);
            // The ad cell only appears when the list has more items than randomNumber. For
            // example, with randomNumber 6 it needs at least 7 images. getItemCount adds a row
            // for the ad, so no image gives up its place.
            if (statusImages.size() > randomNumber) {
                // Only the single position equal to randomNumber becomes the ad row; every other
                // position is an image.
                if (show_ads(position)) {
                    return randomNumber;
                } else return 0;
            } else {
                return 0;
            }

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int adapterPosition) {
            // Rows after the ad row show the image one place earlier.
            int position = statusImages.size() > randomNumber && adapterPosition > randomNumber ? adapterPosition - 1 : adapterPosition;

            if (holder instanceof ViewHolderImages) {
                ViewHolderImages viewHolderImages = (ViewHolderImages) holder;
                // The height is drawn again on each bind, between 380 and 420 inclusive, so a
                // recycled cell can change height when it scrolls back in.
                viewHolderImages.relll.getLayoutParams().height = getRandomIntInRange(420, 380);
                // With randomNumber 4 and 10 images, adapter positions 0 to 3 show images 0 to 3,
                // position 4 is the ad, and positions 5 to 10 show images 4 to 9.
                StatusImage statusImage = statusImages.get(position);
                String filepath = statusImage.getImageFilePath();
                // Downloads directory, then the app name and the image string joined with no
                // separator between them.
                String mPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getString(R.string.app_name) + getString(R.string.image);
                File destFile = new File(mPath + "/" + statusImage.getImageFileName());
                // Only the file name is compared, so any file with the same name in the target
                // folder counts as already saved.
                if (destFile.exists()) {
                    viewHolderImages.download.setImageResource(R.drawable.ic_share);
                } else {
                    viewHolderImages.download.setImageResource(R.drawable.download);
                }

                viewHolderImages.vid_name.setText(statusImage.getImageFileName());
                Glide.with(context).load(new File(filepath)).into(viewHolderImages.video_image);
                viewHolderImages.download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File file = new File(statusImage.getImageFilePath());
                        // destFile was captured at bind time; after a successful copy, the same
                        // button shares the status file at its source path instead of copying
                        // again.
                        if (destFile.exists()) {
                            shareFile(statusImage.getImageFilePath());
                        } else {

                            try {
                                copyFile(file, destFile);
                                // Rebinds every row so this cell's icon switches to share.
                                notifyDataSetChanged();
                                Toast.makeText(context, "Image save sucessfully...!", Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A failed copy leaves no partial file that would show as saved.
                                destFile.delete();
                                Toast.makeText(context, "Image save failed...!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                viewHolderImages.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Gson gson = new Gson();
                        // The whole list is serialized and "pos" is the image index with the ad
                        // offset already removed, so it indexes directly into this JSON array.
                        String myJson = gson.toJson(statusImages);
                        Intent intent = new Intent(context, openimageactivity.class);
                        intent.putExtra("pos", position);
                        intent.putExtra("image_array", myJson);
                        intent.putExtra("key", 2);
                        Log.d("aaaaaaaaaaaaaaaaaa", "position :::  " + position);
                        context.startActivity(intent);
                    }
                });
            } else if (holder instanceof Ads_holder) {
                final Ads_holder admobAds = (Ads_holder) holder;
                // A new ad request is made every time this row binds while a network is active;
                // offline, the temporary container is hidden.
                if (isConnected(context)) {
                    admobAds.lytTempBig.setVisibility(View.VISIBLE);
                    loadGoogleNativeAds(admobAds);
                } else {
                    admobAds.lytTempBig.setVisibility(View.GONE);
                }

            }
        }

        /**
         * Both bounds are inclusive and max comes first; for example (420, 380) gives nextInt(41)
         * + 380, which is 380 to 420.
         */
        public int getRandomIntInRange(int max, int min) {
            return mRandom.nextInt((max - min) + 1) + min;
        }

        public boolean isConnected(Context context) {
            NetworkInfo activeNetwork = null;
            // Any exception while reaching the connectivity service leaves activeNetwork null,
            // which counts as not connected.
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                activeNetwork = connectivityManager.getActiveNetworkInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        }

        private boolean show_ads(int pos) {
            // True only at the ad slot and only when the list is not empty.
            return statusImages.size() > 0 && pos == randomNumber;
        }

        @Override
        public int getItemCount() {
            // With randomNumber 6, six images give a count of 6 and no ad, while seven images give
            // 8.
            return statusImages.size() + (statusImages.size() > randomNumber ? 1 : 0);
        }

        private void loadGoogleNativeAds(final Ads_holder admobAds) {
            // The ad unit id is read from a static field on the splash activity.
            AdLoader.Builder builder = new AdLoader.Builder(context, Activity_Splash.google_native_banner);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    if (unifiedNativeAds != null) {
                        unifiedNativeAds.destroy();
                    }
                    unifiedNativeAds = unifiedNativeAd;

                    // The first successful load swaps the temporary container for the ad
                    // placeholder; later loads find it already visible and leave both as they are.
                    if (admobAds.fl_adplaceholder.getVisibility() == View.GONE) {
                        admobAds.fl_adplaceholder.setVisibility(View.VISIBLE);
                        admobAds.lytTempBig.setVisibility(View.GONE);
                    }

                    // Inflated with the home activity's inflater and no parent; it gets a parent
                    // only when added to the placeholder below.
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) Activity_Home.activityHome.getLayoutInflater()
                            .inflate(R.layout.google_native, null);

                    populateUnifiedNativeAdsView(unifiedNativeAd, adView);
                    // Clearing first means a rebind or reload replaces the ad view rather than
                    // stacking a second one.
                    admobAds.fl_adplaceholder.removeAllViews();
                    admobAds.fl_adplaceholder.addView(adView);
                }
            });

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // On failure both containers are hidden, so the row collapses to whatever else
                    // the ads layout holds.
                    admobAds.lytTempBig.setVisibility(View.GONE);
                    admobAds.fl_adplaceholder.setVisibility(View.GONE);
                }
            }).build();

            adLoader.loadAd(new AdRequest.Builder().build());

        }

        /**
         * Registers each asset view with the ad view, fills the views from the ad, and calls
         * setNativeAd last, after every asset view is in place.
         */
        private void populateUnifiedNativeAdsView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            ViewGroup.LayoutParams params = mediaView.getLayoutParams();
            // One fifth of the height stored on the splash activity, the same size given to the
            // spacer in Ads_holder.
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

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            if (nativeAd.getBody() == null) {
                // INVISIBLE rather than GONE, so a missing body or button keeps its space and the
                // layout does not shift.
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

            // Binds the ad to the view only after all asset views are set and filled.
            adView.setNativeAd(nativeAd);

        }

        /**
         * Holds the temporary container shown while loading, the placeholder that receives the ad
         * view, and a spacer sized to match the media view.
         */
        public class Ads_holder extends RecyclerView.ViewHolder {
            public FrameLayout lytTempBig;
            public FrameLayout fl_adplaceholder;
            public Space space;

            public Ads_holder(View itemView) {
                super(itemView);
                lytTempBig = itemView.findViewById(R.id.lytTempBig);
                space = itemView.findViewById(R.id.space);
                fl_adplaceholder = itemView.findViewById(R.id.fl_adplaceholder);
                ViewGroup.LayoutParams params = space.getLayoutParams();
                params.height = Activity_Splash.mheight / 5;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                space.setLayoutParams(params);
            }
        }

        /**
         * Uses the wp_status_adapter layout and hides its video_icon view, since every cell here
         * is a still image.
         */
        public class ViewHolderImages extends RecyclerView.ViewHolder {
            public TextView vid_name;
            public ImageView video_image, video_icon, download;
            public RelativeLayout relll;

            public ViewHolderImages(@NonNull View itemView) {
                super(itemView);
                video_image = itemView.findViewById(R.id.video_image);
                video_icon = itemView.findViewById(R.id.video_icon);
                download = itemView.findViewById(R.id.download);
                vid_name = itemView.findViewById(R.id.vid_name);
                video_icon.setVisibility(View.GONE);
                relll = itemView.findViewById(R.id.relll);

            }
        }

        /**
         * Above Marshmallow the file goes out as a content URI from the FileProvider authority,
         * with read permission granted; older versions send a plain file URI.
         */
        public void shareFile(String path) {
            File file = new File(path);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            // Any MIME type, so the chooser offers every app that accepts a shared stream.
            sendIntent.setType("*/*");
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.rennolor.statusdownload.provider", file));
            } else {
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }

            try {
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // The share text adds a store link built from this app's package name.
                String shareMessage = getString(R.string.app_share_message) + "\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName();
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                // A chooser is always shown; if no activity can be started, a toast appears
                // instead.
                context.startActivity(Intent.createChooser(sendIntent, "Share File "));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "No app to read File", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Creates missing parent folders and the target file, then copies the whole source over a
         * file channel. Errors are thrown to the caller, whose handler deletes the target.
         */
        public void copyFile(File source, File dest) throws IOException {
            if (!dest.getParentFile().exists()) dest.getParentFile().mkdirs();

            if (!dest.exists()) {
                dest.createNewFile();
            }

            FileChannel src = null;
            FileChannel destination = null;
            try {
                src = new FileInputStream(source).getChannel();
                destination = new FileOutputStream(dest).getChannel();
                destination.transferFrom(src, 0, src.size());
            } finally {
                if (src != null) {
                    src.close();
                }
                if (destination != null) {
                    destination.close();
                }
            }
            // Reached only if the copy did not throw, so a failed copy is never announced to the
            // scanner.
            scanMedia(String.valueOf(dest));

        }

        private void scanMedia(String filePath) {
            File file = new File(filePath);
            Uri uri = Uri.fromFile(file);
            // Asks the media scanner to index the new file so gallery apps can find it.
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(scanFileIntent);
        }
    }
}
