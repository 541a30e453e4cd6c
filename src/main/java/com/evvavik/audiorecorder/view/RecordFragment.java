/*
 * A dialog that asks for a recording name before recording starts. Cancel simply dismisses it. OK
 * trims the input and, if anything is left, puts the name into the app-wide Apps.m_fileName,
 * starts RecordActivity with the name in the extras and closes the dialog.
 */
package com.evvavik.audiorecorder.view;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evvavik.audiorecorder.Apps;
import com.evvavik.audiorecorder.Data.DBManager;
import com.evvavik.audiorecorder.R;
import com.evvavik.audiorecorder.activities.RecordActivity;

// 保存确认对话框

public class RecordFragment extends DialogFragment {
	private Context m_Context;
	private LinearLayout m_cancelButton;
	private LinearLayout m_OkButton;
	private EditText m_editName;
	private DBManager m_DBManager;
	
	public static RecordFragment newInstance() {
		return new RecordFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.view_fragment_save, container,false);
		
		m_Context = getActivity();
		
		m_cancelButton = (LinearLayout)v.findViewById(R.id.dialog_layout_button_cancel);
		
		m_OkButton = (LinearLayout)v.findViewById(R.id.dialog_layout_button_ok);
		m_editName = (EditText)v.findViewById(R.id.edit_name);
		
		// open returns the manager used from then on, so its result replaces the first
		// instance.
		m_DBManager = new DBManager(m_Context);
		m_DBManager = m_DBManager.open();
		
		m_cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss(); //fragment 消失调用
			}
		});
		
		m_OkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Trimming means input made only of spaces counts as empty. In that case a toast
				// appears and the dialog stays open.
				String name = m_editName.getText().toString().trim();
				if( TextUtils.isEmpty(name) ){
					Toast.makeText(m_Context, m_Context.getResources().getString(R.string.str_file_name_input), Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(m_Context, RecordActivity.class);
					// A leading hyphen is added, so "take1" is stored as "-take1", while the
					// "rName" extra carries the bare name. "sName" is sent as an empty string.
					Apps.m_fileName = "-"+name;
					intent.putExtra("rName", name);
					intent.putExtra("sName", "");
					startActivity(intent);

					// The dialog is dismissed after the activity launch is requested, so OK with a
					// valid name both starts recording and closes the prompt.
					dismiss(); //fragment 消失调用
				}
			}
		});
		
		return v;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
