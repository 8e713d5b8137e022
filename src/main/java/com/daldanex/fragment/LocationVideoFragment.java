/*
 * Shows the album's recorded videos in a three-column grid backed by the shared MainApplication
 * record_list, and lets the user add music to one of them. onAddMusic remembers the chosen
 * position and path and opens the music library for request 10086. The returned Song goes to
 * VideoManager, which merges it into a new REC_ file under recordDir and reports back through
 * onSuccess or onFailure. On success the old entry is dropped and the new file is added and sorted
 * in, while the host's wait view stays shown. A broadcast receiver, registered in onCreateView and
 * unregistered in onDestroyView, refreshes the list and toggles the adapter's selection mode.
 */
package com.daldanex.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Util.FileUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IConstant;
import com.fh.util.TimeFormate;
import com.cysania.bean.FileInfo;
import com.cysania.rxdrone.MainApplication;
import com.cysania.rxdrone.PlayVideoActivity;
import com.cysania.rxdrone.R;
import com.daldanex.activity.AlbumListActivity;
import com.daldanex.activity.MusicLibraryActivity;
import com.daldanex.adapter.AlbumListAdapter;
import com.daldanex.bean.Song;
import com.daldanex.utils.MusicControlUtils;
import com.daldanex.utils.ObjectUtils;
import com.daldanex.utils.UIUtils;
import com.daldanex.utils.VideoManager;
import com.daldanex.view.UniversalItemDecoration;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

public class LocationVideoFragment extends Fragment implements View.OnClickListener,AlbumListAdapter.OnItemClickListener,IConstant, VideoManager.Callback {
    /**
     * Key under which newInstance stores the add-music flag and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Filled by the generated ViewBinder during ButterKnife.bind and set back to null on unbind,
     * so it can only be used between onCreateView and onDestroyView.
     */
    @Bind(R.id.rv_data_list)
    RecyclerView rvDataList;

    AlbumListAdapter mAdapter;
    /**
     * Folder for merged videos: the external storage root with AppUtils.getSettingPath() appended
     * as is; set by initFile and used to build the output path in mergeLocationVideo.
     */
    private String recordDir;
    /**
     * Path of the video picked in onAddMusic; the merge reads it, and onSuccess deletes that file
     * once a merged result exists.
     */
    String oldVideoUrl;
    private SelectStatusReceiver selectStatusReceiver;
    /**
     * Index into record_list of the video picked in onAddMusic; it is -1 until a video is picked,
     * and onSuccess removes the entry at this index.
     */
    int selectedVideoPosition=-1;
    /**
     * Passed to the adapter as its last constructor argument; it stays true unless the arguments
     * say otherwise.
     */
    boolean  isOpenAddMusic=true;

