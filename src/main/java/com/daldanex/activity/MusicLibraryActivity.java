/*
 * Shows a list of songs built from two application-wide lists, with duplicates removed, and
 * returns the tapped Song to the caller. onCreate builds the list from what those lists already
 * hold, then asks ScanLocationService for both scans. Each refresh broadcast rebuilds the list
 * from scratch. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.daldanex.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cysania.rxdrone.MainApplication;
import com.cysania.rxdrone.R;
import com.daldanex.bean.Song;
import com.daldanex.service.ScanLocationService;
import com.daldanex.utils.DateUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks a background track: the songs of the app's music folder (MainApplication.music_list)
 * followed by the phone's music (music_LocalList). Opening it asks ScanLocationService to scan
 * both; the list refreshes when MusicControlUtils.refreshMusicList reports new lists. The chosen
 * Song is returned with RESULT_OK in the extra "data".
 */
public class MusicLibraryActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Rows of the list, rebuilt in place by refresh. The adapter reads this list directly, so
     * every change is followed by notifyDataSetChanged.
     */
    private final List<Song> mSongs = new ArrayList<>();
    private SongAdapter mAdapter;
    private TextView mEmpty;
    private BroadcastReceiver mRefreshReceiver;

    /**
     * Two starters, so that either a fragment or an activity gets the result in its own
     * onActivityResult.
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), MusicLibraryActivity.class), requestCode);
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MusicLibraryActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_library);
        findViewById(R.id.music_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEmpty = (TextView) findViewById(R.id.music_empty);
        ListView listView = (ListView) findViewById(R.id.music_list_view);
        mAdapter = new SongAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        mRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh();
            }
        };
        IntentFilter filter = new IntentFilter("com.RxDrone.MUSIC_REFRESH_BROADCAST");
        // From API 33 the flag form is used: RECEIVER_NOT_EXPORTED keeps other apps from reaching
        // this receiver. Older versions register without a flag.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mRefreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mRefreshReceiver, filter);
        }
        // Shows whatever the shared lists already hold before either scan answers.
        refresh();
        // One request per shared list. Either answer triggers the refresh broadcast that rebuilds
        // everything.
        scan(ScanLocationService.APP_GETMUSICDATA);
        scan(ScanLocationService.APP_GETLOCALMUSIC);
    }

    private void scan(int cmd) {
        Intent intent = new Intent("com.daldanex.service.scanlocation");
        intent.setClass(this, ScanLocationService.class);
        intent.putExtra(ScanLocationService.EXTRA_CMD, cmd);
        MainApplication.sendToService(getApplicationContext(), intent);
    }

    /**
     * Rebuilds the list from both shared lists; a file in both appears once.
     */
    private void refresh() {
        mSongs.clear();
        // Paths seen so far. music_list is added first, so a file in both lists keeps its
        // music_list entry.
        Set<String> paths = new HashSet<>();
        addSongs(MainApplication.getApplication().music_list, paths);
        addSongs(MainApplication.getApplication().music_LocalList, paths);
        mAdapter.notifyDataSetChanged();
        mEmpty.setVisibility(mSongs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void addSongs(List<Song> songs, Set<String> paths) {
        if (songs == null) {
            return;
        }
        // Loops over a copy, so later changes to the shared list do not affect the loop.
        for (Song song : new ArrayList<>(songs)) {
            // Skips null songs and songs without a path. Set.add returns false for a path already
            // seen, so two entries with the same path give one row.
            if (song != null && song.path != null && paths.add(song.path)) {
                mSongs.add(song);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // position indexes mSongs, the same list getItem reads, so the returned Song is the one
        // shown in the tapped row.
        data.putExtra("data", mSongs.get(position));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no receiver outlives the activity.
        unregisterReceiver(mRefreshReceiver);
    }

    private class SongAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mSongs.size();
        }

        @Override
        public Song getItem(int position) {
            return mSongs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids change when refresh reorders the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates a new one otherwise.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_music_library, parent, false);
            Song song = getItem(position);
            // Falls back to the file name when the song has no title.
            String name = !TextUtils.isEmpty(song.songName) ? song.songName : song.fileName;
            ((TextView) view.findViewById(R.id.music_item_name)).setText(name);
            String info = DateUtil.getTime(song.duration);
            // When a singer is present it is put before the formatted duration with two spaces
            // between. For singer "A" the line reads "A", two spaces, then the time.
            if (!TextUtils.isEmpty(song.singer)) {
                info = song.singer + "  " + info;
            }
            ((TextView) view.findViewById(R.id.music_item_info)).setText(info);
            return view;
        }
    }
}
