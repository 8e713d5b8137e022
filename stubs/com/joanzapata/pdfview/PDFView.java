// Stand-in for the outside PDF viewer library: shows one page of a PDF at a time, rendered with
// android.graphics.pdf.PdfRenderer, and turns pages on a swipe. Pages count from 1, as in the
// original API (defaultPage(1) opens the first page, onPageChanged(1, n) reports it).
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a PDF one page at a time. Configurator collects the source, the listeners and the swipe
 * settings, and load() applies them. Loading copies an asset into the cache folder when needed,
 * opens the file with PdfRenderer, then reports the page count and a default page clamped to
 * 1..pageCount. A fling along the chosen axis that is stronger than across it moves one page.
 * onDraw renders the current page scaled to fit and centred, and reuses the bitmap while the page
 * and the view size stay the same. recycle() runs on each load and on detach.
 */
public class PDFView extends View {
    private static final String TAG = "PDFView";
    /** A page object; "/Type /Pages" (the page tree) does not match. */
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z0-9])");

    private final GestureDetector gestureDetector;

    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private int pageCount;
    /** Page shown, from 1; 0 while nothing is loaded. */
    private int currentPage;
    private Bitmap pageBitmap;
    /** Page (from 0) and view size pageBitmap was rendered for. */
    private int pageBitmapIndex = -1;
    private int pageBitmapViewWidth;
    private int pageBitmapViewHeight;

    private OnPageChangeListener onPageChangeListener;
    private OnDrawListener onDrawListener;
    private boolean swipeVertical;
    private boolean swipeEnabled = true;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only flings are handled here, so there is no pinch zoom, double-tap zoom or dragging,
        // which the library offers.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!swipeEnabled || pageCount == 0) {
                    return false;
                }
                float velocity = swipeVertical ? velocityY : velocityX;
                float across = swipeVertical ? velocityX : velocityY;
                if (Math.abs(velocity) <= Math.abs(across)) {
                    return false;
                }
                // Swiping up (or left) moves on, swiping down (or right) goes back.
                return showPage(velocity < 0 ? currentPage + 1 : currentPage - 1);
            }
        });
    }

    /** Opens a PDF from the app's assets. */
    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName, null);
    }

    public Configurator fromFile(File file) {
        return new Configurator(null, file);
    }

    public class Configurator {
        private final String assetName;
        private final File file;
        private int defaultPage = 1;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;
        private OnDrawListener onDraw;
        private boolean vertical;
        private boolean swipe = true;

        private Configurator(String assetName, File file) {
            this.assetName = assetName;
            this.file = file;
        }

        /** Page to open, from 1. */
        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChange) {
            this.onPageChange = onPageChange;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoad) {
            this.onLoad = onLoad;
            return this;
        }

        public Configurator onDraw(OnDrawListener onDraw) {
            this.onDraw = onDraw;
            return this;
        }

        /** No minimap is drawn by this stand-in. */
        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        public Configurator swipeVertical(boolean vertical) {
            this.vertical = vertical;
            return this;
        }

        public Configurator enableSwipe(boolean swipe) {
            this.swipe = swipe;
            return this;
        }

        /**
         * Opens the document, then reports loadComplete(pageCount) and onPageChanged for the
         * default page. A document that cannot be read is logged and nothing is reported.
         */
        public void load() {
            recycle();
            onPageChangeListener = onPageChange;
            onDrawListener = onDraw;
            swipeVertical = vertical;
            swipeEnabled = swipe;
            File pdf;
            try {
                // The asset copy and the page count run synchronously on the calling thread,
                // whereas the library decodes the document in a background task.
                pdf = file != null ? file : copyAsset(assetName);
                pageCount = open(pdf);
            } catch (IOException e) {
                Log.e(TAG, "cannot read " + (file != null ? file : assetName), e);
                return;
            }
            if (pageCount == 0) {
                Log.e(TAG, "no page in " + pdf);
                return;
            }
            if (onLoad != null) {
                onLoad.loadComplete(pageCount);
            }
            showPage(Math.max(1, Math.min(defaultPage, pageCount)));
        }
    }

    /** Copies the asset to the cache folder, where PdfRenderer can open it. */
    private File copyAsset(String assetName) throws IOException {
        File dir = new File(getContext().getCacheDir(), "pdfview");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File out = new File(dir, new File(assetName).getName());
        try (InputStream in = getContext().getAssets().open(assetName);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        }
        return out;
    }

    /**
     * Opens the file with PdfRenderer and returns its page count. Where PdfRenderer does not work
     * (no renderer on this platform), the pages are counted by reading the file; they are then
     * reported but not drawn.
     */
    private int open(File pdf) throws IOException {
        try {
            descriptor = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            int count = renderer.getPageCount();
            if (count > 0) {
                return count;
            }
        } catch (Exception | LinkageError e) {
            Log.w(TAG, "PdfRenderer cannot open " + pdf + ": " + e);
        }
        closeRenderer();
        return countPages(pdf);
    }

    private static int countPages(File pdf) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(pdf)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        }
        Matcher matcher = PAGE_OBJECT.matcher(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1));
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    /** Shows page (from 1) and reports it; false when it is out of range. */
    private boolean showPage(int page) {
        if (page < 1 || page > pageCount) {
            return false;
        }
        currentPage = page;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer == null || currentPage == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Bitmap bitmap = renderPage(currentPage - 1);
        if (bitmap == null) {
            return;
        }
        float left = (getWidth() - bitmap.getWidth()) / 2f;
        float top = (getHeight() - bitmap.getHeight()) / 2f;
        canvas.drawBitmap(bitmap, left, top, null);
        if (onDrawListener != null) {
            canvas.save();
            canvas.translate(left, top);
            onDrawListener.onLayerDrawn(canvas, bitmap.getWidth(), bitmap.getHeight(), currentPage);
            canvas.restore();
        }
    }

    /** Renders the page (from 0) to fit the view, keeping the last rendering. */
    private Bitmap renderPage(int index) {
        if (pageBitmap != null && pageBitmapIndex == index
                && pageBitmapViewWidth == getWidth() && pageBitmapViewHeight == getHeight()) {
            return pageBitmap;
        }
        try (PdfRenderer.Page page = renderer.openPage(index)) {
            float scale = Math.min((float) getWidth() / page.getWidth(), (float) getHeight() / page.getHeight());
            int width = Math.max(1, Math.round(page.getWidth() * scale));
            int height = Math.max(1, Math.round(page.getHeight() * scale));
            if (pageBitmap != null) {
                pageBitmap.recycle();
            }
            pageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            pageBitmap.eraseColor(Color.WHITE);
            page.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            pageBitmapIndex = index;
            pageBitmapViewWidth = getWidth();
            pageBitmapViewHeight = getHeight();
            return pageBitmap;
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot render page " + (index + 1), e);
            pageBitmapIndex = -1;
            return null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    /** Closes the open document. */
    private void recycle() {
        closeRenderer();
        if (pageBitmap != null) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
        pageBitmapIndex = -1;
        pageCount = 0;
        currentPage = 0;
    }

    private void closeRenderer() {
        if (renderer != null) {
            try {
                renderer.close();
            } catch (RuntimeException ignored) {
            }
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
            descriptor = null;
        }
    }
}
