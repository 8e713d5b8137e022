package com.daldanex.fragment;

import android.support.v4.app.Fragment;

import com.fh.hdutil.PathUtil;

/**
 * Holds the storage permissions the music and album scans check.
 */
public class LocationMusicFragment extends Fragment {
    /** READ/WRITE_EXTERNAL_STORAGE; the same array as PathUtil.PERMISSIONS_STORAGE. */
    public static String[] PERMISSIONS_STORAGE = PathUtil.PERMISSIONS_STORAGE;
}
