/*
 * Records through RecordingService and RecordActivity under Robolectric. A MediaRecorder shadow
 * can refuse to prepare and fails any stop on an empty file. Real MP4 segments are written to
 * wherever the service points the recorder. bind creates the service and registers its binder, so
 * a later bindService from RecordActivity connects to it. speak must follow a start, because it
 * reads the recorder's output path from the service. Each segment's samples are numbered, so a
 * saved file's first bytes show which segments were joined and in what order. The busy flag is
 * static and the save folder lives on disk, so the @Before methods reset both for every test.
 */
package com.evvavik.audiorecorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.audiorecorder.Data.DBManager;
import com.evvavik.audiorecorder.Data.RecordFileInfo;
import com.evvavik.audiorecorder.activities.RecordActivity;
import com.googlecode.mp4parser.MemoryDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static com.evvavik.audiorecorder.Recordings.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 and 9: recording through RecordActivity and RecordingService, and the service's own actions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingTest.Microphone.class)
public class RecordingTest {

    /** The device's microphone: busy when a test says so, and a stop with nothing written fails. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Static so a test can flip it while the service holds its own recorder; it is reset to
         * false before each test.
         */
        static boolean busy;

        @Implementation
        protected void prepare() {
            // Throwing here makes the service's start fail, as it would on a busy device.
            if (busy) throw new IllegalStateException("microphone busy");
            super.prepare();
        }

