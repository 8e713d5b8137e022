/*
 * Supplies the pages of an album ViewPager: local photos at position 0, local videos at 1 and
 * device photos at 2. The page count comes from the length of the tab title array.
 */
package com.daldanex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.daldanex.fragment.DevPhotoFragment;
import com.daldanex.fragment.LocationPhotoFragment;
import com.daldanex.fragment.LocationVideoFragment;

public class AlbumPagerAdapter extends FragmentPagerAdapter {
    /**
     * Holds the tab titles, and only the array's length is used, to set the page count.
     */
    private String[] mFragments;
    boolean isOpenAddMusic = true;

    public AlbumPagerAdapter(FragmentManager fm, String[] mTabTitles, boolean isOpenAddMusic) {
        super(fm);
        this.mFragments = mTabTitles;
        this.isOpenAddMusic = isOpenAddMusic;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = LocationPhotoFragment.newInstance();
                break;
            case 1:
                // Only the video page receives the add-music flag passed to the constructor.
                fragment = LocationVideoFragment.newInstance(isOpenAddMusic);
                break;
            case 2:
                fragment = DevPhotoFragment.newInstance();
                break;
            // Any position other than 0, 1 or 2 falls back to a local photo page.
            default:
                fragment = LocationPhotoFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }
}
