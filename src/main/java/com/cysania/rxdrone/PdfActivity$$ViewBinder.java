/*
 * Binds PdfActivity's PDF view, page text and exit button to their layout views by id, and sets
 * all three back to null on unbind.
 */
package com.cysania.rxdrone;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.joanzapata.pdfview.PDFView;

public class PdfActivity$$ViewBinder<T extends PdfActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws an exception naming the field if an id is missing from the layout, so
   * after bind all three fields are non-null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pdfView, "field 'pdfView'");
    target.pdfView = finder.castView(view, R.id.pdfView, "field 'pdfView'");
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
    view = finder.findRequiredView(source, R.id.exit, "field 'exit'");
    target.exit = finder.castView(view, R.id.exit, "field 'exit'");
  }

  @Override public void unbind(T target) {
    target.pdfView = null;
    target.text = null;
    target.exit = null;
  }
}
