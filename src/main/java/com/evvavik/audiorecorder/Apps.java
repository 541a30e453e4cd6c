package com.evvavik.audiorecorder;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Application: the name of the recording in progress, the subjects, and the recording
 * screen's context.
 */
public class Apps extends Application
{
	/**
	 * Starts empty, so it is never null before the first assignment.
	 */
	public static String m_fileName = "";

	/**
	 * Static: holds the last context passed in until the next call replaces it.
	 */
	private static Context m_RecordActivityContext;

	// 주제 목록 (ListItemActivity 가 "전체" 뒤에 붙인다)
	private List<String> m_list = new ArrayList<String>();

	public List<String> getList()
	{
		return m_list;
	}

	public static void setRecordActivityContext(Context context)
	{
		m_RecordActivityContext = context;
	}

	// Rows animate when they are added, removed, moved or changed.
	public static void addExpandableFeatures(RecyclerView recyclerView)
	{
		// Throws if this RecyclerView's item animator was set to null.
		RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
		animator.setAddDuration(300);
		animator.setRemoveDuration(300);
		animator.setMoveDuration(300);
		animator.setChangeDuration(300);
	}
}
