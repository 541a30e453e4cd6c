/*
 * Checks the database queries and time formatting under Robolectric. One test stores three
 * recordings across two days and compares the titles each DBManager query returns; the other
 * checks the hh:mm:ss text and detection of today.
 */
package com.evvavik.audiorecorder;

import android.database.Cursor;

import com.evvavik.audiorecorder.Data.DBManager;
import com.evvavik.audiorecorder.utils.UtilTimer;
import com.evvavik.audiorecorder.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evvavik.audiorecorder.Recordings.*;
import static org.junit.Assert.*;

/** The rules that the jobs rest on: the database's queries and the time formats. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Reads one column as text from the cursor's current position to its end, which for a fresh
     * cursor is every row in query order; the cursor is left open.
     */
    private static List<String> column(Cursor cursor, int column) {
        List<String> values = new ArrayList<String>();
        while (cursor.moveToNext()) values.add(cursor.getString(column));
        return values;
    }

    @Test
    public void databaseFiltersByDayListsEachDayOnceAndSearchesTitles() {
        add(-1, "Call about the lecture", 30, MB);
        add(0, "Lecture", 65, MB);
        add(-1, "Idea", 5, MB);
        DBManager db = new DBManager(app()).open();

        assertEquals(Arrays.asList("Call about the lecture", "Idea"), column(db.getRecByDate(day(-1)), 4));
        assertEquals(2, column(db.getAllDate(), 0).size());
        // Substring match: only the two titles containing "ecture" are expected, and "Idea" is
        // left out.
        assertEquals(Arrays.asList("Lecture", "Call about the lecture"), column(db.getRecBySearch("ecture"), 4));
        assertEquals(Arrays.asList("Lecture", "Idea", "Call about the lecture"), column(db.getAllItem(), 4));
    }

    @Test
    public void timesAreShownAsHoursMinutesSeconds() {
        // 3725 s = 3600 (1 h) + 120 (2 min) + 5 s, each part padded to two digits.
        assertEquals("01:02:05", Utils.makeTime(3725));
        UtilTimer timer = new UtilTimer(0);
        timer.setTime(3725);
        assertEquals("01:02:05", timer.toString());
        assertTrue(Utils.isToday(date(0)));
        assertFalse(Utils.isToday(date(-1)));
    }
}
