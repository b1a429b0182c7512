/*
 * Shows a five-star rating dialog. Tapping a star sets star_number, and setStarBar draws that as
 * filled and blurred icons. Submit stores the "rateus" flag in default shared preferences, and a
 * rating of four or five also opens the store page for this package. Later closes without saving
 * anything.
 */
package com.rennolor.statusdownload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class RateUS_Dialog extends Dialog implements View.OnClickListener {
    public final Activity context;

    public ImageView iv_star_1;
    public ImageView iv_star_2;
    public ImageView iv_star_3;
    public ImageView iv_star_4;
    public ImageView iv_star_5;

    public TextView tvSubmit;
    public TextView tvLater;

    public ViewGroup ratingBar;

    /**
     * Index i holds star i+1, filled in initView; setStarBar relies on this order.
     */
    public ImageView[] imageViewStars = new ImageView[5];

    /**
     * Zero until a star is tapped, then 1 to 5.
     */
    public int star_number = 0;
    public SharedPreferences prefs;

    public RateUS_Dialog(Activity context) {
        // Shown as a Holo dialog without an action bar rather than with the activity's theme.
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        Log.e("eeeeeeeeeeeeeee","RateUS_Dialog...........11111111111   ");

        this.context = context;
        setContentView(R.layout.rate_dialog);
        initView();
        star_number = 0;
        Log.e("eeeeeeeeeeeeeee","RateUS_Dialog...........   ");

    }

    private void initView() {
        tvSubmit = findViewById(R.id.tv_submit);
        tvLater = findViewById(R.id.tv_later);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ratingBar = findViewById(R.id.scaleRatingBar);
        tvSubmit.setOnClickListener(this);
        tvLater.setOnClickListener(this);
        iv_star_1 = findViewById(R.id.star_1);
        iv_star_2 = findViewById(R.id.star_2);
        iv_star_3 = findViewById(R.id.star_3);
        iv_star_4 = findViewById(R.id.star_4);
        iv_star_5 = findViewById(R.id.star_5);
        iv_star_1.setOnClickListener(this);
        iv_star_2.setOnClickListener(this);
        iv_star_3.setOnClickListener(this);
        iv_star_4.setOnClickListener(this);
        iv_star_5.setOnClickListener(this);

        imageViewStars[0] = iv_star_1;
        imageViewStars[1] = iv_star_2;
        imageViewStars[2] = iv_star_3;
        imageViewStars[3] = iv_star_4;
        imageViewStars[4] = iv_star_5;

    }

    /**
     * Fills the first star_number icons and blurs the rest; for example, 3 fills indices 0 to 2
     * and blurs indices 3 and 4.
     */
    private void setStarBar() {
        for (int i = 0; i < imageViewStars.length; i++) {
            if (i < star_number) {
                imageViewStars[i].setImageResource(R.drawable.ic_star);
            } else {
                imageViewStars[i].setImageResource(R.drawable.ic_star_blur);
            }
        }
        // The submit label changes once the rating reaches 4 and is not switched back if a lower
        // star is tapped later.
        if (star_number >= 4) {
            tvSubmit.setText(R.string.rating_dialog_submit);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Any rating, including 0 when no star was tapped, sets "rateus" to true; commit
            // writes it synchronously before the dialog is dismissed.
            case R.id.tv_submit:

                if (star_number >= 4) {
                    prefs.edit().putBoolean("rateus", true).commit();
                    Toast.makeText(context, "Thanks Giving For Good Rating...!", Toast.LENGTH_SHORT).show();

                    String appPackageName = context.getPackageName();
                    // Opens the store listing through ACTION_VIEW, using the URL built from this
                    // app's package name.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    dismiss();
                } else {
                    prefs.edit().putBoolean("rateus", true).commit();
                    Toast.makeText(context, "Thanks Giving For Rating...!", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
                break;
            case R.id.tv_later:
                // No preference is written, so "rateus" keeps its previous value.
                dismiss();
                break;
            case R.id.star_1:
                // Each star sets a fixed count and redraws the bar, so tapping a lower star lowers
                // the rating.
                star_number = 1;
                setStarBar();
                break;
            case R.id.star_2:
                star_number = 2;
                setStarBar();
                break;
            case R.id.star_3:
                star_number = 3;
                setStarBar();
                break;
            case R.id.star_4:
                star_number = 4;
                setStarBar();
                break;
            case R.id.star_5:
                star_number = 5;
                setStarBar();
                break;
        }
    }
}
