// Stand-in for the outside PDF viewer library: told when PDFView shows another page.
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
    /** page counts from 1. */
    void onPageChanged(int page, int pageCount);
}
