/*
 * A dialog that shows one recording's path, duration, size and name, and lets the user rename it.
 * The two factories pass the record to the instance but keep the backing list and position in
 * static fields, so the most recent factory call decides which list entry a rename touches. A
 * rename is written to the database through updateName, then to the record object and the title.
 * The list entry is updated and handed back to the host. The host is told apart by its class name:
 * MainActivity gets the typed list from newInstance, and any other host gets the list from
 * newInstanceForList.
 */
package com.evvavik.audiorecorder.view;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvavik.audiorecorder.Data.DBManager;
import com.evvavik.audiorecorder.Data.RecordFileInfo;
import com.evvavik.audiorecorder.MainActivity;
import com.evvavik.audiorecorder.R;
import com.evvavik.audiorecorder.activities.ListItemActivity;
import com.evvavik.audiorecorder.utils.Utils;

import java.util.ArrayList;
import java.util.List;

//文件基本信息显示
public class RecordInfoFragment extends DialogFragment {
	private LinearLayout m_cancelButton;
	private LinearLayout m_OkButton;
	private EditText m_editRecord;
	
	private TextView m_textFile;
	private TextView m_textTime;
	private TextView m_textTitle;
	private TextView m_textByte;
		
	private DBManager m_dba;
	private RecordFileInfo m_RecordFileInfo;
	
	/**
	 * Holds 1. onActivityResult compares both the request and the result code against this value.
	 */
	private static final int RESULT_OK = 1;
		
	/**
	 * These three are static, so every instance shares them. Each factory call overwrites m_pos
	 * and one of the two lists, and leaves the other list as it was.
	 */
	private static List<RecordFileInfo> m_arrList;
	private static ArrayList m_arrList2;
	private static int m_pos = 0;
	
	/**
	 * The record and the static list are set directly, not kept in the Bundle, so the record is lost
	 * if the system recreates the fragment; only "count" survives.
	 */
	public static RecordInfoFragment newInstance(int num, RecordFileInfo arrRecordFileInfo, List<RecordFileInfo> arrList, int pos) {
		RecordInfoFragment f = new RecordInfoFragment();
		
		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("count", num);
		m_arrList = arrList;
		m_pos = pos;
		f.setArguments(args);
		f.setRecordFileInfo(arrRecordFileInfo);
		
		return f;
	}
	
	/**
	 * Same as newInstance, except the raw list goes into m_arrList2, which the
	 * non-MainActivity branch reads.
	 */
	public static RecordInfoFragment newInstanceForList(int num, RecordFileInfo arrRecordFileInfo, ArrayList arrList, int pos) {
		RecordInfoFragment f = new RecordInfoFragment();
		
		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("count", num);
		m_arrList2 = arrList;
		m_pos = pos;
		f.setArguments(args);
		f.setRecordFileInfo(arrRecordFileInfo);
		
		return f;
	}
	
	/**
	 * Must be called before onCreateView runs, or the dialog closes without a view.
	 */
	public void setRecordFileInfo(RecordFileInfo arrRecordFileInfo){
		m_RecordFileInfo = arrRecordFileInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A dialog that the system recreated has lost its record, so it closes.
		if (m_RecordFileInfo == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
			return null;
		}
		View v = inflater.inflate(R.layout.view_fragment_info, container, false);
		
		// The application context is used both for the database and for the toasts below.
		m_dba = new DBManager(getActivity().getApplicationContext());
		m_dba = m_dba.open();
		
		m_editRecord = (EditText)v.findViewById(R.id.info_edit_name);
		m_textFile = (TextView)v.findViewById(R.id.info_text_file);
		m_textTime = (TextView)v.findViewById(R.id.info_text_time);
		m_textTitle = (TextView)v.findViewById(R.id.info_title);
		m_textByte = (TextView)v.findViewById(R.id.info_text_byte);
		
		m_cancelButton = (LinearLayout)v.findViewById(R.id.btn_info_no);
		m_OkButton = (LinearLayout)v.findViewById(R.id.btn_info_OK);
		
		m_textFile.setText(m_RecordFileInfo.getPath());
		// A marquee scrolls only while the view is selected, so setSelected(true) is what starts a
		// long path scrolling, for up to 1000 passes.
		m_textFile.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		m_textFile.setMarqueeRepeatLimit(1000);
		m_textFile.setSelected(true);
		
		// The stored duration goes through makeTime, so 125 is shown as "00:02:05".
		m_textTime.setText(Utils.makeTime(m_RecordFileInfo.getRecTime()));
		// Size is stored in bytes and shown in MB.
		m_textByte.setText(String.format("%.2fMB", m_RecordFileInfo.getSize() / (1024 * 1024)));
		m_textTitle.setText(m_RecordFileInfo.getrName());
		m_editRecord.setText(m_RecordFileInfo.getrName());
		
		m_cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss(); //fragment 消失调用
			}
		});
		
		m_OkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The untrimmed text is what gets saved. Trimming is used only for the empty
				// check, so a name with spaces around it keeps those spaces.
				String sName = m_editRecord.getText().toString();
				if( TextUtils.isEmpty(sName.trim()) ){
					Toast.makeText(getActivity().getApplicationContext(), 
							getActivity().getApplicationContext().getResources().getString(R.string.str_file_name_input), 
							Toast.LENGTH_SHORT).show();
				}else{
					// The database is updated first, then the in-memory record and the visible
					// title, so all three carry the same new name.
					m_dba.updateName(m_RecordFileInfo.getRId(), sName);
					m_RecordFileInfo.setrName(sName);
					m_textTitle.setText(m_RecordFileInfo.getrName());
					
					// getLocalClassName gives the activity's class name relative to the app
					// package. A host named MainActivity gets the list entry at the shared m_pos
					// renamed and the whole list handed back.
					if(getActivity().getLocalClassName().equals("MainActivity")){
						m_arrList.get(m_pos).setrName(sName);
						((MainActivity)getActivity()).getDialogValue(m_arrList);
					}else{
						// Each step sits in its own try block. A cast that does not match the host
						// throws, the exception is only printed, and the remaining steps still
						// run.
						try{
							((RecordFileInfo)m_arrList2.get(m_pos)).setrName(sName);
						}catch(Exception e){
							e.printStackTrace();
						}
						try{
							((ListItemActivity)getActivity()).getDialogValue(m_arrList2);
						}catch(Exception e){
							e.printStackTrace();
						}
						try{
							((MainActivity)getActivity()).notifyChange();
						}catch (Exception e){
							e.printStackTrace();
						}
					}
					
					// The dialog is reached and closed only after a non-empty name has been saved.
					// An empty name leaves it open.
					dismiss(); //fragment 消失调用
				}
			}
		});
		
		return v;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// When either code differs from 1, nothing happens beyond the call to the superclass.
		if( resultCode != RESULT_OK || requestCode != RESULT_OK ){
			
		}else{
			// The "data_name" extra is stored as the record's sName, and the title is then
			// refreshed from rName.
			String strName = data.getStringExtra("data_name");
			m_RecordFileInfo.setsName(strName);
			
			m_textTitle.setText(m_RecordFileInfo.getrName());
		}
	}
}
