package com.cysania.rxdrone;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeScreenIsInjectedAndHelpOpensThePdf() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // refresh() writes the button texts through the injected fields
        assertEquals(activity.getString(R.string.start_hf), ((TextView) activity.findViewById(R.id.startBtn)).getText().toString());
        assertEquals(activity.getString(R.string.help), ((TextView) activity.findViewById(R.id.main_help)).getText().toString());

        activity.findViewById(R.id.main_help).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), started.getComponent().getClassName());
    }
}
