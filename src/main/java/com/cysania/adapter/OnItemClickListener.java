/*
 * Callback for a tap or long press on an item, given its view and position.
 */
package com.cysania.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View v, int position);

    void onItemLongClick(View v, int position);
}
