/*
 * Shows a help manual bundled in assets as a PDF, choosing between help.pdf and help_en.pdf by
 * language setting. It keeps a page/total counter up to date and closes when the exit button is
 * pressed, playing a sound first. PDFView calls back into this activity for page changes, load
 * completion and page drawing.
 */
package com.cysania.rxdrone;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Util.SoundPoolUtil;
import com.fh.util.Dbug;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;

public class PdfActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener, OnDrawListener {
    String pdfName;
    @Bind(R.id.pdfView)
     PDFView pdfView;

    @Bind(R.id.text)
    TextView text;

    @Bind(R.id.exit)
    ImageButton exit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_help);
        ButterKnife.bind(this);

        // The default mode comes from getCountry(): true gives 0 and false gives 1.
        boolean lan = MainApplication.getApplication().getCountry();
        int languageMode;
        if (lan) languageMode = 0;
        else languageMode = 1;

        // A languageMode stored in the data preferences overrides that default; for example,
        // getCountry() false gives 1, but a stored 0 still selects help.pdf.
        SharedPreferences preferences = getSharedPreferences("data",Context.MODE_PRIVATE);
        languageMode = preferences.getInt("languageMode", languageMode);

        // Mode 0 loads help.pdf, and any other value loads help_en.pdf.
        if (languageMode == 0)
        {
            String str_name = "help.pdf";
            displayFromAssets(str_name);
        }
        else
        {
            String str_name = "help_en.pdf";
            displayFromAssets(str_name);
        }

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(getApplicationContext()).play(3);
                finish();
            }
        });
        Dbug.e("et", "pdf");
    }


    /**
     * When jumpToFirstPage is true, the name is remembered and used as the title. The PDF opened
     * is qcl.pdf inside a directory named by the argument, and only page changes are reported
     * back.
     */
    private void display(String assetFileName, boolean jumpToFirstPage) {
        if (jumpToFirstPage) {
            pdfName = assetFileName;
            setTitle(assetFileName);
        }

        File file = new File(assetFileName,"qcl.pdf");
        pdfView.fromFile(file).defaultPage(1).onPageChange(this).load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Shows the counter as page/total; for example, page 3 of 12 reads 3/12.
        text.setText(page + "/" + pageCount);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }

    private void displayFromAssets(String assetFileName) {
        // Swipes vertically with the minimap hidden; the load, page-change and draw callbacks all
        // return to this activity.
        pdfView.fromAsset(assetFileName).defaultPage(1).onPageChange(this).onLoad(this).onDraw(this).showMinimap(false).swipeVertical(true).enableSwipe(true).load();
    }

    private void displayFromFile(File file) {
        // Uses the same settings as displayFromAssets, but reads from a file and opens at page 6.
        pdfView.fromFile(file).defaultPage(6).onPageChange(this).onLoad(this).onDraw(this).showMinimap(false).swipeVertical(true).enableSwipe(true).load();
    }
}
