/*
 * Starts the home screen with storage granted and mounted, then checks that raw resources are
 * copied byte for byte. Two hand cascades go into the app's private "cascade" directory, and six
 * detection model files go into an "app" folder under openCVJni's storage path. The copies happen
 * off the test thread, so assertCopied polls each file before comparing. The storage path is read
 * from openCVJni's private static field by reflection, because an earlier test in the same JVM may
 * already have fixed its value.
 */
package com.nortavel;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.cysania.rxdrone.MainActivity;
import com.cysania.rxdrone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class openCVJniTest {

    @Test
    public void homeScreenCopiesTheCascadesAndTheDetectionModels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers block counts for the external storage directory, so StatFs queries on it
        // report nonzero space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // storagePath is fixed at the class's first use in this JVM, maybe by an earlier test's app
        Field storagePath = openCVJni.class.getDeclaredField("storagePath");
        storagePath.setAccessible(true);
        // The field is static, hence get(null); the folder is then created so copies into it have
        // a parent.
        File storage = new File((String) storagePath.get(null));
        storage.mkdirs();

        // setup() takes the activity through create, start and resume; the copies checked below
        // are expected to follow from that start.
        Robolectric.buildActivity(MainActivity.class).setup();

        File cascade = app.getDir("cascade", Context.MODE_PRIVATE);
        assertCopied(app, R.raw.rpalm, new File(cascade, "rpalm.xml"));
        assertCopied(app, R.raw.fist, new File(cascade, "fist.xml"));
        File models = new File(storage, "app");
        assertCopied(app, R.raw._face2, new File(models, "face.prototxt"));
        assertCopied(app, R.raw._face1, new File(models, "face.caffemodel"));
        assertCopied(app, R.raw._haarcascade_frontalface, new File(models, "haarcascade_frontalface.xml"));
        assertCopied(app, R.raw._palm, new File(models, "palm.xml"));
        assertCopied(app, R.raw._vandhandobjs, new File(models, "vandhandobjs.caffemodel"));
        assertCopied(app, R.raw._vandhandobjs2, new File(models, "vandhandobjs.prototxt"));
    }

    /** initFile copies on a thread of its own: waits up to 5 s for the file to match. */
    private static void assertCopied(Context context, int raw, File file) throws Exception {
        byte[] expected;
        try (InputStream in = context.getResources().openRawResource(raw)) {
            expected = in.readAllBytes();
        }
        // Polls at most 100 times, 50 ms apart, and stops early once the file exists and equals
        // the resource.
        for (int i = 0; i < 100 && !(file.exists() && Arrays.equals(expected, Files.readAllBytes(file.toPath()))); i++) {
            Thread.sleep(50);
        }
        // If the file never appeared, readAllBytes throws NoSuchFileException here instead of the
        // assertion failing with the path as its message.
        assertArrayEquals(file.getPath(), expected, Files.readAllBytes(file.toPath()));
    }
}
