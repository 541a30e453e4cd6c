/*
 * Runs the recorder's main screen: a calendar picks a day, and the list below shows the recordings
 * the database holds for that day, with tap to play and long press to share, edit or delete.
 * onCreate opens the database and builds the views through init, which simulates a pick of today
 * so m_selectDate is set before onResume refreshes the list. When both permissions are granted it
 * creates the save folder and starts the ads; otherwise it requests them, and the result callback
 * either adds the banner or closes the screen. A main-thread handler shows and hides a progress
 * dialog while the full-screen ad loads, and m_ExitFlag, set by a 10-second timer, by pause or by
 * destroy, keeps that ad from appearing afterwards. Back must be pressed twice within about 2.4
 * seconds to close.
 */
package com.evvavik.audiorecorder;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvavik.audiorecorder.Adapter.RecordItemAdapter;
import com.evvavik.audiorecorder.Data.DBManager;
import com.evvavik.audiorecorder.Data.RecordFileInfo;
import com.evvavik.audiorecorder.activities.ListItemActivity;
import com.evvavik.audiorecorder.utils.Utils;
import com.evvavik.audiorecorder.view.RecordFragment;
import com.evvavik.audiorecorder.view.RecordInfoFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * - 녹음 기능, 녹음파일 관리
 */
@SuppressLint("SimpleDateFormat")
public class MainActivity extends AppCompatActivity
{
	private Toolbar         m_toolbar;
	private ImageButton     m_plus;         // 녹음 버튼
	private ListView        m_list;         // 녹음 파일 리스트 보여주는 리스트뷰
	private Context         m_Context;
	private RecordItemAdapter m_RecFile;    // List 어댑터

	// 녹음파일 정보들 담아 놓는 list
	private List<RecordFileInfo> m_RecordFileInfoList;

	/**
	 * True during the 2.4-second window after the first back press; m_FinishThread clears it when
	 * the window ends.
	 */
	private boolean m_FinishFlag = false;           // '한번 더 뒤로가기'를 누르기 위한 플래그
	private Thread m_FinishThread = null;

	// 녹음한 파일 정보들을 담는다.
	private DBManager m_dba;
	private String m_rPath; // 파일 경로 담는 String 변수(공유를 위한 녹음 파일 경로 담자)

	// view들
	// Inflater
	private LayoutInflater m_Inflater;

	// CalDroid
	private CaldroidFragment    m_caldroidFragment;
	/**
	 * Day whose recordings are listed; it is set only by the calendar listener, which init fires
	 * once for today.
	 */
	private Date                m_selectDate;
	private Date                m_fromDate;

	private AdView              m_AdView;
	private InterstitialAd      m_InterstitialAd;

	/**
	 * Once true, showInterstitial does nothing, so a late-loading full-screen ad is never shown
	 * after the timeout, pause or destroy.
	 */
	private boolean             m_ExitFlag;

	/**
	 * Created in onCreate before callAD runs, because the handler's show branch does not check it
	 * for null.
	 */
	private ProgressDialog      m_Dialog = null;


	// ----------------------------------------------------------------------
	// 변수들
	// ----------------------------------------------------------------------
	private final   String  AD_ID               = "YOUR_AD_UNIT_ID";
	/**
	 * getTestDeviceId returns one of these two IDs, picked by the running SDK level.
	 */
	private final   String  TEST_ID_G7          = "YOUR_TEST_DEVICE_ID_G7";
	private final   String  TEST_ID_J7          = "YOUR_TEST_DEVICE_ID_J7";

	private final   boolean isTest              = false;
	/**
	 * When true, callAD also requests a full-screen ad besides the banner.
	 */
	private final   boolean isFull              = true;

	private final   String  AD_STRING           = "showing ads...";

