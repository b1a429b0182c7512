/*
 * A RecyclerView adapter that lists suggested apps from MoreAppList entries. Each row shows the
 * app's name and its icon, which Glide loads with a placeholder. The row's button opens the app's
 * Google Play page through a view intent. The adapter keeps the given list reference, so it
 * reflects that list as it stands when rows are bound.
 */
package com.rennolor.statusdownload.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rennolor.statusdownload.Activity.Data.MoreAppList;
import com.rennolor.statusdownload.R;

import java.util.List;

public class More_Adapter extends RecyclerView.Adapter<More_Adapter.ViewHolder>

{

    public Context context;
    /**
     * The list reference is kept as given, and getItemCount reads it live.
     */
    public List<MoreAppList.DATum> rv_listData;
    public int main;

    public More_Adapter(Context context, List<MoreAppList.DATum> rv_listData, int main) {
        this.context = context;
        this.rv_listData = rv_listData;
        this.main = main;

        Log.e("oooo........", "22222 :::: " + rv_listData.size());


    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public Button btn_ins;
        public TextView textView;
        public RelativeLayout relativeLayout;

        public ViewHolder(View convertView) {
            super(convertView);
            this.imageView = convertView.findViewById(R.id.rv_imageView);
            this.btn_ins = convertView.findViewById(R.id.btn_ins);
            this.textView = convertView.findViewById(R.id.rv_textView);
            this.relativeLayout = convertView.findViewById(R.id.relativeLayout);


        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured as final so the click listener opens the package of the entry bound here, even
        // after the holder is recycled.
        final MoreAppList.DATum listData = rv_listData.get(position);

        holder.textView.setSelected(true);
        holder.textView.setText(listData.getName());

        // The placeholder shows until the icon URL finishes loading, and also when the load fails.
        Glide.with(context).load(listData.getIcon()).placeholder(R.drawable.ic_launcher_background).into(holder.imageView);

        holder.btn_ins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Open_App(context, listData.getPackageName());

            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        // Passing false for attachToRoot lets the RecyclerView add the row itself, while the
        // parent's layout params still apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return rv_listData.size();
    }


    /**
     * Appends the package name to the Play Store details URL and fires ACTION_VIEW, so the store
     * app or a browser handles it.
     */
    public void Open_App(Context context, String app_url) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(String.format("https://play.google.com/store/apps/details?id=" + app_url)));
        context.startActivity(intent);

    }
}
