/*
 * Writes flight records to Flight.txt under IConstant.TXT_PATH with FileUtil, then opens
 * FlightRecordActivity with the intent that MainActivity's main_record click starts. It checks the
 * rows shown, that tapping a row toasts that flight, and that delete rewrites the file without it.
 * It also checks that a missing file and a file with no flights both give an empty list.
 */
package com.cysania.rxdrone;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.Util.FileUtil;
import com.Util.FlightInfo;
import com.fh.hdutil.IConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlightRecordActivityTest {

    /** Opens the records screen as the home screen's Records button does. */
    private static FlightRecordActivity openRecords() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_record).performClick();
        // The intent is taken from what the click actually started, so the records screen gets
        // whatever that click puts in it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        FlightRecordActivity activity = Robolectric.buildActivity(FlightRecordActivity.class, intent).setup().get();
        // Idling the main looper runs any work posted during setup before the test reads rows.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView list(FlightRecordActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.flight_recyclerView);
    }

    private static String text(RecyclerView list, int row, int id) {
        // getChildAt counts laid-out rows, so row is the row's place on screen; it matches the
        // item index only while every row fits.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** A flight as the GPS flight screen records it. */
    private static FlightInfo flight(double lat, int seconds, int height, int photos) {
        // Each field comes from the arguments so two calls can be compared by toString: for 23.25,
        // 95, 80, 0 the longitude is 113.25, distance 160, speed 80 / 10 = 8 and videos 1, which
        // are the values row 1 must show.
        FlightInfo info = new FlightInfo();
        info.setfLatitude(lat);
        info.setfLongitude(lat + 90);
        info.setfTotalTime(seconds);
        info.setfMaxHeight(height);
        info.setfMaxDistance(height * 2);
        info.setfMaxSpeed(height / 10);
        info.setfPhotoNum(photos);
        info.setfVideoNum(photos + 1);
        return info;
    }

    @Test
    public void listsTheSavedFlightsAndDeletesOneFromTheFile() {
        new File(IConstant.TXT_PATH).mkdirs();
        FlightInfo dated = flight(22.5, 61, 120, 3);
        dated.setfDate(20231114); // as written by hand
        // The first write passes true and the next two pass false; the three rows that follow show
        // that the later writes are kept along with the first.
        FileUtil.wtriteTxtData(IConstant.TXT_PATH, "Flight.txt", dated, true);
        FileUtil.wtriteTxtData(IConstant.TXT_PATH, "Flight.txt", flight(23.25, 95, 80, 0), false);
        FileUtil.wtriteTxtData(IConstant.TXT_PATH, "Flight.txt", flight(-1.75, 300, 450, 12), false);

        FlightRecordActivity activity = openRecords();
        RecyclerView list = list(activity);
        // The count is of laid-out rows, so all three flights must fit on screen.
        assertEquals(3, list.getChildCount());
        assertEquals("2023-11-14", text(list, 0, R.id.flyitem_date));
        assertEquals("", text(list, 1, R.id.flyitem_date)); // "Date":0, no day known
        assertEquals("23.25", text(list, 1, R.id.flyitem_lat));
        assertEquals("113.25", text(list, 1, R.id.flyitem_lon));
        assertEquals("95", text(list, 1, R.id.flyitem_time));
        assertEquals("80", text(list, 1, R.id.flyitem_height));
        assertEquals("160", text(list, 1, R.id.flyitem_dist));
        assertEquals("8", text(list, 1, R.id.flyitem_speed));
        assertEquals("0", text(list, 1, R.id.flyitem_photo));
        assertEquals("1", text(list, 1, R.id.flyitem_video));
        assertEquals("-1.75", text(list, 2, R.id.flyitem_lat));
        assertEquals("450", text(list, 2, R.id.flyitem_height));

        // tapping the middle flight shows its record and marks it; delete removes it
        list.getChildAt(1).performClick();
        // The toast holds the record's toString, so matching it against an equal new flight proves
        // the middle row was the one tapped.
        assertEquals(flight(23.25, 95, 80, 0).toString(), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.fly_delete).performClick();
        // Idle so any update posted by the delete reaches the list before the rows are counted
        // again.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getChildCount());
        assertEquals("-1.75", text(list, 1, R.id.flyitem_lat));
        // Reading the file back shows the delete rewrote it: the dated flight and the last flight
        // stay, in their order.
        List<FlightInfo> saved = FileUtil.readTxtData(IConstant.TXT_PATH, "Flight.txt");
        assertEquals(2, saved.size());
        assertEquals(dated.toString(), saved.get(0).toString());
        assertEquals(flight(-1.75, 300, 450, 12).toString(), saved.get(1).toString());
    }

    @Test
    public void missingOrEmptyFileShowsNoFlights() {
        File file = new File(IConstant.TXT_PATH, "Flight.txt");
        file.delete();
        // With the file deleted, the screen must still open, with an empty adapter.
        assertEquals(0, list(openRecords()).getAdapter().getItemCount());

        // Writing a null flight with true still creates the file, as the next line checks; the
        // screen must read that file as having no flights.
        FileUtil.writeFlightInfo(IConstant.TXT_PATH, "Flight.txt", null, true);
        assertTrue(file.isFile());
        assertEquals(0, list(openRecords()).getAdapter().getItemCount());
    }
}
