// Stand-in for the outside PDF viewer library: called after PDFView has drawn a page, to draw
// on top of it.
package com.joanzapata.pdfview.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
    /** displayedPage counts from 1; the page sizes are as drawn, in pixels. */
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