    /**
     * Use this factory rather than the constructor, because onCreate reads the flag from the
     * arguments Bundle and getArguments() returns null when none were set.
     */
    public static LocationVideoFragment newInstance(boolean isOpenAddMusic) {
        LocationVideoFragment fragment = new LocationVideoFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, isOpenAddMusic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to true when the Bundle lacks the key.
        isOpenAddMusic = getArguments().getBoolean(ARG_PARAM1, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the application context from UIUtils rather than with the given inflater,
        // and leaves attaching to the caller because attachToRoot is false.
        View childView = LayoutInflater.from(UIUtils.getContext()).inflate(tellMeLayout(), container, false);
        // Order matters here: bind fills rvDataList before initViews uses it, the adapter exists
        // before the receiver can call it, and initFile sets recordDir before any merge.
        ButterKnife.bind(this, childView);
        initViews();
        initReceiver();
        initFile();
        return childView;
    }

    private void initFile(){
        File sd = Environment.getExternalStorageDirectory();
        recordDir = sd.getPath() + AppUtils.getSettingPath();
        File file = new File(recordDir);
        // Creates the folder and any missing parents on first use.
        if(!file.exists()){
            file.mkdirs();
        }
    }

    private void initViews() {
        rvDataList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Every item gets the same 10dp white gap above it, whatever its position.
        rvDataList.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.top = UIUtils.dp2px(10);
                decoration.decorationColor = UIUtils.getColor(R.color.white);
                return decoration;
            }
        });
        // The adapter is handed the shared record_list, with this fragment as the listener for
        // clicks, long clicks and add-music requests.
        mAdapter = new AlbumListAdapter(getActivity() , MainApplication.getApplication().record_list, this, true,isOpenAddMusic);
        rvDataList.setAdapter(mAdapter);


    }

    @Override
    public void onAddMusic(int position) {
        Log.e("rxffmpeg", "video  fragment    onAddMusic");
        // Both values are kept in fields because the result arrives later, in onActivityResult and
        // the VideoManager callbacks, which use them to find and delete the old video.
        selectedVideoPosition=position;
        oldVideoUrl=MainApplication.getApplication().record_list.get(position).getPath();
         // Started from the fragment so that the result comes back to this fragment's
         // onActivityResult under request code 10086.
         MusicLibraryActivity.startForResult(LocationVideoFragment.this,10086);
    }

    @Override
    public void onItemClick(int position) {
        // Opens the player with the clicked video's path and its index in record_list.
        PlayVideoActivity.start(getActivity() ,MainApplication.getApplication().record_list.get(position).getPath(),position);
    }
    /**
     * A long press switches the host activity into selection mode; the cast requires the host to
     * be an AlbumListActivity.
     */
    @Override
    public void onLongClick(int position) {
         ((AlbumListActivity) getActivity()).setSelectSwitchStatus(true);
    }

    /**
     * Layout inflated by onCreateView; it must contain rv_data_list for the binder to find.
     */
    public int tellMeLayout() {
        return R.layout.fragment_album;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * Listens for four app broadcasts on the activity. Each call of onCreateView registers a new
     * receiver, and onDestroyView unregisters it.
     */
    private void initReceiver() {
        selectStatusReceiver = new SelectStatusReceiver();
        IntentFilter filter = new IntentFilter("com.RxDrone.SWITCH_STATUS_BROADCAST");
        filter.addAction("com.RxDrone.SWITCH_CANCEL_BROADCAST");
        filter.addAction("com.RxDrone.SWITCH_CHANGE_BROADCAST");
        filter.addAction("com.RxDrone.SCAN_SUCCESS_BROADCAST");
        getActivity().registerReceiver(selectStatusReceiver, filter);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A merge starts only for a successful result with request code 10086 and a Song extra
        // under the key data; cancelled or empty results do nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10086:
                    if (data != null && data.getParcelableExtra("data") != null) {
                        Song song=data.getParcelableExtra("data");
                        mergeLocationVideo(song);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    private void mergeLocationVideo(Song song) {

        // The wait view stays visible until onSuccess or onFailure hides it.
        setWaitV(true);
          // The output name is REC_ followed by the current time in milliseconds, for example
          // recordDir/REC_12345.mp4.
          String outputVideoUrl = recordDir + "/REC_" + System.currentTimeMillis()+".mp4";
          // VideoManager gets the application context and this fragment as its Callback, and
          // merges the song onto the video at oldVideoUrl.
          VideoManager.getInstance( getActivity().getApplicationContext(), LocationVideoFragment.this)
                .mergeLocationVideo(song,oldVideoUrl, outputVideoUrl,true);
    }

    /**
     * Adds the merged file to record_list with its name, path, size and a last-modified time
     * formatted by TimeFormate, then re-sorts the list and hands it back to the adapter; a null
     * path, or one that is not a regular file, adds nothing.
     */
    private void pushData(String outputVideoUrl){
         if(outputVideoUrl!=null){
        File tFile = new File(outputVideoUrl);
        if (tFile == null || !tFile.isFile())
            return;
        String createTime = TimeFormate.formatYMD_HMS(tFile.lastModified());
        FileInfo fileInfo = new FileInfo(tFile.getName(), outputVideoUrl, true, tFile.length(), createTime, 1, false, 1);
        MainApplication.getApplication().record_list.add(fileInfo);
        // Re-sorts with FileComparator so the new entry takes its place by creation time.
        Collections.sort(MainApplication.getApplication().record_list,new FileComparator());
        mAdapter.setList(MainApplication.getApplication().record_list);}
    }

    @Override
    public void onSuccess(String composeVideoUrl, String outputVideoUrl) {

        // The old video is removed only when composeVideoUrl names an existing regular file: its
        // file is deleted, its entry at selectedVideoPosition leaves record_list, the album entry
        // is dropped and a scan message is sent.
        if(composeVideoUrl!=null){
            File bFile = new File(composeVideoUrl);
            if (bFile != null && bFile.isFile()) {
            FileUtil.deleteFileWithPath(oldVideoUrl);
        MainApplication.getApplication().record_list.get(selectedVideoPosition).setPath(composeVideoUrl);
        MainApplication.getApplication().record_list.remove(selectedVideoPosition);
        FileUtil.deleteVideoInAlbum(getActivity() ,oldVideoUrl,true);
        MusicControlUtils.getInstance().sedScanMsg(getActivity());}}

        // The output file is added and the wait view hidden whether or not the old video was
        // removed.
        pushData(outputVideoUrl);
        setWaitV(false);
    }

    @Override
    public void onFailure() {

        // On failure the list and the old file are left as they were; only the wait view is
        // hidden.
        setWaitV(false);
    }

    @Override
    public void onProgress(){

    }


    /**
     * Used by pushData; it has the same logic as the scan service's comparator, so the added entry
     * is ordered like the scanned ones.
     */
    class FileComparator implements Comparator<FileInfo> {
        @Override
        public int compare(FileInfo o1, FileInfo o2) {
            // Each creation time string is turned into a long by ObjectUtils.convertTolong, with 0
            // as its fallback argument.
            long flag_v1_ctreat_time = ObjectUtils.convertTolong(o1.getCreateTime(), 0);
            long flag_v2_ctreat_time = ObjectUtils.convertTolong(o2.getCreateTime(), 0);
            // Newest first: the result is positive when o2 is newer, so with times 5 and 9 the
            // item with 9 sorts first. Equal times fall back to the name, ignoring case.
            int flag = Long.compare(flag_v2_ctreat_time, flag_v1_ctreat_time);
            if (flag == 0) {
                flag = o1.getName().compareToIgnoreCase(o2.getName());
            }
            return flag;
        }

    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Unbinding nulls rvDataList, and removing the receiver here matches its registration in
        // onCreateView, so a destroyed view gets no list updates.
        ButterKnife.unbind(this);
        getActivity().unregisterReceiver(selectStatusReceiver);
      }

    /**
     * Shows or hides the host activity's wait view, and does nothing once the fragment has no
     * activity, for example when a merge callback arrives after detach.
     */
    public void setWaitV(boolean isVisi) {
        if (getActivity() != null) {
            ((AlbumListActivity) getActivity()).setWaitVisible(isVisi);
        }
    }

    /**
     * Maps each of the four actions to one adapter call: scan success reloads record_list, the
     * status and cancel actions turn selection mode on or off, and change asks the adapter to
     * redraw.
     */
    private class SelectStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                switch (intent.getAction()) {
                    case "com.RxDrone.SCAN_SUCCESS_BROADCAST":
                        // Reads record_list again from MainApplication because the scan service
                        // assigns a new list object rather than filling the old one.
                        mAdapter.setList(MainApplication.getApplication().record_list);
                        break;
                    case "com.RxDrone.SWITCH_STATUS_BROADCAST":
                        mAdapter.setSelectSwitchStatus(true);
                        break;
                    case "com.RxDrone.SWITCH_CANCEL_BROADCAST":
                        mAdapter.setSelectSwitchStatus(false);
                        break;
                    case "com.RxDrone.SWITCH_CHANGE_BROADCAST":
                        mAdapter.changeNotify();
                        break;

                }
            }
        }
    }

}
