package com.evvavik.audiorecorder;

import android.os.Environment;

public class Common
{
	// 녹음 파일 저장 폴더 (외부 저장소 아래 앱의 폴더)
	public static final String _PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioRecorder";
}
