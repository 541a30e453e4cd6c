/*
 * Static helpers shared by the screen test classes. They seed rows the way RecordingService stores
 * them, build the dates the screens show, grant permissions, and reach the newest dialog and the
 * main looper. Tests rely on add running in the order called, since ids and screen order follow
 * it.
 */
package com.evvavik.audiorecorder;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.evvavik.audiorecorder.Data.DBManager;
import com.evvavik.audiorecorder.Data.RecordFileInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the database rows that RecordingService would add, and the host's part. */
final class Recordings {

    /**
     * Bytes in a mebibyte; 3 * MB is shown as 3.00MB.
     */
    static final double MB = 1024 * 1024;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grant() {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Midnight, offset days from today, as the calendar hands a day over. */
    static Date day(int offset) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls the month and year, so -1 on the first of a month gives the previous
        // month's last day.
        c.add(Calendar.DATE, offset);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    static String date(int offset) {
        // Uses the same pattern as DBManager, so these strings match stored recDate values.
        return new SimpleDateFormat("yyyy-MM-dd").format(day(offset));
    }

    static void add(int dayOffset, String name, int seconds, double size) {
        RecordFileInfo row = new RecordFileInfo();
        row.setRecDate(date(dayOffset));
        row.setrName(name);
        row.setRecTime(seconds);
        row.setSize(size);
        row.setsName("");
        // The path is only compared as text and never opened.
        row.setPath("/sdcard/" + name + ".mp4");
        new DBManager(app()).open().addRecFile(row);
    }

    /** Deletes the recordings in the save folder, which every test shares. */
    static void emptySaveFolder() {
        File[] old = new File(Common._PATH).listFiles();
        // listFiles returns null when the folder is missing, which ends the loop at once.
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void click(int id) {
        dialog().findViewById(id).performClick();
        // Idling runs whatever the click posted before the test checks.
        idle();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String string(int id) {
        return app().getString(id);
    }
}
