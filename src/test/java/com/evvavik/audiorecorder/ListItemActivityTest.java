/*
 * Drives the all-recordings screen the way a user reaches it, through MainActivity's list menu
 * item, against three seeded rows. It checks what the RecyclerView has laid out. open stores the
 * controller and list that shown and the tests use, so each test calls it before touching them.
 * shown returns heading rows and recording rows together, which is why row indexes in the tests
 * count headings too.
 */
package com.evvavik.audiorecorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvavik.audiorecorder.Data.DBManager;
import com.evvavik.audiorecorder.activities.ListItemActivity;
import com.evvavik.audiorecorder.utils.DividerItemDecoration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evvavik.audiorecorder.Recordings.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 and 11: all recordings, from the main screen's menu item, and their search. */
@RunWith(RobolectricTestRunner.class)
public class ListItemActivityTest {

    private ActivityController<ListItemActivity> controller;
    private RecyclerView list;

    @Before
    public void recordings() {
        // Ids 1, 2 and 3 follow this call order; the two rows for yesterday share one heading,
        // newest id first.
        add(-1, "Call", 30, MB);
        add(0, "Lecture", 65, MB);
        add(-1, "Idea", 5, MB);
    }

    private ListItemActivity open() {
        grant();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_list);
        // This is the intent MainActivity fired for the menu item, so the screen starts exactly as
        // the menu would start it.
        controller = Robolectric.buildActivity(ListItemActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        idle();
        list = (RecyclerView) controller.get().findViewById(R.id.listView);
        return controller.get();
    }

    /** The rows on the screen: a heading's title or a recording's name. */
    private List<String> shown() {
        idle();
        List<String> rows = new ArrayList<String>();
        // Only children already laid out are read, so the check assumes every row fits on the
        // screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Heading rows carry textSeparator and recording rows carry list_title; the heading id
            // is tried first.
            View title = row.findViewById(R.id.textSeparator) != null ? row.findViewById(R.id.textSeparator) : row.findViewById(R.id.list_title);
            rows.add(((TextView) title).getText().toString());
        }
        return rows;
    }

    @Test
    public void listsEveryRecordingNewestFirstUnderDateHeadingsAndReturns() {
        ListItemActivity screen = open();

        assertEquals(Arrays.asList("Today", "Lecture", date(-1), "Idea", "Call"), shown());
        // Reads the RecyclerView's private decoration list by reflection to check that the first
        // decoration is the divider.
        assertTrue(((List<?>) ReflectionHelpers.getField(list, "mItemDecorations")).get(0) instanceof DividerItemDecoration);
        // Index 1 is Lecture, because index 0 is the Today heading.
        list.getChildAt(1).performClick();
        Intent play = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("/sdcard/Lecture.mp4", play.getData().toString());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // open rebuilds both screens and replaces controller, so controller.get() here is the
        // second list screen.
        shadowOf(open()).clickMenuItem(R.id.menu_record);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void longPressSharesRenamesAndDeletes() {
        open();
        // Index 3 is Idea, since Today, Lecture and yesterday's heading come first.
        list.getChildAt(3).performLongClick();
        click(R.id.share);
        // The started intent is a chooser, and its EXTRA_INTENT holds the send intent.
        Intent send = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("file:///sdcard/Idea.mp4", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        list.getChildAt(3).performLongClick();
        click(R.id.modify);
        ((EditText) dialog().findViewById(R.id.info_edit_name)).setText("Idea two");
        click(R.id.btn_info_OK);
        assertEquals(Arrays.asList("Today", "Lecture", date(-1), "Idea two", "Call"), shown());

        // After the rename, index 4 is still Call, the last row.
        list.getChildAt(4).performLongClick();
        click(R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("Today", "Lecture", date(-1), "Idea two"), shown());
        assertEquals(2, new DBManager(app()).open().getAllItem().getCount());
    }

    @Test
    public void searchListsMatchesUnderTheirDatesAndStaysWhenTheScreenComesBack() {
        ListItemActivity screen = open();
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();

        search.setQuery("Ca", true);
        assertEquals(Arrays.asList(date(-1), "Call"), shown());

        // A full stop and restart must keep the filtered result instead of reloading every
        // recording.
        controller.pause().stop().restart().start().resume();
        assertEquals(Arrays.asList(date(-1), "Call"), shown());
    }
}
