/*
 * Records microphone audio in segments that can be paused and resumed, then joins them into one
 * MP4 file saved with a database entry. Clients drive it through the binder's init, play, pause
 * and stop, or through intent actions that onStartCommand maps onto the same calls. Each play
 * starts a new MediaRecorder on a numbered temporary file and each pause stops and releases it, so
 * m_outputFileList keeps the segments in recording order. stop merges them with append, measures
 * the result, copies it under Common._PATH with a unique name, stores it through DBManager,
 * broadcasts and stops the service. getServiceState reports m_state.
 */
package com.evvavik.audiorecorder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evvavik.audiorecorder.Data.DBManager;
import com.evvavik.audiorecorder.Data.RecordFileInfo;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class RecordingService extends Service {

    private MediaRecorder m_myAudioRecorder;
    private String m_outputFile;

    /**
     * Number of the latest segment file in this session; play increments it before building the
     * path.
     */
    private int m_count=0;
    private NotificationCompat.Builder m_Builder;
    /**
     * Set to the service itself in onCreate; used for strings, toasts, the notification and the
     * database.
     */
    private Context m_Context;

    /**
     * Recording state: 0 before any recording, 1 recording, 2 paused. stop relies on
     * these values to decide whether a recorder is still live.
     */
    private int m_state = 0;

    /**
     * Segment files in recording order, which is the order append joins them in. Each entry
     * is added before prepare/start and taken out again if the segment fails to start or holds no
     * data.
     */
    private ArrayList<String> m_outputFileList;

    private String m_rname;
    /**
     * Opened once in onCreate and kept for the life of the service.
     */
    private DBManager m_dba;


    /**
     * Binder handed to clients by onBind; onStartCommand also calls it directly, so both paths
     * share the same state.
     */
    IRecordAidlInterface.Stub mBinder = new IRecordAidlInterface.Stub() {

        @Override
        public void init(String fileName, String rName) throws RemoteException {

            // Replaces the name taken from the bind intent; an empty name falls back to a default
            // string.
            m_rname=rName;

            if(m_rname.equals(""))
                    m_rname = m_Context.getResources().getString(R.string.str_no_name);
        }

        @Override
        public void stateChange(int _state) throws RemoteException {

        }

        @Override
        public void play() throws RemoteException {

            // The recording broadcast and notification go out before the recorder starts; if start
            // fails, they are replaced by the paused ones.
            sendBroadcast(new Intent("play"));
            createNoti(m_Context.getResources().getString(R.string.str_record_ing),1);

            // The counter gives each segment its own path, e.g. temp_recording1.mp4,
            // temp_recording2.mp4. It is reset to 0 only in stop.
            m_count++;

            // Segments go to the root of external storage, and only the counter differs between
            // their names.
            m_outputFile = Environment.getExternalStorageDirectory().getAbsolutePath()+"/temp_recording";
            String allname = m_outputFile+m_count+".mp4";
            m_outputFileList.add(allname);

            // A new recorder is built for each segment, since pause and stop release the previous
            // one.
            m_myAudioRecorder=new MediaRecorder();

            // MediaRecorder needs this order: source, then output format, then encoder and its
            // settings, then the output file, all before prepare.
            m_myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            m_myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            m_myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 320 kbps AAC at 44.1 kHz.
            m_myAudioRecorder.setAudioEncodingBitRate(320*1000);
            m_myAudioRecorder.setAudioSamplingRate(44100);
            m_myAudioRecorder.setOutputFile(allname);

            try {

                m_myAudioRecorder.prepare();
                m_myAudioRecorder.start();

            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                // The segment never started: it is dropped, the state stays as it was and the
                // screen shows the recording paused.
                m_outputFileList.remove(allname);
                m_myAudioRecorder.release();
                m_myAudioRecorder=null;
                sendBroadcast(new Intent("pause"));
                createNoti(m_Context.getResources().getString(R.string.str_noti_pause),2);
                Toast.makeText(m_Context,m_Context.getResources().getString(R.string.str_record_fail),Toast.LENGTH_SHORT).show();
                return;
            }

            // Set only after start succeeds.
            m_state=1;
        }

        @Override
        public void pause() throws RemoteException {

            // Pause is broadcast and shown before the recorder stops, so receivers get it even
            // when the recorder's stop throws.
            sendBroadcast(new Intent("pause"));
            createNoti(m_Context.getResources().getString(R.string.str_noti_pause),2);

            try {
                m_myAudioRecorder.stop();
            } catch (RuntimeException e) {
                // Nothing was written to this segment yet, so it is left out of the merge.
                e.printStackTrace();
                m_outputFileList.remove(m_outputFileList.size()-1);
            }
            // The recorder is reset and released in both cases; the next play builds a new one.
            m_myAudioRecorder.reset();
            m_myAudioRecorder.release();
            m_myAudioRecorder=null;

            // With no segment left, nothing has been recorded yet.
            m_state = m_outputFileList.isEmpty() ? 0 : 2;
        }

        @Override
        public void stop() throws RemoteException {

            // Nothing was recorded, so the service just stops; no broadcast is sent and nothing is
            // saved.
            if(m_state == 0){

                stopSelf();
                return;
            }

            // When paused, the recorder was already released in pause, so only a live
            // recorder is stopped here.
            if(m_state != 2) {
                try {
                    m_myAudioRecorder.stop();
                }catch(RuntimeException e){

                    e.printStackTrace();
                    // MediaRecorder.stop throws if no valid data was written. The failure is
                    // broadcast and the recorder released; nothing is merged or saved.
                    sendBroadcast(new Intent("xyz"));
                    stopSelf();
                    Toast.makeText(m_Context,m_Context.getResources().getString(R.string.str_record_fail),Toast.LENGTH_SHORT).show();
                    m_myAudioRecorder.release();
                    m_myAudioRecorder = null;
                    return;
                }

                try {
                    m_myAudioRecorder.reset();
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    m_myAudioRecorder.release();
                }catch (Exception e){
                    e.printStackTrace();
                }

                m_myAudioRecorder = null;
            }

            // Reset before merging, so the next session numbers its segments from 1 again and
            // reuses the same temporary names.
            m_count=0;
            try {
                // Joins every segment in m_outputFileList, including the one just stopped, into
                // the temporary output file.
                append(m_outputFileList);
            } catch (IOException e) {
                Toast.makeText(m_Context,m_Context.getResources().getString(R.string.str_record_fail),Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                sendBroadcast(new Intent("xyz"));
                stopSelf();
                return;
            }
            String title = m_rname;
            Date today = new Date();

            String recDate = new SimpleDateFormat("yyyy-MM-dd").format(today);

            // The name is built from the title, the date and the unpadded hour and minute, e.g.
            // "Memo_2020-01-05-9-7". A name already taken in the folder gets a number, e.g.
            // "Memo_2020-01-05-9-7(2)".
            String fileName = title+"_"+recDate+"-"+today.getHours()+"-"+today.getMinutes();

            // append writes the merged file to this fixed path, so both must stay the same.
            File tempFile = new File(Environment.getExternalStorageDirectory()+"/output.mp4");
            String savePath = Common._PATH+"/"+fileName+".mp4";
            for (int n = 2; new File(savePath).exists(); n++)
                savePath = Common._PATH+"/"+fileName+"("+n+").mp4";

            // The message shows the base name, without any (n) suffix added above.
            Toast.makeText(m_Context,fileName+m_Context.getResources().getString(R.string.str_mp4_save),Toast.LENGTH_SHORT).show();
            // The merged file's duration in milliseconds is read through MediaPlayer and turned
            // into whole seconds, e.g. 125400 ms gives 125. An exception here is only logged, and
            // saving goes on.
            MediaPlayer mp = new MediaPlayer();
            try {
                FileInputStream fis = new FileInputStream(tempFile);
                mp.setDataSource(fis.getFD());
                mp.prepare();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            int runTime=mp.getDuration()/1000;

            mp.release();

            int size;

            File saveFile = new File(savePath);
            // Size in bytes of the merged file, cast to int and read before the copy.
            size = (int)tempFile.length();

            try {
                FileInputStream is = new FileInputStream(tempFile);
                FileOutputStream os = new FileOutputStream(saveFile);

                int readNum;
                byte[] buf = new byte[1024];

                // Copies the merged file to its final location in 1 KiB chunks, then deletes the
                // temporary file. If the copy fails, the merged file is kept and nothing is saved.
                while((readNum = is.read(buf, 0, buf.length)) != -1)
                    os.write(buf, 0, readNum);
                os.close();
                is.close();

            } catch(Exception e) {
                e.printStackTrace();
                Toast.makeText(m_Context,m_Context.getResources().getString(R.string.str_record_fail),Toast.LENGTH_SHORT).show();
                sendBroadcast(new Intent("xyz"));
                stopSelf();
                return;
            }
            // Reached only after a complete copy.
            tempFile.delete();

            // Database entry for the saved file: title, date, run time in seconds, final path and
            // size, with sName left empty.
            RecordFileInfo rfi = new RecordFileInfo();
            rfi.setrName(title);
            rfi.setRecDate(recDate);
            rfi.setRecTime(runTime);
            rfi.setsName("");
            rfi.setPath(savePath);
            rfi.setSize(size);

            m_dba.addRecFile(rfi);


            // The failure exits above send the same broadcast, so it follows every stop that had
            // something recorded.
            sendBroadcast(new Intent("xyz"));
            stopSelf();
        }

        @Override
        public int getServiceState() throws RemoteException {

            return m_state;
        }


    };


    /**
     * Joins the segments in list order into one MP4. Each file is parsed into a Movie, its tracks
     * are sorted by handler into audio (soun) and video (vide), and each kind is chained end to
     * end with AppendTrack. DefaultMp4Builder turns the result into a container written to
     * output.mp4 in external storage, the path stop reads back. Any IOException, from parsing or
     * writing, goes to stop, which then saves nothing.
     */
    private void append(List<String> aList) throws IOException {

        Movie[] inMovies = new Movie[aList.size()];
        for(int i=0;i<aList.size();i++) {

            inMovies[i]=MovieCreator.build(aList.get(i));
        }

        List<Track> videoTracks = new LinkedList<Track>();
        List<Track> audioTracks = new LinkedList<Track>();
        for (Movie m : inMovies) {

            for (Track t : m.getTracks()) {

                if (t.getHandler().equals("soun")) audioTracks.add(t);
                if (t.getHandler().equals("vide")) videoTracks.add(t);
            }
        }

        Movie result = new Movie();

        // A kind with no tracks is left out instead of adding an empty AppendTrack.
        if (audioTracks.size() > 0) {
            result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
        }
        if (videoTracks.size() > 0) {
            result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
        }

        Container out = new DefaultMp4Builder().build(result);

        RandomAccessFile ram = new RandomAccessFile(Environment.getExternalStorageDirectory()+"/output.mp4", "rw");
        FileChannel fc = ram.getChannel();
        try {
            out.writeContainer(fc);
        } finally {
            ram.close();
            fc.close();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Seeds the recording name from the bind intent. init can override it.
        m_rname = intent.getStringExtra("rName");
        return mBinder;
    }

    /**
     * Posts the service's foreground notification with the given text under one fixed id, so each
     * call replaces the previous one. On API 26 and above, a channel is created first, since
     * notifications there need one. Below 26, the foreground state is dropped and its notification
     * removed, then started again with a NotificationCompat notification.
     */
    private void createNoti(String msg, int state) {

        if (Build.VERSION.SDK_INT >= 26) {

            Log.d("EvvaVik", "createNoti11");

            String CHANNEL_ID = "2222";
            String CHANNEL_NAME = "ForegroundServiceChannel";
            NotificationChannel channel = new
                    NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            Notification notification = new Notification.Builder(m_Context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_noti)
                    .setContentTitle(m_Context.getResources().getString(R.string.app_name))
                    .setContentText(msg)
                    .build();

            startForeground(3452 , notification);
        }
        else {

            Log.d("EvvaVik", "createNoti22");
            stopForeground(true);

            m_Builder = new NotificationCompat.Builder(m_Context);
            m_Builder.setSmallIcon(R.drawable.ic_noti);
            m_Builder.setContentTitle(m_Context.getResources().getString(R.string.app_name));
            m_Builder.setContentText(msg);

            startForeground(3452 , m_Builder.build());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service serves as its own context.
        m_Context = this;
        m_dba = new DBManager(m_Context);
        m_dba = m_dba.open();

        // Created once per service instance, so segments from several plays collect here until
        // stop merges them.
        m_outputFileList = new ArrayList<>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent is ignored.
        if(intent != null) {
            try {
                String action = intent.getAction();

                if(!TextUtils.isEmpty(action)) {
                    // Each action maps to a binder call: PREV and PAUSE start or resume recording,
                    // RECORDING pauses it, STOP finishes and saves, and PREV_STOP only shows a
                    // message.
                    if(action.equals("com.evvavik.audiorecorder.STATE_PREV")) {
                        mBinder.play();
                    } else if(action.equals("com.evvavik.audiorecorder.STATE_PREV_STOP")) {
                        Toast.makeText(m_Context, m_Context.getResources().getString(R.string.str_not_record_file), Toast.LENGTH_LONG).show();
                    } else if(action.equals("com.evvavik.audiorecorder.STATE_PAUSE")) {
                        mBinder.play();
                    } else if(action.equals("com.evvavik.audiorecorder.STATE_RECORDING")) {
                        mBinder.pause();
                    } else if(action.equals("com.evvavik.audiorecorder.STATE_STOP")) {
                        mBinder.stop();
                    }

                }
            } catch(RemoteException e) {
                e.printStackTrace();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the shared file name held in Apps when the service ends.
        Apps.m_fileName = "";
    }
}
