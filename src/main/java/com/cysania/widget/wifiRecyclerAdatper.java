/*
 * Binds wifiBean entries to RecyclerView rows, each showing the SSID, a signal bar and a connected
 * label. A tap reports the row's current adapter position to the listener set through
 * setOnItemClickLitener. The list is kept by reference, so whoever changes it must notify the
 * adapter.
 */
package com.cysania.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cysania.rxdrone.R;

import java.util.List;

/**
 * Rows of the Wi-Fi list (layout item_wifi): SSID, signal bar (level 0..4) and "connected" on the
 * network the phone is on. A tap on a row goes to the {@link OnItemClickLitener}.
 */
public class wifiRecyclerAdatper extends RecyclerView.Adapter<wifiRecyclerAdatper.ViewHolder> {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private final LayoutInflater mInflater;
    /**
     * The caller's own list object; a null list gives zero items.
     */
    private final List<wifiBean> mList;
    private OnItemClickLitener mOnItemClickLitener;

    public wifiRecyclerAdatper(Context context, List<wifiBean> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        mOnItemClickLitener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_wifi, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        wifiBean bean = mList.get(position);
        holder.ssid.setText(bean.getWifiSSID());
        // Levels are clamped to 0..4, so 7 shows as 4 and -1 as 0.
        holder.level.setProgress(Math.max(0, Math.min(4, bean.getLevel())));
        holder.state.setVisibility(bean.getState() ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind. It reads the holder's position at tap time, not the
        // bound position. A row that has moved since binding therefore reports its current index,
        // and a row being removed (NO_POSITION) reports nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mOnItemClickLitener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickLitener.onItemClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView ssid;
        final ProgressBar level;
        final TextView state;

        ViewHolder(View itemView) {
            super(itemView);
            ssid = (TextView) itemView.findViewById(R.id.wifi_item_ssid);
            level = (ProgressBar) itemView.findViewById(R.id.wifi_item_level);
            state = (TextView) itemView.findViewById(R.id.wifi_item_state);
        }
    }
}
