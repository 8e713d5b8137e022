/*
 * Pushes nine frames into CyvoRo's panorama stitcher and checks that each frame is recycled once
 * taken. It then checks that finishStitcher returns the stitcher's status code unchanged and
 * writes no output file when stitching is refused.
 */
package com.cyvoro;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CyvoRoTest {

    @Test
    public void panoramaFramesGoToTheStitcherAndItsRefusalIsReturned() {
        // The OpenCV native code must be loaded before CyvoRo hands frames to it.
        OpenCVLoader.initDebug();
        CyvoRo cyvoRo = new CyvoRo();
        for (int i = 0; i < 9; i++) {
            Bitmap frame = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
            // The red level rises by 20 on each frame, from 0 to 160, so no two frames are
            // identical.
            frame.eraseColor(Color.rgb(20 * i, 0, 0));
            cyvoRo.setImage(frame);
            // an accepted frame is handed on and recycled
            assertTrue(frame.isRecycled());
        }
        // The last frame is passed to finishStitcher itself, not through setImage.
        Bitmap last = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pano.jpg");
        // the stand-in stitcher answers ERR_NEED_MORE_IMGS (1): returned as is, nothing is saved
        assertEquals(1, cyvoRo.finishStitcher(last, out.getPath()));
        // With a nonzero status, no pano.jpg is written to the cache folder.
        assertFalse(out.exists());
        // Called on the class after the last use of the stitcher, so the release is not tied to
        // this one instance.
        CyvoRo.stitchImageRelease();
    }
}
