/*
 * Hosts two swipeable tabs, Video and Image, in a ViewPager linked to a TabLayout. onCreateView
 * inflates the layout and calls init, which gives the pager a ViewPagerAdapter on the child
 * fragment manager and lets the tab layout take its tab names from getPageTitle.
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

public class Fragment_WhatsApp extends Fragment {
    public TabLayout tablayout;
    public ViewPager viewpager;

    public Fragment_WhatsApp() {
        // Required empty public constructor
    }




    public void init(View view) {

        tablayout = view.findViewById(R.id.tablayout);
        viewpager = view.findViewById(R.id.viewpager);


        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        viewpager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));

        // Builds one tab per adapter page, named by getPageTitle, and keeps tab and page selection
        // in step.
        tablayout.setupWithViewPager(viewpager);
        tablayout.setSmoothScrollingEnabled(true);



    }


    public class ViewPagerAdapter extends FragmentPagerAdapter {

        // Tab Titles
        public String[] tabTitle = {"Video", "Image"};

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {

            Log.d("hhhhhhhhhh", "getCount");
            // The page count comes from tabTitle, so the titles and the cases in getItem must grow
            // together.
            return tabTitle.length;
        }

        @Override
        public Fragment getItem(int position) {
            Log.d("hhhhhhhhhh", "getItem");

            // With getCount at 2 the pager asks only for positions 0 and 1, so the null default is
            // not reached.
            switch (position) {
                case 0:
                    return new Fragment_Whatsapp_Video();

                case 1:
                    return new Fragment_Whatsapp_Image();

                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Log.d("hhhhhhhhhh", "getPageTitle");

            return tabTitle[position];
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_whatsapp, container, false);

        init(view);

        return view;
    }
}
