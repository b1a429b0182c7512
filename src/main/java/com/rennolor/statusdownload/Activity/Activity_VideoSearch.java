/*
 * Filters a list of OnlineVideo objects down to those whose title contains a search query,
 * ignoring case and surrounding spaces.
 */
package com.rennolor.statusdownload.Activity;

import android.content.Context;
import android.util.Log;

import com.rennolor.statusdownload.Model.OnlineVideo;

import java.util.ArrayList;
import java.util.List;

public class Activity_VideoSearch {
    public Context context;

    public Activity_VideoSearch(Context context) {
        this.context = context;
    }


    /**
     * Returns a new list in input order and leaves songList untouched. A query of " Love " becomes
     * "love" and matches the title "Love Song"; an empty query matches every title.
     */
    public List<OnlineVideo> filter(List<OnlineVideo> songList, String query) {
        Log.e("kkkk...Helper", "Query --> search songList... :: " + songList);
        Log.e("kkkk...Helper", "Query --> search query...... :: " + query);
        query = query.toLowerCase().trim();
        final List<OnlineVideo> filtersonglist = new ArrayList<>();
        for (OnlineVideo song : songList) {
            final String text = song.getTitle().toLowerCase().trim();
            if (text.contains(query)) {
                Log.e("kkkk...Helper", "Query --> search song" + text);
                filtersonglist.add(song);
                Log.e("kkkk...Helper", "Query --> filtersonglist..........." + filtersonglist);
            }
        }
        return filtersonglist;

    }
}
