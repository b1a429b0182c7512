/*
 * Shows saved downloads in two swipeable tabs, "Video" and "Image", by linking a TabLayout to a
 * ViewPager. The pager's adapter creates Fragment_Down_Video for page 0 and Fragment_Down_Image
 * for page 1.
 */
package com.rennolor.statusdownload.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rennolor.statusdownload.R;

public class Fragment_Download extends Fragment {


    public TabLayout tablayout;
    public ViewPager viewpager;
    public View view;


    public Fragment_Download() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_whatsapp, container, false);
        init();

        return view;
    }

    public void init() {
        tablayout = view.findViewById(R.id.tablayout);
        viewpager = view.findViewById(R.id.viewpager);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        viewpager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        // A limit of 2 keeps both pages alive while the user swipes between them.
        viewpager.setOffscreenPageLimit(2);
        // The tabs take their labels from getPageTitle.
        tablayout.setupWithViewPager(viewpager);
        tablayout.setSmoothScrollingEnabled(true);


    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * The order of these titles must match the cases in getItem, and getCount uses their
         * length.
         */
        public String[] tabTitle = {"Video","Image"};

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            Log.d("hhhhhhhhhh","getCount");
            return tabTitle.length;
        }

        @Override
        public Fragment getItem(int position) {
            Log.d("hhhhhhhhhh","getItem");
            switch (position) {
                case 0:
                    return new Fragment_Down_Video();
                case 1:
                    return new Fragment_Down_Image();
            }
            // Any position other than 0 or 1 returns null.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Log.d("hhhhhhhhhh","getPageTitle");
            return tabTitle[position];
        }
    }
}
