/*
 * Drives one recording session. On creation it binds to RecordingService, passing the title from
 * the launching intent. As soon as the binding connects, it calls play() and starts a background
 * thread that animates the volume icons. The toggle and stop buttons call play, pause or stop
 * through the AIDL interface, but m_state only changes when a "play" or "pause" broadcast arrives,
 * when stop is pressed, or when onResume asks the service. A CountDownTimer counts elapsed seconds
 * while m_state is 1, and onDestroy releases the receivers, the binding, the timer and the icon
 * thread.
 */
package com.evvavik.audiorecorder.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evvavik.audiorecorder.Apps;
import com.evvavik.audiorecorder.IRecordAidlInterface;
import com.evvavik.audiorecorder.R;
import com.evvavik.audiorecorder.RecordingService;
import com.evvavik.audiorecorder.utils.UtilTimer;

public class RecordActivity extends AppCompatActivity {
    // button
    private ToggleButton m_toggle;
    private Button m_stopBtn;
    // timer
    private TextView m_timeText;
    private CountDownTimer m_timer;
    /**
     * Elapsed recording seconds: the timer's onTick adds one while m_state is 1, and stop resets
     * it to zero.
     */
    private int m_timeValue;            // 시간값

    private IRecordAidlInterface m_IRecordAidlInterface;    // AIDL
    /**
     * 0 stopped, 1 recording, 2 paused, as the button handlers and receivers read it.
     */
    private int m_state;                            // 녹음 상태 값
    /**
     * Set once the service connects; the icon thread posts frames only while this is true.
     */
    private boolean mRecordIconFlag;                // 녹음 아이콘 flag
    private Context m_Context;

    private ImageView[] mLeftVolume;                // 레코드 아이콘 (왼)
    private ImageView[] mRightVolume;               // 레코드 아이콘 (오른)

    private Thread sendRecordIconThread;            // 레코드 아이콘 thread

    /**
     * Index, from 0 to 2, of the icon pair shown next; the handler moves it one step per message.
     */
    private int volume;                             // 볼륨 값
    /**
     * True while volume is stepping down toward 0.
     */
    private boolean volumeFalling;                  // 플래그

    private final int mRecordIcon = 2;              // 아이콘 index

    public RecordActivity() {
        this.m_state = 0;
        this.m_timeValue = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        m_Context = this;
        init();

        mLeftVolume = new ImageView[3];
        mRightVolume = new ImageView[3];
        // 화면 왼쪽의 녹음상태 볼륨 이미지
        // 화면 오른쪽의 녹음상태 볼륨 이미지
        for (int i = 0; i < 3; i++){
            // Relies on the three left and the three right icon ids being consecutive resource
            // ids, starting at left_Icon1 and right_Icon1.
            mLeftVolume[i] =  (ImageView) findViewById(R.id.left_Icon1 + i);
            mRightVolume[i] =  (ImageView) findViewById(R.id.right_Icon1 + i);
        }
    }

    ServiceConnection m_srvConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // Every call through this interface from here on is a cross-process call that can
            // throw RemoteException.
            m_IRecordAidlInterface = IRecordAidlInterface.Stub.asInterface(service);

            // Starts the icon thread before the flag is set; the thread posts no frame until the
            // flag becomes true.
            sendRecordIconMessage(mRecordIcon);
            mRecordIconFlag = true;