        @Implementation
        protected void stop() {
            // A missing file also has length 0, so a recording with nothing spoken fails to stop.
            if (new File(getOutputPath()).length() == 0) throw new RuntimeException("stop failed");
            super.stop();
        }
    }

    private ServiceController<RecordingService> controller;
    private RecordingService service;

    @Before
    public void mediaPlayerKnowsTheDuration() {
        // Every source reports 7000 ms, which the service stores as the 7 seconds the first test
        // checks.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(7000, 0));
    }

    @Before
    public void quietMicrophoneAndAnEmptySaveFolder() {
        Microphone.busy = false;
        emptySaveFolder();
        // The folder is recreated after emptying, since a test may have deleted the folder itself.
        new File(Common._PATH).mkdirs();
    }

    /** The host's part of bindService: the service that answers it. */
    private IRecordAidlInterface bind(String name) {
        Intent intent = new Intent(app(), RecordingService.class).putExtra("rName", name);
        controller = Robolectric.buildService(RecordingService.class, intent).create();
        service = controller.get();
        // onBind is called by hand and its binder given to ShadowApplication, which returns it to
        // any bindService for this component.
        IBinder binder = service.onBind(intent);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), RecordingService.class), binder);
        return IRecordAidlInterface.Stub.asInterface(binder);
    }

    /** The microphone's part: three AAC frames numbered from first, at the path the service gave the recorder. */
    private void speak(int first, boolean withSubtitles) throws IOException {
        ByteArrayOutputStream adts = new ByteArrayOutputStream();
        // Frames first, first+1 and first+2 fill their 8 payload bytes with their own number, so
        // speak(0) followed by speak(3) yields samples whose first bytes run from 0 to 5.
        for (int n = first; n < first + 3; n++) {
            // The frame length placed in the header counts the 7 header bytes plus the 8 payload
            // bytes written after them.
            int length = 7 + 8;
            adts.write(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) (0x80 | length >> 11), (byte) (length >> 3), (byte) ((length & 7) << 5 | 0x1F), (byte) 0xFC}, 0, 7);
            for (int i = 0; i < 8; i++) adts.write(n);
        }
        Movie segment = new Movie();
        segment.addTrack(new AACTrackImpl(new MemoryDataSourceImpl(adts.toByteArray())));
        // The subtitle track lets a test check that only the sound track reaches the saved file.
        if (withSubtitles) {
            TextTrackImpl subtitles = new TextTrackImpl();
            subtitles.getSubs().add(new TextTrackImpl.Line(0, 500, "words"));
            segment.addTrack(subtitles);
        }
        // The private field is read by reflection, because this recorder's shadow knows the output
        // path the service set.
        MediaRecorder recorder = ReflectionHelpers.getField(service, "m_myAudioRecorder");
        try (FileOutputStream out = new FileOutputStream(shadowOf(recorder).getOutputPath())) {
            new DefaultMp4Builder().build(segment).writeContainer(out.getChannel());
        }
    }

    private String notification() {
        return shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** The one level icon shown on each side, or -1 while they are not moving. */
    private static int levelIcon(Activity screen) {
        // Returns i when exactly pair i is visible, 3 when more than one pair is, and -1 when none
        // is or the two sides differ.
        int shown = -1;
        for (int i = 0; i < 3; i++) {
            boolean left = screen.findViewById(R.id.left_Icon1 + i).getVisibility() == View.VISIBLE;
            if (left != (screen.findViewById(R.id.right_Icon1 + i).getVisibility() == View.VISIBLE)) return -1;
            if (left) shown = shown == -1 ? i : 3;
        }
        return shown;
    }

    @Test
    public void recordPauseResumeAndStopSavesOneJoinedRecording() throws Exception {
        grant();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The main record button opens the name dialog; an empty name is refused before "Memo" is
        // accepted.
        main.get().findViewById(R.id.button).performClick();
        idle();
        EditText name = (EditText) dialog().findViewById(R.id.edit_name);
        click(R.id.dialog_layout_button_ok);
        assertEquals(string(R.string.str_file_name_input), ShadowToast.getTextOfLatestToast());
        name.setText("Memo");
        click(R.id.dialog_layout_button_ok);

        Intent open = shadowOf(app()).getNextStartedActivity();
        // The service must be bound before RecordActivity is built, so that the screen's
        // bindService finds this binder.
        bind(open.getStringExtra("rName"));
        ActivityController<RecordActivity> screenController = Robolectric.buildActivity(RecordActivity.class, open).setup();
        RecordActivity screen = screenController.get();
        idle();
        assertEquals("Memo", ((Toolbar) screen.findViewById(R.id.toolbar_record)).getTitle());
        assertEquals(string(R.string.str_record_ing), notification());
        speak(0, false);
        TextView timer = (TextView) screen.findViewById(R.id.timer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:00:03", timer.getText().toString());
        // Polls in real time for up to five seconds, idling the main looper between 20 ms sleeps,
        // until the level icons settle on pair 1.
        for (long end = System.currentTimeMillis() + 5000; levelIcon(screen) != 1 && System.currentTimeMillis() < end; idle())
            Thread.sleep(20);
        assertEquals(1, levelIcon(screen));

        screen.findViewById(R.id.toggle_play).performClick();
        idle();
        assertEquals(string(R.string.str_noti_pause), notification());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // While paused, two more seconds leave the timer where it was.
        assertEquals("00:00:03", timer.getText().toString());
        screen.findViewById(R.id.toggle_play).performClick();
        idle();
        // The second segment starts at frame 3 and carries subtitles.
        speak(3, true);
        screen.findViewById(R.id.stopBtn).performClick();
        idle();

        assertTrue(screen.isFinishing());
        screenController.destroy();
        RecordFileInfo row = new DBManager(app()).open().getRecFile(1);
        assertEquals("Memo", row.getrName());
        assertEquals(date(0), row.getRecDate());
        assertEquals(7, row.getRecTime());
        // The file name joins the title, today's date and two runs of digits.
        assertTrue(row.getPath(), row.getPath().matches(Common._PATH + "/Memo_" + date(0) + "-\\d+-\\d+\\.mp4"));
        assertEquals(new File(row.getPath()).length(), row.getSize(), 0);
        Movie saved = MovieCreator.build(row.getPath());
        assertEquals(1, saved.getTracks().size());
        Track sound = saved.getTracks().get(0);
        assertEquals("soun", sound.getHandler());
        // Six samples with first bytes 0 to 5 mean both segments were joined in order and the
        // subtitle track was dropped.
        assertEquals(6, sound.getSamples().size());
        for (int n = 0; n < 6; n++) assertEquals(n, sound.getSamples().get(n).asByteBuffer().get(0));

        // Pausing and resuming makes MainActivity reload today's list, which now holds the new
        // row.
        main.pause().resume();
        ListView list = (ListView) main.get().findViewById(R.id.listView);
        assertEquals("Memo", ((RecordFileInfo) list.getAdapter().getItem(0)).getrName());
    }

    @Test
    public void backOnTheRecordingScreenAsksFirst() {
        bind("Memo");
        ActivityController<RecordActivity> screenController = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("rName", "Memo")).setup();
        RecordActivity screen = screenController.get();

        screen.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.str_record_cancle), shadowOf(ask).getMessage().toString());
        assertFalse(screen.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
        screenController.destroy();
    }

    private void act(String state) {
        // Sends a service action the way onStartCommand would receive it, with flags 0 and start
        // id 1.
        controller.withIntent(new Intent("com.evvavik.audiorecorder." + state)).startCommand(0, 1);
    }

    @Test
    public void serviceActionsRecordPauseAndStopAndAStopWithNothingRecordedSavesNothing() throws Exception {
        new File(Common._PATH).mkdirs();
        IRecordAidlInterface binder = bind("Memo");
        DBManager db = new DBManager(app()).open();

        // A stop before any recording adds no row and stops the service.
        act("STATE_STOP");
        assertEquals(0, db.getAllItem().getCount());
        assertTrue(shadowOf(service).isStoppedBySelf());

        act("STATE_PREV");
        assertEquals(1, binder.getServiceState());
        speak(0, false);
        act("STATE_RECORDING");
        assertEquals(2, binder.getServiceState());
        act("STATE_PAUSE");
        assertEquals(1, binder.getServiceState());
        speak(3, false);
        // The row checked at the end has id 1, so this stop must not add a row.
        act("STATE_PREV_STOP");
        assertEquals(string(R.string.str_not_record_file), ShadowToast.getTextOfLatestToast());

        act("STATE_STOP");
        assertEquals("Memo", db.getRecFile(1).getrName());
        assertEquals(6, MovieCreator.build(db.getRecFile(1).getPath()).getTracks().get(0).getSamples().size());
    }

    @Test
    public void aFailedStartStopMergeOrCopySavesNothingAndSaysSo() throws Exception {
        DBManager db = new DBManager(app()).open();
        IRecordAidlInterface binder = bind("Memo");
        // With the microphone busy, play fails: the state stays 0, the notification shows the
        // paused text, and a failure toast appears.
        Microphone.busy = true;
        binder.play();
        assertEquals(0, binder.getServiceState());
        assertEquals(string(R.string.str_noti_pause), notification());
        assertEquals(string(R.string.str_record_fail), ShadowToast.getTextOfLatestToast());
        Microphone.busy = false;
        binder.play();
        binder.pause();
        assertEquals(0, binder.getServiceState());
        binder.play();
        speak(0, false);
        binder.stop();
        // Only the three frames spoken after the last play end up in the file.
        assertEquals(3, MovieCreator.build(db.getRecFile(1).getPath()).getTracks().get(0).getSamples().size());

        int toasts = ShadowToast.shownToastCount();
        binder = bind("Memo");
        binder.play();
        // Nothing was spoken, so the shadow's stop throws; exactly one toast follows and the
        // service stops itself.
        binder.stop();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(string(R.string.str_record_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());

        binder = bind("Memo");
        binder.play();
        speak(0, false);
        MediaRecorder recorder = ReflectionHelpers.getField(service, "m_myAudioRecorder");
        binder.pause();
        // Deleting the first segment makes the join fail, which must add exactly one more toast.
        new File(shadowOf(recorder).getOutputPath()).delete();
        binder.play();
        speak(3, false);
        binder.stop();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());

        binder = bind("Memo");
        binder.play();
        speak(0, false);
        emptySaveFolder();
        // With the save folder gone the copy fails: output.mp4 stays in the storage root and the
        // table keeps its single row.
        new File(Common._PATH).delete();
        binder.stop();
        assertEquals(string(R.string.str_record_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "output.mp4").exists());
        assertEquals(1, db.getAllItem().getCount());
    }

    @Test
    public void twoRecordingsWithOneTitleInOneMinuteKeepBothFiles() throws Exception {
        for (int n = 0; n < 2; n++) {
            IRecordAidlInterface binder = bind("Memo");
            binder.play();
            speak(3 * n, false);
            binder.stop();
        }
        DBManager db = new DBManager(app()).open();
        // Two recordings with the same title in one minute must not reuse a file name; first bytes
        // 0 and 3 show that each file kept its own segment.
        assertNotEquals(db.getRecFile(1).getPath(), db.getRecFile(2).getPath());
        for (int n = 0; n < 2; n++)
            assertEquals(3 * n, MovieCreator.build(db.getRecFile(n + 1).getPath()).getTracks().get(0).getSamples().get(0).asByteBuffer().get(0));
    }

    @Test
    public void buttonsWaitForTheServiceConnection() {
        // bindService for the service now fails, so the buttons must do nothing while there is no
        // connection.
        shadowOf(app()).declareComponentUnbindable(new ComponentName(app(), RecordingService.class));
        RecordActivity screen = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("rName", "Memo")).setup().get();

        screen.findViewById(R.id.toggle_play).performClick();
        screen.findViewById(R.id.stopBtn).performClick();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void afterAStopTheTimerCountsOnceFromZeroAndEndsWithTheScreen() {
        bind("Memo");
        // The microphone is busy, so any start before the stop fails.
        Microphone.busy = true;
        ActivityController<RecordActivity> screenController = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("rName", "Memo")).setup();
        RecordActivity screen = screenController.get();
        idle();
        screen.findViewById(R.id.stopBtn).performClick();
        idle();
        Microphone.busy = false;
        screen.findViewById(R.id.toggle_play).performClick();
        idle();

        TextView timer = (TextView) screen.findViewById(R.id.timer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The same reading as after an uninterrupted start shows that the count restarted from
        // zero and only one timer runs.
        assertEquals("00:00:03", timer.getText().toString());
        screenController.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After destroy, the timer no longer advances.
        assertEquals("00:00:03", timer.getText().toString());
    }
}
