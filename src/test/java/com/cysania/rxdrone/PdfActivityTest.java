/*
 * Opens the help viewer the way the home screen does, once for each saved language mode. It checks
 * which PDF asset the viewer copied into its pdfview cache folder and that the page counter starts
 * on the first of three pages.
 */
package com.cysania.rxdrone;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {

    /** Opens help as the home screen's Help button does, with the given language mode saved. */
    private static PdfActivity openHelp(int languageMode) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commit rather than apply, so the mode is stored before the click reads it.
        main.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("languageMode", languageMode).commit();
        main.findViewById(R.id.main_help).performClick();
        // PdfActivity is built from the intent the click queued, so it gets the same extras the
        // home screen sends.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
    }

    @Test
    public void opensTheHelpOfTheLanguageOnItsFirstPage() {
        PdfActivity chinese = openHelp(0);
        // the viewer copies the asset it opens into the cache
        File opened = new File(chinese.getCacheDir(), "pdfview");
        assertTrue(new File(opened, "help.pdf").isFile());
        assertFalse(new File(opened, "help_en.pdf").exists());
        // The counter reads current page over page count, so 1/3 is the first page of three.
        assertEquals("1/3", ((TextView) chinese.findViewById(R.id.text)).getText().toString());

        // Deleting the Chinese copy lets the next checks show that mode 1 copies only help_en.pdf.
        new File(opened, "help.pdf").delete();
        PdfActivity english = openHelp(1);
        assertTrue(new File(opened, "help_en.pdf").isFile());
        assertFalse(new File(opened, "help.pdf").exists());
        assertEquals("1/3", ((TextView) english.findViewById(R.id.text)).getText().toString());
    }
}
