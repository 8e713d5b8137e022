/*
 * Hosts three album pages in a ViewPager. The tab labels switch pages and highlight the current
 * one, and creating the screen sends ScanLocationService a scan request. Selection mode is shared
 * with the pages through the application-wide snapshot_list and record_list, and through
 * broadcasts restricted to this package. Entering or leaving the mode sends a status or a cancel
 * broadcast. A confirmed delete removes the files, drops them from those lists, sends a change
 * broadcast and then leaves the mode. The back key leaves selection mode before it closes the
 * screen.
 */
package com.daldanex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.Util.FileUtil;
import com.cysania.bean.FileInfo;
import com.cysania.dialog.DeleteDialog;
import com.cysania.rxdrone.MainApplication;
import com.cysania.rxdrone.R;
import com.daldanex.adapter.AlbumPagerAdapter;
import com.daldanex.service.ScanLocationService;

import java.util.ArrayList;
import java.util.List;

/**
 * The album: local photos, local videos and the drone's photos on three pages. Opening it rescans
 * the local files (ScanLocationService APP_GETDATA; the pages rebind when the scan broadcast
 * arrives). A long press on a local item starts selection mode, in which the selected photos and
 * videos can be deleted.
 */
public class AlbumListActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Intent extra read in onCreate; it defaults to false when absent.
     */
    private static final String EXTRA_OPEN_ADD_MUSIC = "isOpenAddMusic";

    private ViewPager mViewPager;
    private TextView[] mTabs;
    private View mCancel;
    private View mDelete;
    private View mWait;
    /**
     * True between entering and leaving selection mode; onBackPressed checks it to decide whether
     * back only leaves the mode.
     */
    private boolean isSelecting;

    /**
     * @param isOpenAddMusic whether videos show the add-music button
     */
    public static void start(Activity activity, boolean isOpenAddMusic) {
        Intent intent = new Intent(activity, AlbumListActivity.class);
        intent.putExtra(EXTRA_OPEN_ADD_MUSIC, isOpenAddMusic);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        boolean isOpenAddMusic = getIntent().getBooleanExtra(EXTRA_OPEN_ADD_MUSIC, false);

        mTabs = new TextView[]{
                (TextView) findViewById(R.id.album_tab_photo),
                (TextView) findViewById(R.id.album_tab_video),
                (TextView) findViewById(R.id.album_tab_device)};
        // The tab texts from the layout become the page titles for the adapter, so the page count
        // follows the number of tabs.
        String[] titles = new String[mTabs.length];
        for (int i = 0; i < mTabs.length; i++) {
            titles[i] = mTabs[i].getText().toString();
            // Copied into a final local so that each click listener keeps its own page index.
            final int page = i;
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mViewPager is assigned further down, but clicks are only delivered after
                    // onCreate has returned.
                    mViewPager.setCurrentItem(page);
                }
            });
        }
        mCancel = findViewById(R.id.album_cancel);
        mDelete = findViewById(R.id.album_delete);
        mWait = findViewById(R.id.album_wait);
        findViewById(R.id.album_back).setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mDelete.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.album_pager);
        // Keeps every other page alive (two, with three tabs), so switching tabs does not recreate
        // the page fragments.
        mViewPager.setOffscreenPageLimit(titles.length - 1);
        mViewPager.setAdapter(new AlbumPagerAdapter(getSupportFragmentManager(), titles, isOpenAddMusic));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        // onPageSelected is not called for the initial page, so the first tab is highlighted here.
        showTab(0);

        Intent scan = new Intent("com.daldanex.service.scanlocation");
        scan.setClass(this, ScanLocationService.class);
        scan.putExtra(ScanLocationService.EXTRA_CMD, ScanLocationService.APP_GETDATA);
        MainApplication.sendToService(getApplicationContext(), scan);
    }

    private void showTab(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setTextColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }

    /**
     * Enters or leaves selection mode on the local pages. Leaving clears every selection.
     */
    public void setSelectSwitchStatus(boolean isOpen) {
        isSelecting = isOpen;
        mCancel.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        mDelete.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        // Flags are cleared only on leaving; entering keeps any selection already set.
        if (!isOpen) {
            for (FileInfo info : MainApplication.getApplication().snapshot_list) {
                info.setSelected(false);
            }
            for (FileInfo info : MainApplication.getApplication().record_list) {
                info.setSelected(false);
            }
        }
        // setPackage limits the broadcast to this app. The action tells whether selection mode was
        // entered or left.
        sendBroadcast(new Intent(isOpen ? "com.RxDrone.SWITCH_STATUS_BROADCAST" : "com.RxDrone.SWITCH_CANCEL_BROADCAST")
                .setPackage(getPackageName()));
    }

    /**
     * Shows or hides the busy indicator over the pages (used while music is merged into a video).
     */
    public void setWaitVisible(boolean isVisible) {
        mWait.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_back:
                onBackPressed();
                break;
            case R.id.album_cancel:
                setSelectSwitchStatus(false);
                break;
            case R.id.album_delete:
                askDelete();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isSelecting) {
            setSelectSwitchStatus(false);
        } else {
            super.onBackPressed();
        }
    }

    private void askDelete() {
        // The selected items are gathered into new lists before the dialog opens. The callback
        // deletes exactly these, even if the flags change while the dialog is shown.
        final List<FileInfo> photos = selected(MainApplication.getApplication().snapshot_list);
        final List<FileInfo> videos = selected(MainApplication.getApplication().record_list);
        // With nothing selected no dialog is shown.
        if (photos.isEmpty() && videos.isEmpty()) {
            return;
        }
        new DeleteDialog(this, photos.isEmpty(), videos.isEmpty(), new DeleteDialog.DeleteDialogListener() {
            @Override
            public void on_delete_dialog_listener(boolean selectedPicsNull, boolean selectedVideosNull, boolean state, int flag) {
                // Only a callback with state true deletes; otherwise selection mode stays as it
                // is.
                if (state) {
                    delete(photos, MainApplication.getApplication().snapshot_list);
                    delete(videos, MainApplication.getApplication().record_list);
                    // Sent after both lists are trimmed. Leaving selection mode next clears the
                    // flags on the remaining items and sends the cancel broadcast.
                    sendBroadcast(new Intent("com.RxDrone.SWITCH_CHANGE_BROADCAST").setPackage(getPackageName()));
                    setSelectSwitchStatus(false);
                }
            }
        }, 0, false).show();
    }

    private static List<FileInfo> selected(List<FileInfo> list) {
        List<FileInfo> result = new ArrayList<>();
        for (FileInfo info : list) {
            if (info.isSelected) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Deletes the files, tells the media store, and drops their entries from the shared list the
     * pages show.
     */
    private void delete(List<FileInfo> selected, List<FileInfo> from) {
        // Loops over the selected copy while removing from the shared list, so the list being
        // changed is not the one being iterated.
        for (FileInfo info : selected) {
            FileUtil.deleteVideoInAlbum(this, info.getPath(), info.isVideo());
            // remove(Object) drops the first entry equal to info. This happens after the delete
            // call whatever that call did, unless it throws.
            from.remove(info);
        }
    }
}
