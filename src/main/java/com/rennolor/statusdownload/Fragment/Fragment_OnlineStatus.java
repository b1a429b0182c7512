/*
 * Groups online status videos by category into swipeable tabs. It reads the list held statically
 * by Activity_Home, and when that list is non-empty it derives an "All" entry plus one entry per
 * distinct category name. A FragmentPagerAdapter then creates one Fragment_Status page per entry
 * from its category id, and the TabLayout is linked to the ViewPager. An empty list shows only the
 * nodata text.
 */
package com.rennolor.statusdownload.Fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rennolor.statusdownload.Activity.Activity_Home;
import com.rennolor.statusdownload.Model.CategoryVideo;
import com.rennolor.statusdownload.Model.OnlineVideo;
import com.rennolor.statusdownload.R;

import java.util.ArrayList;
import java.util.List;

public class Fragment_OnlineStatus extends Fragment {

    /**
     * This static field is assigned the same list object as Activity_Home.onlineVideos_main, not a
     * copy.
     */
    public static ArrayList<OnlineVideo> onlineVideos = new ArrayList<>();
    public TabLayout tablayout;
    public ViewPager viewPager;
    public FragmentManager childFragMang;
    public ArrayList<CategoryVideo> categoryVideos = new ArrayList<>();
    public View view;
    public ArrayList<String> splitarry = new ArrayList<>();

    public ProgressBar progress_circular;
    public TextView nodata;

    public Fragment_OnlineStatus() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_onlinestatus, container, false);
        childFragMang = getChildFragmentManager();

        tablayout = view.findViewById(R.id.tablayout);
        viewPager = view.findViewById(R.id.viewpager);
        progress_circular = view.findViewById(R.id.progress_circular);
        nodata = view.findViewById(R.id.nodata);
        onlineVideos = Activity_Home.onlineVideos_main;
        // When the list is empty, no tabs or adapter are set up and only the nodata view is shown.
        if (!onlineVideos.isEmpty()) {
            setdata();
            nodata.setVisibility(View.GONE);
        } else {
            nodata.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private void Split_Categoty() {
        // A view made again by this same fragment builds the list afresh.
        categoryVideos.clear();
        splitarry.clear();
        CategoryVideo categoty = new CategoryVideo();
        categoty.SetCategory_id(String.valueOf(0));
        categoty.SetCategory_name("All");
        categoryVideos.add(categoty);

        // Builds one entry per distinct category name, in the order first seen, and takes each id
        // from the first video with that name. For example, videos in categories A, B, A give All,
        // A, B.
        for (int i = 0; i < onlineVideos.size(); i++) {

            // Duplicates are detected by name only, so two ids that share a name collapse into one
            // tab.
            if (!splitarry.contains(onlineVideos.get(i).getCategoty())) {
                splitarry.add(onlineVideos.get(i).getCategoty());
                CategoryVideo categoryVideo = new CategoryVideo();
                categoryVideo.SetCategory_id(onlineVideos.get(i).getCategory_id());
                categoryVideo.SetCategory_name(onlineVideos.get(i).getCategoty());
                categoryVideos.add(categoryVideo);

            }
        }

    }

    private void setdata() {
        Split_Categoty();


        CategoryAdapter categoryAdapter = null;

        if (childFragMang != null) {
            categoryAdapter = new CategoryAdapter(childFragMang, tablayout.getTabCount(), categoryVideos);
        }
        for (int i = 0; i < categoryVideos.size(); i++) {

            // These manually added tabs are rebuilt from the adapter's page titles when
            // setupWithViewPager runs below.
            final TabLayout.Tab tab = tablayout.newTab();
            tab.setText(categoryVideos.get(i).getCategoty_name());
            tablayout.addTab(tab);
        }
        viewPager.setAdapter(categoryAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));
        tablayout.setupWithViewPager(viewPager);
        tablayout.setSmoothScrollingEnabled(true);
    }


    public class CategoryAdapter extends FragmentPagerAdapter {

        public List<CategoryVideo> categoryVideos;
        public int mNumOfTabs;

        public CategoryAdapter(FragmentManager fm, int mnumoftabs, List<CategoryVideo> modelArrayList) {
            super(fm);
            this.mNumOfTabs = mnumoftabs;
            this.categoryVideos = modelArrayList;
        }

        @Override
        public Fragment getItem(int position) {

            // Each page is built from its category's id, and the "All" page receives "0".
            return Fragment_Status.newInstance(categoryVideos.get(position).getCategoty_id());
        }

        @Override
        public int getCount() {
            // The page count comes from the category list, not from mNumOfTabs.
            return categoryVideos.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return categoryVideos.get(position).getCategoty_name();
        }
    }

    /**
     * Any exception leaves networkInfo null, so the method reports no connection.
     */
    public boolean isConnected(Context context) {
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }


}
