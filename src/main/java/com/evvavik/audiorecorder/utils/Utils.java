/*
 * Static helpers: a check of a date string against today, launching a viewer or a share chooser
 * for a media file as "video/mp4", and formatting seconds as hours:minutes:seconds.
 */
package com.evvavik.audiorecorder.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evvavik.audiorecorder.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>Class : Utils</p>
 * <li>Description:共同方法类</li>
 */
public class Utils {
	//判断给定日期(yyyy-MM-dd)是否为今天
	@SuppressLint("SimpleDateFormat")
	public static boolean isToday(String time){
		// The pattern pads month and day to two digits, and the comparison is an exact string
		// match, so an unpadded or differently formatted date never counts as today.
		SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd");
		String t1 = f1.format(new Date());
		if(t1.equals(time)){
			return true;
		}else{
			return false;
		}
	}
	
	/*
	 * 媒体播放
	*/
	public static void playMedia(Context context, String rFile){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The string is parsed as a URI as given, so a bare path has no scheme added.
        intent.setDataAndType(Uri.parse(rFile), "video/mp4");//设置想要展示的数据路径以及mine type
        context.startActivity(intent);
	}
	
	public static void sharedMedia(Context context, String path){
		// 弹出对话框选择发送目标
		Uri uri = Uri.fromFile(new File(path));
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setType("video/mp4");
		context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.str_shared_file)));
	}
	
	public static String makeTime( int itime ){
		StringBuilder sbTime = new StringBuilder();
		
		int tmp = itime;
		
		// Hours are not wrapped at 24, and %02d only sets a minimum width. For example, 3725 gives
		// 3725/3600=1 "01:", then 125/60=2 "02:", then 3725%60=5 "05", so the result is
		// "01:02:05".
		sbTime.append(String.format("%02d", (tmp/3600))+":");
		tmp = itime%3600;
		sbTime.append(String.format("%02d", (tmp/60))+":");
		tmp = itime%60;
		sbTime.append(String.format("%02d",tmp));
		
		return sbTime.toString();
	}
}