            try {
                // Recording begins as soon as the binding connects, without waiting for the user;
                // m_state moves to 1 only when the play broadcast arrives.
                m_IRecordAidlInterface.play();

            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing this makes both button handlers return early instead of calling a dead
            // binder.
            m_IRecordAidlInterface = null;
        }

    };

    private void init() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_record);
        Apps.setRecordActivityContext(this);     // RecordActivity의 컨텍스트

        // "xyz" 액션 들어오면 화면을 종료하는 리시버
        registerReceiver(m_finishReceiver, new IntentFilter("xyz"));

        // "play" 액션 들어오면 playReceiver 로...
        registerReceiver(m_playReceiver, new IntentFilter("play"));

        // "pause" 액션 들어오면 pauseReceiver 로...
        registerReceiver(m_pauseReceiver, new IntentFilter("pause"));

        // intent 값으로 받은 녹음 title String
        String rName = getIntent().getStringExtra("rName");
        toolbar.setTitle(rName);
        toolbar.setBackgroundResource(R.color.color_main);
        setSupportActionBar(toolbar);

        m_stopBtn = (Button) findViewById(R.id.stopBtn);
        m_toggle = (ToggleButton) findViewById(R.id.toggle_play);
        m_timeText = (TextView) findViewById(R.id.timer);
        m_toggle.setWidth(m_toggle.getHeight());

        // start record
        // RecordingService 와 연결하는 intent
        Intent intent = new Intent(m_Context, RecordingService.class);
        // sName is sent empty, and rName carries the title taken from the launching intent.
        intent.putExtra("sName","");
        intent.putExtra("rName", rName);

        // RecordingService 에 bind
        bindService(intent, m_srvConn, BIND_AUTO_CREATE);
        UtilTimer _utilTimer = new UtilTimer(0);

        // Timer 객체 및 초기화
        m_timer = new CountDownTimer(360 * 100 * 1000L, 1000L) {
            @Override
            public void onTick(long l) {
                if (m_state == 1) {
                    m_timeValue ++;
                    // Example: after 75 recorded seconds m_timeValue is 75, and the label shows
                    // UtilTimer's text for 75.
                    _utilTimer.setTime(m_timeValue);
                    m_timeText.setText(_utilTimer.toString());
                }
            }

            @Override
            public void onFinish() {

            }
        };

        // 녹음 toggle 버튼 (Play, Pause)
        m_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not bound yet, or disconnected: there is no service to tell.
                if (m_IRecordAidlInterface == null) return;
                // States 0 and 2 both lead to play(), and state 1 leads to pause(); the click
                // leaves m_state as it is, and the broadcast that follows updates it.
                try {
                    // 녹음 상태아 0 (정지) 일시 시작, Play...
                    if (m_state == 0) m_IRecordAidlInterface.play();
                        // 녹음 상태아 2 (일시정지) 일시, Play...
                    else if (m_state == 2) m_IRecordAidlInterface.play();
                        // 이 이외의 경우, Pause...
                    else m_IRecordAidlInterface.pause();

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

        // 녹음 중지 버튼 (Stop)
        m_stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_IRecordAidlInterface == null) return;
                // stop() is called whatever the state, and local state is reset only when it
                // returns without throwing; a RemoteException leaves m_state and the timer as they
                // were.
                try {
                    // 녹음 상태가 2 (일시정지), Stop...
                    if (m_state == 2) {
                        m_IRecordAidlInterface.stop();

                        // 그 이외의 경우에도 Stop....
                    } else {
                        m_IRecordAidlInterface.stop();
                    }
                    // 값 초기화
                    m_state = 0;
                    // The next play starts the timer again, from zero.
                    m_timer.cancel();
                    m_timeValue = 0;

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 녹음 버튼 상태 체크 및 녹음 로직 상태 체크 함수
    private void stateChange(int state) {
        // Recording (1) shows the toggle unchecked, while stopped or paused shows it checked, so a
        // checked toggle means the next press plays.
        m_state = state;
        if (m_state == 1) {
            m_toggle.setChecked(false);

        } else m_toggle.setChecked(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Until the binding connects, the interface is null; the NullPointerException catch
            // below then leaves state and toggle unchanged, which can happen on the first resume
            // right after bindService.
            m_state = m_IRecordAidlInterface.getServiceState();
            if (m_state == 0 || m_state == 2) {
                m_toggle.setChecked(true);

            } else m_toggle.setChecked(false);

        } catch (RemoteException e) {
            e.printStackTrace();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Receivers, the binding and the timer were set up in init and must be released
        // here, or the activity leaks them.
        unregisterReceiver(m_pauseReceiver);
        unregisterReceiver(m_playReceiver);
        unregisterReceiver(m_finishReceiver);
        unbindService(m_srvConn);
        m_timer.cancel();

        if (sendRecordIconThread != null) {
            // Interrupting ends the loop, either at the isInterrupted check or through the
            // InterruptedException thrown out of sleep.
            sendRecordIconThread.interrupt();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back does not leave at once: the user must confirm, and only Yes finishes the activity,
        // which then releases the service in onDestroy.
        AlertDialog.Builder builder = new AlertDialog.Builder(m_Context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        // 화면 종료 여부를 묻는 Alert Dialog
        builder.setMessage(m_Context.getResources().getString(R.string.str_record_cancle))
                .setCancelable(false)
                .setPositiveButton(m_Context.getResources().getString(R.string.str_record_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // RecordActivity 끝낸다.
                        finish();
                    }
                })
                .setNegativeButton(m_Context.getResources().getString(R.string.str_record_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    // 레코드 아이콘 핸들러
    private Handler VoiceRecordIconHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == mRecordIcon) {

                // Shows only the icon at index volume; volume then bounces 0,1,2,1,0… with
                // volumeFalling as the direction flag.
                for (int i = 0; i < 3; i++)
                    if ( i == volume) {
                        mLeftVolume[i].setVisibility(View.VISIBLE);
                        mRightVolume[i].setVisibility(View.VISIBLE);

                    } else {
                        mLeftVolume[i].setVisibility(View.INVISIBLE);
                        mRightVolume[i].setVisibility(View.INVISIBLE);
                    }

                // Example from volume 2: falling becomes true and volume drops to 1, then to 0 on
                // the next message; at 0, falling turns false and volume rises again.
                if (volume == 2) volumeFalling = true;
                else if (volume == 0 ) volumeFalling = false;
                if (volumeFalling) volume--;
                else volume++;
            }
        }
    };

    // 레코드 아이콘 핸들러에 메시지 전달
    private void sendRecordIconMessage(int flag) {
        // Creates the thread at most once per activity; later calls do nothing.
        if (sendRecordIconThread == null) {
            sendRecordIconThread = new Thread() {
                @Override
                public void run() {
                    // interrupt 되면 종료
                    while (!isInterrupted()) {
                        if (mRecordIconFlag == true) {
                            Message message = Message.obtain();
                            // 볼륨 icon (3가지)
                            message.what = mRecordIcon;
                            VoiceRecordIconHandler.sendMessage(message);
                            try {
                                // About three frames a second, so one full 0-1-2-1 cycle takes 1.2
                                // seconds.
                                sleep(300);
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                }
            };
            sendRecordIconThread.start();
        }
    }

    private final BroadcastReceiver m_finishReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private final BroadcastReceiver m_playReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a play from the stopped state starts the timer; resuming from pause keeps the
            // running countdown, and onTick counts again once stateChange sets 1.
            if (m_state == 0) m_timer.start();
            stateChange(1);

        }
    };

    private final BroadcastReceiver m_pauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The timer keeps running, but onTick stops adding seconds while the state is 2.
            stateChange(2);

        }
    };

}
