/*
 * Lists flight records read from Flight.txt in a RecyclerView and lets the user select rows and
 * delete them. mDatasList is the one list that the adapter, the view holders and the buttons all
 * read. mDeleteIndex holds the positions of selected rows. A row tap toggles one entry, and the
 * select button toggles every entry. Delete removes the chosen entries, rewrites the file from
 * what remains and refreshes the list. Each FlightInfo's selected flag holds the row state, which
 * binding turns into the check image.
 */
package com.cysania.rxdrone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Util.FileUtil;
import com.Util.FlightInfo;
import com.Util.SoundPoolUtil;
import com.fh.hdutil.IConstant;
import com.fh.util.Dbug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 飞行记录
 */
public class FlightRecordActivity extends Activity {
    private static final String TAG = "FlightRecordActivity";
    /**
     * True while select-all is on. Delete then clears the whole list without using mDeleteIndex,
     * and any row tap turns it off.
     */
    private boolean allSelected = false;
    private List<FlightInfo> mDatasList = null;
    private RecordAdapter lAdapter = null;
    private ImageButton fly_delete, fly_select, fly_return;
    /**
     * Holds positions in mDatasList in tap order, so it may be unsorted until delete sorts it.
     */
    private List<Integer> mDeleteIndex = null;
    private OnItemClickLitener mOnItemClickLitener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flyrecord);
        mDeleteIndex = new ArrayList<Integer>();
        // The file is read synchronously so the adapter built in initView has data to show.
        mDatasList = FileUtil.readTxtData(IConstant.TXT_PATH, "Flight.txt");
        Log.i("txtTEST", "onCreate: " + mDatasList.size());
        initView();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This second read replaces the field on a background thread. The adapter reads
                // the field on every call, so binds after that point use the new list.
                mDatasList = FileUtil.readTxtData(IConstant.TXT_PATH, "Flight.txt");
                Log.i("txtTEST", "onCreate: " + mDatasList.size());
            }
        }).start();
    }

    private void initView() {
        fly_delete = (ImageButton) findViewById(R.id.fly_delete);
        fly_select = (ImageButton) findViewById(R.id.fly_select);
        fly_return = (ImageButton) findViewById(R.id.fly_return);

        fly_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(getApplicationContext()).play(3);
                Dbug.i("txtTEST", "delete onClick:" + mDeleteIndex.size());
                // With select-all on, every row goes, so the index list is not consulted.
                if (allSelected) {
                    mDeleteIndex.clear();
                    mDatasList.clear();
                } else {
                    // Remove from the highest index down so earlier removals don't shift later ones
                    Collections.sort(mDeleteIndex, new FileComparatorOnSize());
                    // For selections 1, 4 and 2 the sort gives 4, 2, 1. remove(int) deletes by
                    // position, so each row is removed while it still sits at its original
                    // position.
                    for (int i = 0; i < mDeleteIndex.size(); i++) {
                        int index = mDeleteIndex.get(i);
                        Dbug.i("txtTEST", "delete index:" + index);
                        mDatasList.remove(index);
                    }
                    mDeleteIndex.clear();
                }
                // The file is rewritten from the remaining list before the view refreshes, so the
                // deletion persists.
                FileUtil.writeFlightInfo(IConstant.TXT_PATH, "Flight.txt", mDatasList, true);
                lAdapter.notifyDataSetChanged();
            }
        });

        fly_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(getApplicationContext()).play(3);
                allSelected = !allSelected;
                if (allSelected) {
                    fly_select.setBackgroundResource(R.drawable.btn_flych_pre);
                    mDeleteIndex.clear();
                    // Turning select-all on rebuilds mDeleteIndex as 0 to size-1. If a row tap
                    // later turns select-all off, the other rows stay queued. Example: with three
                    // rows the list is [0, 1, 2], and tapping row 1 leaves [0, 2].
                    for (int i = 0; i < mDatasList.size(); i++) {
                        mDatasList.get(i).setSelected(true);
                        lAdapter.notifyDataSetChanged();
                        mDeleteIndex.add(i);
                    }
                } else {
                    fly_select.setBackgroundResource(R.drawable.btn_flych);
                    // Turning select-all off unmarks every row, so each rebind shows the unchecked
                    // image.
                    for (int i = 0; i < mDatasList.size(); i++) {
                        mDatasList.get(i).setSelected(false);
                        lAdapter.notifyDataSetChanged();
                        mDeleteIndex.clear();
                    }
                }
            }
        });
        fly_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(getApplicationContext()).play(3);
                finish();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(FlightRecordActivity.this);
        RecyclerView recordListView = (RecyclerView) findViewById(R.id.flight_recyclerView);
        recordListView.setLayoutManager(layoutManager);
        recordListView.addItemDecoration(new DividerItemDecoration(FlightRecordActivity.this, LinearLayoutManager.VERTICAL));
        recordListView.setHasFixedSize(true);

        // A tap on a row also shows that flight's record
        mOnItemClickLitener = new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is the cPosition the holder received at bind time.
                Toast.makeText(FlightRecordActivity.this, mDatasList.get(position).toString(), Toast.LENGTH_LONG).show();
            }
        };
        lAdapter = new RecordAdapter(FlightRecordActivity.this, mDatasList);
        recordListView.setAdapter(lAdapter);

        lAdapter.notifyDataSetChanged();
        Log.i("txtTEST", "getItemCount: " + lAdapter.getItemCount());
        lAdapter.setList(mDatasList);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void updateView() {
        lAdapter.notifyDataSetChanged();
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * The adapter keeps no copy of the data and reads the activity's mDatasList on every call, so
     * changes to that field or its entries show after a notify call.
     */
    public class RecordAdapter extends RecyclerView.Adapter<FlightViewHolder> {

        private Context mContext;
        private LayoutInflater inflater;

        /**
         * The data argument is not kept, because binding and counting go straight to mDatasList.
         */
        public RecordAdapter(Context context, List<FlightInfo> data) {
            mContext = context;
        }

        @Override
        public FlightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_fly_view, parent, false);
            // This uses the constructor that takes a listener, which is the one that registers the
            // row click handler.
            FlightViewHolder holder = new FlightViewHolder(view, mOnItemClickLitener);
            return holder;
        }

        @Override
        public void onBindViewHolder(FlightViewHolder holder, int position) {
            FlightInfo info = mDatasList.get(position);
            Log.e("txtTEST", "readTxt - " + mDatasList.size() + " : " + position);
            boolean state = info.isSelected();
            double Latitude = info.getfLatitude();
            double Longitude = info.getfLongitude();

            holder.flyDate.setText(info.getfSDate() + "");
            holder.flySite.setText(Latitude + "");
            holder.flyFlights.setText(info.getfTotalTime() + "");
            holder.flyLatitude.setText(Latitude + "");
            holder.flyLongitude.setText(Longitude + "");
            holder.flyTime.setText(info.getfTotalTime() + "");
            holder.flyHeight.setText(info.getfMaxHeight() + "");
            holder.flyDistance.setText(info.getfMaxDistance() + "");
            holder.flySpeed.setText(info.getfMaxSpeed() + "");
            holder.flyPhoto.setText(info.getfPhotoNum() + "");
            holder.flyVideo.setText(info.getfVideoNum() + "");

            // The check image follows the entry's selected flag, so select-all and single taps
            // both show after a refresh.
            if (state) {
                holder.select.setImageResource(R.drawable.btn_flych_pre);
            } else {
                holder.select.setImageResource(R.drawable.btn_flych);
            }

            // The holder records its bind position so its click handler knows which entry to
            // toggle. A rebind to another row replaces it.
            holder.itemView.setTag(position);
            holder.setcPosition(position);
        }

        @Override
        public int getItemCount() {
            return mDatasList.size();
        }

        /**
         * This only triggers a refresh and ignores its argument, since the adapter always reads
         * mDatasList.
         */
        public void setList(List<FlightInfo> data) {
            notifyDataSetChanged();
        }
    }

    /**
     * Each holder holds one row's views and toggles that row's selection when tapped, writing into
     * the activity's list, index list and select-all state.
     */
    class FlightViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener, View.OnTouchListener {
        ImageView select;
        TextView flyDate, flySite, flyLatitude, flyLongitude, flyFlights, flyTime, flyHeight,
                flyDistance, flySpeed, flyPhoto, flyVideo;
        private int cPosition;
        private OnItemClickLitener mListener;

        /**
         * This constructor sets no click listener, so rows built with it do not respond to taps.
         */
        public FlightViewHolder(View view) {
            super(view);
            select = (ImageView) view.findViewById(R.id.select_flyimg);
            flyDate = (TextView) view.findViewById(R.id.flyitem_date);
            flySite = (TextView) view.findViewById(R.id.flyitem_site);
            flyLatitude = (TextView) view.findViewById(R.id.flyitem_lat);
            flyLongitude = (TextView) view.findViewById(R.id.flyitem_lon);
            flyFlights = (TextView) view.findViewById(R.id.flyitem_flights);
            flyTime = (TextView) view.findViewById(R.id.flyitem_time);
            flyHeight = (TextView) view.findViewById(R.id.flyitem_height);
            flyDistance = (TextView) view.findViewById(R.id.flyitem_dist);
            flySpeed = (TextView) view.findViewById(R.id.flyitem_speed);
            flyPhoto = (TextView) view.findViewById(R.id.flyitem_photo);
            flyVideo = (TextView) view.findViewById(R.id.flyitem_video);
        }

        public FlightViewHolder(View view, OnItemClickLitener l) {
            super(view);
            select = (ImageView) view.findViewById(R.id.select_flyimg);
            flyDate = (TextView) view.findViewById(R.id.flyitem_date);
            flySite = (TextView) view.findViewById(R.id.flyitem_site);
            flyLatitude = (TextView) view.findViewById(R.id.flyitem_lat);
            flyLongitude = (TextView) view.findViewById(R.id.flyitem_lon);
            flyFlights = (TextView) view.findViewById(R.id.flyitem_flights);
            flyTime = (TextView) view.findViewById(R.id.flyitem_time);
            flyHeight = (TextView) view.findViewById(R.id.flyitem_height);
            flyDistance = (TextView) view.findViewById(R.id.flyitem_dist);
            flySpeed = (TextView) view.findViewById(R.id.flyitem_speed);
            flyPhoto = (TextView) view.findViewById(R.id.flyitem_photo);
            flyVideo = (TextView) view.findViewById(R.id.flyitem_video);
            mListener = l;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The item listener runs first, then the selection toggles. Both use the same
            // cPosition.
            SoundPoolUtil.getInstance(getApplicationContext()).play(3);
            if (mListener != null) {
                mListener.onItemClick(v, cPosition);
            }
            fly_select.setBackgroundResource(R.drawable.btn_flych);
            // Any single-row tap ends select-all, so a following delete removes only the entries
            // in mDeleteIndex.
            allSelected = false;
            if (mDatasList.get(cPosition).isSelected() == false) {
                mDatasList.get(cPosition).setSelected(true);
                // The row's image is updated directly, so the toggle shows without a notify call.
                mDeleteIndex.add(cPosition);
                select.setImageResource(R.drawable.btn_flych_pre);
                Dbug.i("txtTEST", mDeleteIndex.size() + " - " + cPosition);
            } else {
                mDatasList.get(cPosition).setSelected(false);
                select.setImageResource(R.drawable.btn_flych);
                // The Integer cast makes List.remove drop the value cPosition rather than the
                // entry at that index. For [4, 2] and cPosition 2 it leaves [4], where remove by
                // index 2 would throw.
                mDeleteIndex.remove((Integer) cPosition);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true marks the event as handled.
            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }

        public void setcPosition(int posi) {
            this.cPosition = posi;
        }
    }

    // Orders indices descending
    class FileComparatorOnSize implements Comparator<Integer> {

        @Override
        public int compare(Integer o1, Integer o2) {
            // For compare(5, 2) diff is 3 and the result is -1, so 5 sorts ahead of 2. Positions
            // are non-negative, so the int subtraction cannot overflow.
            long diff = o1 - o2;
            if (diff > 0) {
                return -1;
            } else if (diff == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public boolean equals(Object obj) {
            return true;
        }
    }
}