	// ----------------------------------------------------------------------
	// PERMISSION
	// ----------------------------------------------------------------------
	private static final String[] PERMISSIONS =
			{
					android.Manifest.permission.RECORD_AUDIO,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
			};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		m_Context = this;
		m_Inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.activity_main);

		init();

		m_ExitFlag = false;

		m_Dialog = new ProgressDialog(m_Context);
		m_Dialog.setCancelable(false);
		m_Dialog.setMessage(AD_STRING);

		// permitted() also sends the permission request when something is missing, so the else
		// branch waits for onRequestPermissionsResult.
		if(permitted())
		{
			Log.d("EvvaVik", "하하하");
			getSaveFolder();
			callAD(); // 광고모드
		}
		else
		{
			Log.d("EvvaVik", "하하하111");
		}
	}

	public String getTestDeviceId()
	{
		// SDK 24 and below gets the J7 ID; anything newer gets the G7 ID.
		if(Build.VERSION.SDK_INT <= 24)
		{
			return TEST_ID_J7;
		}
		else
		{
			return TEST_ID_G7;
		}
	}

	// 광고뷰 ==========================================================================================
	// 배너 광고
	private void addBanner()
	{
		m_AdView = (AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		m_AdView.loadAd(adRequest);
	}

	// 전면 광고
	private void addFullBanner()
	{
		// Ad flow: the load starts here, the listener shows the ad once it arrives or hides the
		// progress dialog on failure, and the delayed task below ends the waiting period after 10
		// seconds whatever happened.
		m_InterstitialAd = new InterstitialAd(m_Context);
		m_InterstitialAd.setAdUnitId(AD_ID);

		loadInterstitial();

		m_InterstitialAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				// Code to be executed when an ad finishes loading.
				showInterstitial();
			}

			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				// Code to be executed when an ad request fails.
				Message msg = Message.obtain();
				msg.what = 2;
				m_DialogHandler.sendMessage(msg);
			}
		});

		// 로딩창 뜨는 시간 설정 - exit_flag로 종료보장
		Handler hnd = new Handler(Looper.getMainLooper());
		hnd.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// 광고 표시 끝
				m_ExitFlag = true;

				if(m_Dialog != null && m_Dialog.isShowing())
				{
					m_Dialog.dismiss();
				}
			}
		}, 10*1000); // 10초
	}

	public void loadInterstitial()
	{
		AdRequest adRequest = new AdRequest.Builder().build();

		m_InterstitialAd.loadAd(adRequest);
	}

	public void showInterstitial()
	{
		// Both branches send what = 2, so the progress dialog is hidden whether the ad is shown
		// now or a new load is started.
		if(m_ExitFlag == false)
		{
			if(m_InterstitialAd.isLoaded())
			{
				// 광고가 끊길경우 완벽하게 꺼주기 위해 핸들러에서 처리한다.
				Message msg = Message.obtain();
				msg.what = 2;
				m_DialogHandler.sendMessage(msg);

				m_InterstitialAd.show();
			}
			else
			{
				loadInterstitial();
				// 광고가 끊길경우 완벽하게 꺼주기 위해 핸들러에서 처리한다.
				Message msg = Message.obtain();
				msg.what = 2;
				m_DialogHandler.sendMessage(msg);
			}
		}
	}
	// 광고뷰 ==========================================================================================

	// 광고 관련 메소드
	private void callAD()
	{
		// Message 1 tells m_DialogHandler to show the "showing ads..." dialog before the ad
		// requests start.
		Message msg = Message.obtain();
		msg.what = 1;
		m_DialogHandler.sendMessage(msg);

		addBanner();

		if(isFull)
		{
			addFullBanner();
		}
	}

	/**
	 * Creates Common._PATH with any missing parent folders; callers ignore both the returned
	 * folder and the mkdirs result.
	 */
	private File getSaveFolder()
	{
		File folder = new File(Common._PATH);

		if(!folder.exists())
		{
			folder.mkdirs();
		}

		return folder;
	}

	// permission 설정 ----------------------------------------------------------------------------------

	private boolean permitted(String[] permission)
	{
		for(String per : permission)
		{
			int result = ContextCompat.checkSelfPermission(this,per);
			if(result != PackageManager.PERMISSION_GRANTED)
			{
				return false;
			}
		}

		return true;
	}

	private boolean permitted()
	{
		// On the first missing permission it requests the whole PERMISSIONS set with request code
		// 1, which onRequestPermissionsResult matches.
		for(String per : PERMISSIONS)
		{
			int result = ContextCompat.checkSelfPermission(this,per);

			if(result != PackageManager.PERMISSION_GRANTED)
			{
				ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
				return false;
			}
		}

		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode)
		{
			case 1:
				// Checks the returned names again with checkSelfPermission instead of reading
				// grantResults; an empty permissions array passes, because the loop has nothing to
				// reject.
				if(permitted(permissions))
				{
					Log.d("EvvaVik", "onRequestPermissionsResult");
					// Only the banner is added here; the save folder is created in onResume once
					// the check passes.
					addBanner();
				}
				else
				{
					Toast.makeText(this, R.string.str_not_permitted, Toast.LENGTH_SHORT).show();
					finish();
				}
		}
	}

	// permission 설정 ----------------------------------------------------------------------------------


	@Override
	protected void onResume()
	{
		if(m_AdView != null)
		{
			m_AdView.resume();
		}

		super.onResume();
		// Creating the folder here covers a grant that arrives after onCreate has already skipped
		// getSaveFolder.
		if(permitted(PERMISSIONS))                      // permit 받고나서 폴더를 만듬
		{
			getSaveFolder();
		}

		// The day picked on the calendar, which is today until another is picked.
		listUpdate(m_selectDate);
	}

	@Override
	protected void onPause()
	{
		pauseAd();
		super.onPause();
	}

	private void pauseAd()
	{
		// Setting the flag first means an interstitial that loads while the screen is paused is
		// never shown.
		m_ExitFlag = true; // 반드시 꺼주기

		if(m_AdView != null)
		{
			m_AdView.pause();
		}

		Message msg = Message.obtain();
		msg.what = 2;
		m_DialogHandler.sendMessage(msg);
	}

	// '한번 더 뒤로가기'를 눌러야 종료하는 함수
	public void finishApp()
	{
		// First press: show the hint and start a 2400 ms thread that clears the flag. A second
		// press inside that window interrupts the thread and finishes the activity.
		if(!m_FinishFlag)
		{
			Toast.makeText(m_Context, m_Context.getResources().getString(R.string.str_finish), Toast.LENGTH_SHORT).show();
			m_FinishFlag = true;

			m_FinishThread = new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						// An interrupt only ends the wait early; the flag is still cleared after
						// the catch.
						sleep(2400);
					}
					catch (InterruptedException e)
					{
						;
					}

					m_FinishFlag = false;
				}
			};

			m_FinishThread.start();
		}
		else
		{
			m_FinishThread.interrupt();
			this.finish();
		}
	}

	@Override
	public void onBackPressed()
	{
		finishApp();
	}

	// --------------------------------------------------------
	// DialogHandler
	// --------------------------------------------------------
	public Handler m_DialogHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == 1)
			{
				m_Dialog.show();
			}
			else if(msg.what == 2)
			{
				if(m_Dialog !=null && m_Dialog.isShowing())
				{
					m_Dialog.dismiss();
				}
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		// Stops any pending interstitial from appearing while the activity is being torn down.
		m_ExitFlag = true; // 반드시 꺼주기

		if(m_AdView != null)
		{
			m_AdView.destroy();
		}

		super.onDestroy();
	}

	// 실질적인 녹음정보 목록
	public void listUpdate(Date date)
	{
		m_RecordFileInfoList = new ArrayList<RecordFileInfo>();

		// date에 해당하는 record file 만 가져온다.
		Cursor cursor = m_dba.getRecByDate(date);

		// Cursor columns used: 0 id, 1 date, 2 recording time, 3 size, 4 and 5 the two names, 6
		// file path.
		while (cursor.moveToNext())
		{
			RecordFileInfo recFile = new RecordFileInfo();
			recFile.setsName(cursor.getString(5));
			recFile.setRecTime(cursor.getInt(2));
			recFile.setSize(cursor.getDouble(3));
			recFile.setRecDate(cursor.getString(1));
			recFile.setrName(cursor.getString(4));
			recFile.setPath(cursor.getString(6));
			recFile.setRId(cursor.getInt(0));
			m_RecordFileInfoList.add(recFile);
		}
		cursor.close();

		TextView txt = (TextView) findViewById(R.id.temp);
		// An empty day shows the no-files text in place of the list.
		if (m_RecordFileInfoList.isEmpty())
		{
			txt.setText(m_Context.getResources().getString(R.string.str_no_files));
		}
		else
		{
			txt.setText("");
		}

		// 리스트 어댑터
		m_RecFile = new RecordItemAdapter(getApplicationContext(), R.layout.listview_item, m_RecordFileInfoList);

		m_list.setAdapter(m_RecFile);
		m_list.setBackgroundColor(Color.WHITE);

		// 짧게 터치했을 때 클릭 이벤트
		m_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Playback errors, such as no app able to open the file, are caught and reported
				// with a toast.
				RecordFileInfo recInfo = m_RecordFileInfoList.get(position);

				try
				{
					Utils.playMedia(m_Context, recInfo.getPath());
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Toast.makeText(m_Context, R.string.str_no_app, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 길게 클릭했을 때 이벤트
		m_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			// Holds the options dialog of the latest long press; each button dismisses it, and it
			// is assigned by builder.show before any button can be tapped.
			AlertDialog _dialog;

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
			{
				View fView = m_Inflater.inflate(R.layout.file_dialog, null);

				View v1 = fView.findViewById(R.id.share);
				v1.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Reads the record back from the database by id, so the shared path is the
						// stored one, not the list copy.
						RecordFileInfo recInfo = m_dba.getRecFile(m_RecordFileInfoList.get(position).getRId());
						m_rPath = recInfo.getPath();

						// 공유
						Intent share = new Intent(Intent.ACTION_SEND);
						share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + m_rPath));
						share.setType("video/mp4");
						startActivity(Intent.createChooser(share, m_Context.getResources().getString(R.string.str_shared)));

						_dialog.dismiss();
					}
				});

				View v2 = fView.findViewById(R.id.modify);
				v2.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// The fragment receives the item, the whole list and its position so it
						// can edit the entry in place.
						RecordInfoFragment infoFragment = RecordInfoFragment.newInstance(
								4,
								m_RecordFileInfoList.get(position),
								m_RecordFileInfoList,
								position);
						infoFragment.setStyle(R.style.Theme_Dialog_Transparent, R.style.Theme_Dialog_Transparent);
						infoFragment.show(getFragmentManager(), "TAG");

						_dialog.dismiss();
					}
				});

				// 삭제
				View v3 = fView.findViewById(R.id.delete);
				v3.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						AlertDialog.Builder boxBuilder = new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
						boxBuilder.setMessage(m_Context.getResources().getString(R.string.str_record_delete))
								.setCancelable(false)
								.setPositiveButton(m_Context.getResources().getString(R.string.str_record_yes), new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id)
									{
										// The row is deleted by the id of the item at position
										// before that item is removed from the list; the reverse
										// order would lose the id.
										m_dba.deleteRecFile(m_RecordFileInfoList.get(position).getRId());
										m_RecordFileInfoList.remove(position);
										m_RecFile.notifyDataSetChanged();
									}
								})
								.setNegativeButton(m_Context.getResources().getString(R.string.str_record_no), new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id)
									{
										dialog.cancel();
									}
								});
						AlertDialog alert = boxBuilder.create();
						alert.show();

						_dialog.dismiss();
					}
				});

				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle("");
				builder.setView(fView);
				_dialog = builder.show();

				return true;
			}
		});
	}

	// init
	private void init()
	{
		// DB 생성
		m_dba = new DBManager(getApplicationContext());
		// open's return value replaces the manager, so all later queries use that instance.
		m_dba = m_dba.open();

		// Toolbar
		m_toolbar = (Toolbar) findViewById(R.id.toolbar);
		m_toolbar.setBackgroundResource(R.color.colorPrimary);
		setSupportActionBar(m_toolbar);

		// 녹음 버튼
		m_plus = (ImageButton) findViewById(R.id.button);
		m_plus.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Opens the recording dialog over the screen.
				RecordFragment recFragment = RecordFragment.newInstance();
				recFragment.setStyle(R.style.Theme_Dialog_Transparent2, R.style.Theme_Dialog_Transparent2);
				recFragment.show(getFragmentManager(), "TAG");

			}
		});

		// Record 리스트
		m_list = (ListView) findViewById(R.id.listView);

		// 달력 캘
		m_caldroidFragment = new CaldroidFragment();
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();

		// On each pick, converts the picked day to a day offset from now, stores that day with the
		// current time of day, highlights it, marks every day that has recordings, and reloads the
		// list.
		final CaldroidListener listener = new CaldroidListener()
		{
			@Override
			public void onSelectDate(Date date, View view)
			{
				m_caldroidFragment.clearSelectedDates();

				Date presentDate = new Date();
				Date untilDate = date;

				// Presnt compare
				Calendar cal1 = Calendar.getInstance();
				cal1.setTime(presentDate);
				Calendar cal2 = Calendar.getInstance();
				cal2.setTime(untilDate);

				int daysAgo = 0;

				// When the chosen day is today or earlier, the loop counts how many whole days
				// cal2 must advance to pass now; the extra step is subtracted. Example: yesterday
				// at the same time gives 2 steps, so daysAgo = 1.
				if(!cal2.after(cal1))
				{
					while(!cal2.after(cal1))
					{
						daysAgo++;
						cal2.add(Calendar.DAY_OF_MONTH, 1);
					}
					daysAgo -= 1;
				}
				else
				{
					// Future day: daysAgo counts down as cal1 moves forward. Example: tomorrow
					// 00:00 against today 15:00 gives one step, so daysAgo = -1.
					if (!cal2.before(cal1))
					{
						while(!cal2.before(cal1))
						{
							daysAgo = daysAgo - 1;
							cal1.add(Calendar.DAY_OF_MONTH, 1);
						}
					}
				}

				// Rebuilds the selected day from the current clock shifted by daysAgo days, so the
				// stored date carries the current time of day rather than the calendar's time.
				cal1 = Calendar.getInstance();
				cal1.add(Calendar.DAY_OF_MONTH, -daysAgo);

				// From date
				m_selectDate = cal1.getTime();

				// To date
				cal1.add(Calendar.DATE, 0);
				Date toDate = cal1.getTime();
				m_caldroidFragment.setSelectedDates(m_selectDate, toDate);

				// Column 0 of each row is parsed as yyyy-MM-dd; the picked day gets the shadow
				// color and other recorded days get the corner-triangle mark.
				Cursor cursor = m_dba.getAllDate();

				SimpleDateFormat trans = new SimpleDateFormat("yyyy-MM-dd");
				while(cursor.moveToNext()) // db 연결해서 등록된 녹음이 있는 날들을 체크
				{
					String temp = cursor.getString(0);

					try
					{
						Date d;
						d = trans.parse(temp);
						// Days are matched by year, month and day joined with separators.
						if((d.getYear() + "-" + d.getMonth() + "-" + d.getDate()).equals(m_selectDate.getYear() + "-" + m_selectDate.getMonth() + "-" + m_selectDate.getDate()))
						{
							m_caldroidFragment.setBackgroundDrawableForDate(ContextCompat.getDrawable(m_Context, R.color.color_shadow), d);
						}
						else
						{
							m_caldroidFragment.setBackgroundDrawableForDate(ContextCompat.getDrawable(m_Context, R.drawable.calendar_corner_triangle), d);
						}
					}
					catch (ParseException e)
					{
						// A row whose date does not parse is skipped and the remaining rows are
						// still marked.
						e.printStackTrace();
					}

				}
				cursor.close();

				m_caldroidFragment.refreshView();

				listUpdate(m_selectDate); // 선택된 날짜에 대한 녹음 파일들 List Update
			}
		};

		m_caldroidFragment.setCaldroidListener(listener);

		t.replace(R.id.calendar1, m_caldroidFragment);
		t.commit();

		// Setup to and from
		Calendar calendar = Calendar.getInstance();
		// Both additions are zero days, so from and to are both now and today is highlighted.
		calendar.add(Calendar.DATE, 0);
		m_fromDate = calendar.getTime();

		calendar.add(Calendar.DATE, 0);
		Date toDate = calendar.getTime();

		m_caldroidFragment.setSelectedDates(m_fromDate, toDate);

		m_caldroidFragment.refreshView();

		listUpdate(m_fromDate);

		// A simulated pick of today sets m_selectDate and the day marks before onResume calls
		// listUpdate; the null view is not read by the listener.
		listener.onSelectDate(new Date(), null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// The home item is consumed without action; the list item opens ListItemActivity but
			// still returns false.
			case android.R.id.home:
				return true;

			case R.id.menu_list:
				Intent intent = new Intent(MainActivity.this, ListItemActivity.class);
				startActivity(intent);
				break;

		}
		return false;
	}

	// 전달받은 목록으로 리스트 어댑터를 다시 설정하는 메소드
	public void getDialogValue(List<RecordFileInfo> list)
	{
		// Shows the given list without changing m_RecordFileInfoList.
		m_RecFile = new RecordItemAdapter(getApplicationContext(), R.layout.listview_item, list);
		m_list.setAdapter(m_RecFile);
	}

	// 노티파이를 걸어 바로 변경사항 적용하기 위한 메소드
	public void notifyChange()
	{
		// Relies on m_RecFile, which init has already set through listUpdate.
		m_RecFile.notifyDataSetChanged();
	}
}
