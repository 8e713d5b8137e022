/*
 * Feeds one bitmap frame into RenderImageThread and checks the Mat that the thread passes to its
 * listener: scaled from 4x2 to 8x4, in RGBA byte order, and flipped top to bottom. onSuccess
 * queues each rendered Mat for the test thread. The test expects stopThread to end with a call to
 * onError, which counts the latch down. OpenCV must be loaded before any Mat exists, and the
 * thread is started before data is added.
 */
package com.cysania.widget;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fh.beans.StreamInfo;
import com.jieli.lib.stream.udp.IActionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RenderImageThreadTest {

    @Test
    public void framesAreScaledToTheRecordingSizeAndFlipped() throws Exception {
        OpenCVLoader.initDebug();
        // iSMVmode is static, so it is set here; a value left by another test would otherwise
        // carry over.
        RenderImageThread.iSMVmode = false;
        // A blocking queue hands each Mat from the render thread to the test thread, which waits
        // on it with a timeout.
        final LinkedBlockingQueue<Mat> rendered = new LinkedBlockingQueue<>();
        final CountDownLatch ended = new CountDownLatch(1);
        RenderImageThread thread = new RenderImageThread(new IActionListener<Mat>() {
            @Override
            public void onSuccess(Mat result) {
                rendered.add(result);
            }

            @Override
            public void onError(int code, String msg) {
                ended.countDown();
            }
        });
        // With these values the 4x2 input frame comes out as 8 columns by 4 rows, as the asserts
        // below require.
        thread.setScale(4, 2, 8, 4);
        thread.start();
        // a 4 x 2 frame: red row over a blue row
        Bitmap frame = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        for (int x = 0; x < 4; x++) {
            frame.setPixel(x, 0, Color.RED);
        }
        // addData returns true once the frame has been accepted for rendering.
        assertTrue(thread.addData(new StreamInfo(frame, 0, 1, 0, 0)));

        // poll returns null after 5 s with no frame, and the cols call below would then throw.
        Mat mat = rendered.poll(5, TimeUnit.SECONDS);
        assertEquals(8, mat.cols());
        assertEquals(4, mat.rows());
        byte[] top = new byte[4];
        byte[] bottom = new byte[4];
        // Reads the four bytes at row 0, column 0, and the four at row 3, column 7, the last pixel
        // of the last row.
        mat.get(0, 0, top);
        mat.get(3, 7, bottom);
        // RGBA, upside down
        assertArrayEquals(new byte[]{0, 0, (byte) 255, (byte) 255}, top);
        assertArrayEquals(new byte[]{(byte) 255, 0, 0, (byte) 255}, bottom);

        thread.stopThread();
        // The latch reaching zero within 5 s shows the thread signalled its end through onError
        // after stopThread.
        assertTrue(ended.await(5, TimeUnit.SECONDS));
    }
}
