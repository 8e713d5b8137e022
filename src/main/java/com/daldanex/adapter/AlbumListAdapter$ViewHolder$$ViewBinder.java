/*
 * Binds the view fields of AlbumListAdapter.ViewHolder to child views of a list row by resource ID
 * when ButterKnife.bind runs, and clears them on unbind. bind fills nine fields in a fixed order.
 * For each field, findRequiredView looks up the view by ID, and castView converts it to the
 * field's type. The string label names the field so that a failed lookup or cast can report which
 * field was involved. unbind sets the same nine fields to null.
 */
package com.daldanex.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cysania.rxdrone.R;

public class AlbumListAdapter$ViewHolder$$ViewBinder<T extends AlbumListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.ivImage, "field 'ivImage'");
    target.ivImage = (ImageView) finder.castView(view, R.id.ivImage, "field 'ivImage'");
    // vShadown is declared as a plain View, so the view found here is assigned directly without
    // castView.
    view = (View) finder.findRequiredView(source, R.id.v_shadown, "field 'vShadown'");
    target.vShadown = view;
    view = (View) finder.findRequiredView(source, R.id.ivPhotoCheaked, "field 'ivPhotoCheaked'");
    target.ivPhotoCheaked = (ImageView) finder.castView(view, R.id.ivPhotoCheaked, "field 'ivPhotoCheaked'");
    view = (View) finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
    target.ivPlay = (ImageView) finder.castView(view, R.id.iv_play, "field 'ivPlay'");
    view = (View) finder.findRequiredView(source, R.id.rl_root, "field 'rlRoot'");
    target.rlRoot = (CardView) finder.castView(view, R.id.rl_root, "field 'rlRoot'");
    // The labels repeat the holder's own field names, so those names must stay in step with this
    // binder and with the IDs in the row layout.
    view = (View) finder.findRequiredView(source, R.id.ll_buttom, "field 'll_buttom'");
    target.ll_buttom = (LinearLayout) finder.castView(view, R.id.ll_buttom, "field 'll_buttom'");
    view = (View) finder.findRequiredView(source, R.id.iv_add_music, "field 'iv_add_music'");
    target.iv_add_music = (ImageView) finder.castView(view, R.id.iv_add_music, "field 'iv_add_music'");
    view = (View) finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
    target.tv_date = (TextView) finder.castView(view, R.id.tv_date, "field 'tv_date'");
    view = (View) finder.findRequiredView(source, R.id.tv_length, "field 'tv_length'");
    target.tv_length = (TextView) finder.castView(view, R.id.tv_length, "field 'tv_length'");
  }

  /**
   * Nulling every field drops the holder's references to the row views, so any later use of a
   * field before bind runs again sees null.
   */
  @Override public void unbind(T target) {
    target.ivImage = null;
    target.vShadown = null;
    target.ivPhotoCheaked = null;
    target.ivPlay = null;
    target.rlRoot = null;
    target.ll_buttom = null;
    target.iv_add_music = null;
    target.tv_date = null;
    target.tv_length = null;
  }
}
