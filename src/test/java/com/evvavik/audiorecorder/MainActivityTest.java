/*
 * Starts MainActivity as the launcher would, with three seeded rows. It checks the day list, the
 * calendar marks, the long-press dialogs, the permission request and back handling. The rows are
 * Lecture and Idea today (ids 1 and 2) and Call yesterday (id 3), so the list opens on today's
 * two. start grants both permissions before setup; without them the screen asks for them instead,
 * as the refusal test shows.
 */
package com.evvavik.audiorecorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.audiorecorder.Data.DBManager;
import com.evvavik.audiorecorder.Data.RecordFileInfo;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CalendarHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import hirondelle.date4j.DateTime;

import static com.evvavik.audiorecorder.Recordings.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 7: the main screen as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ListView list;

    @Before
    public void recordings() {
        // 65 seconds and 3 MB are chosen so the details dialog shows them as 00:01:05 and 3.00MB.
        add(0, "Lecture", 65, 3 * MB);
        add(0, "Idea", 5, MB);
        add(-1, "Call", 30, MB);
    }

    private void start() {
        grant();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        list = (ListView) main.findViewById(R.id.listView);
    }

    private String title(int position) {
        // Asks the adapter for a fresh row view, so the result does not depend on how the ListView
        // has laid out its rows.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.list_title)).getText().toString();
    }

    private void longPress(int position) {
        // Calls the listener directly, with a null view and the position reused as the id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    @Test
    public void startMakesTheSaveFolderListsTodayAndShowsTheAdStandIns() {
        File folder = new File(Common._PATH);
        // File.delete removes only an empty folder, so the files are deleted first.
        emptySaveFolder();
        folder.delete();

        start();

        assertTrue(folder.isDirectory());
        // Two rows means only today's Lecture and Idea, in _id order, with Lecture first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Lecture", title(0));
        assertEquals("", ((TextView) main.findViewById(R.id.temp)).getText().toString());
        // The newest dialog at start is a ProgressDialog; ten seconds of main-looper time are
        // enough for the screen to dismiss it.
        ProgressDialog ads = (ProgressDialog) dialog();
        assertTrue(ads.isShowing());
        assertEquals("showing ads...", shadowOf(ads).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(ads.isShowing());
    }

    @Test
    public void refusedPermissionsToastAndCloseTheScreen() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // Two permissions are asked for, the same count that grant hands out.
        assertEquals(2, asked.length);

        // The two -1 results are PackageManager.PERMISSION_DENIED, one for each permission.
        main.onRequestPermissionsResult(1, asked, new int[]{-1, -1});

        assertEquals(string(R.string.str_not_permitted), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void pickingADayListsItsRecordingsAndMarksRecordedDays() {
        start();
        CaldroidFragment calendar = (CaldroidFragment) main.getSupportFragmentManager().findFragmentById(R.id.calendar1);

        // The calendar hands over a midnight Date, as day builds it.
        calendar.getCaldroidListener().onSelectDate(day(-1), null);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Call", title(0));
        Map<DateTime, Drawable> marks = calendar.getBackgroundForDateTimeMap();
        // There is one mark for each of the two days holding recordings; the picked day's mark is
        // a ColorDrawable and today's is not.
        assertEquals(2, marks.size());
        assertTrue(marks.get(CalendarHelper.convertDateToDateTime(day(-1))) instanceof ColorDrawable);
        assertFalse(marks.get(CalendarHelper.convertDateToDateTime(day(0))) instanceof ColorDrawable);

        // The picked day must survive a stop and restart rather than fall back to today.
        controller.pause().stop().restart().start().resume();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Call", title(0));
    }

    @Test
    public void tapPlaysTheRecordingOrToastsWithoutAPlayer() {
        start();

        list.performItemClick(null, 0, 0);
        Intent play = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertEquals("/sdcard/Lecture.mp4", play.getData().toString());

        // With activity checking on, an intent that no activity resolves fails to start, and the
        // screen answers with the no-app toast.
        shadowOf(app()).checkActivities(true);
        list.performItemClick(null, 0, 0);
        assertEquals(string(R.string.str_no_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheFileThroughAChooser() {
        start();
        // Position 1 is Idea, the second of today's rows.
        longPress(1);
        click(R.id.share);

        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("file:///sdcard/Idea.mp4", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void modifyShowsTheDetailsAndSavesANewNameButNoEmptyOne() {
        start();
        // The id is read before the rename, so the database check afterwards looks at the same
        // record.
        int id = ((RecordFileInfo) list.getAdapter().getItem(0)).getRId();
        longPress(0);
        click(R.id.modify);

        Dialog info = dialog();
        assertEquals("/sdcard/Lecture.mp4", text(info, R.id.info_text_file));
        assertEquals("00:01:05", text(info, R.id.info_text_time));
        assertEquals("3.00MB", text(info, R.id.info_text_byte));
        assertEquals("Lecture", text(info, R.id.info_title));

        ((EditText) info.findViewById(R.id.info_edit_name)).setText("  ");
        // A blank name is refused with a toast, and the dialog stays open for another try.
        click(R.id.btn_info_OK);
        assertEquals(string(R.string.str_file_name_input), ShadowToast.getTextOfLatestToast());
        assertTrue(info.isShowing());

        ((EditText) info.findViewById(R.id.info_edit_name)).setText("Lecture two");
        click(R.id.btn_info_OK);
        assertEquals("Lecture two", new DBManager(app()).open().getRecFile(id).getrName());
        assertEquals("Lecture two", title(0));

        longPress(0);
        click(R.id.modify);
        // Recreating the activity while the details dialog is up must not bring back a fragment
        // tagged "TAG".
        controller.recreate();
        idle();
        assertNull(controller.get().getFragmentManager().findFragmentByTag("TAG"));
    }

    @Test
    public void deleteAfterYesRemovesTheRecording() {
        start();
        int id = ((RecordFileInfo) list.getAdapter().getItem(0)).getRId();
        longPress(0);
        click(R.id.delete);

        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.str_record_delete), shadowOf(confirm).getMessage().toString());
        // idle lets the deletion and the list refresh run before the checks.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // A missing row leaves the returned info empty, so a null path shows the row is gone.
        assertNull(new DBManager(app()).open().getRecFile(id).getPath());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Idea", title(0));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        start();

        // The first back press only warns; the second one finishes the screen.
        main.onBackPressed();
        assertEquals(string(R.string.str_finish), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
