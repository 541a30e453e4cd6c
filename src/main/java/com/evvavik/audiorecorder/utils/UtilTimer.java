package com.evvavik.audiorecorder.utils;

//时间转换 小时：分钟：秒钟
public class UtilTimer {
	private int m_hour;
	private int m_min;
	private int m_sec;
	private int m_time;
	
	/**
	 * The constructor only stores the value; fields stay 0 and toString gives "00:00:00" until
	 * setTime is called.
	 */
	public UtilTimer(int time){
		m_time = time;
	}
	
	public void setTime( int time ){
		m_time = time;
		operation(m_time);
	}
	
	/**
	 * Splits seconds into hours, minutes and seconds, e.g. 3725 gives 1, 2 and 5.
	 */
	private void operation( int time ){
		m_hour = time / 3600;
		m_min = (time - m_hour * 3600) / 60;
		m_sec = time - (m_hour * 3600) - (m_min * 60);
	}
	
	@Override
	public String toString() {
		String result  = "";
		
		// Pads only to two digits; 100 hours or more prints in full.
		result = m_hour<10 ? "0"+m_hour : ""+m_hour;
		result += ":" + (m_min<10 ? "0"+m_min : ""+m_min);
		result += ":" + (m_sec<10 ? "0"+m_sec : ""+m_sec);
		
		return result;
	}
}
