// Stand-in for the outside PDF viewer library: told when PDFView has opened a document.
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
