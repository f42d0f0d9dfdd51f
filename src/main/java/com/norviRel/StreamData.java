/*
 * Holds connection settings and playback state as static fields shared across the app, plus a
 * formatter that turns FileTime into minutes and seconds.
 */
package com.norviRel;

import android.content.Context;

public class StreamData 
{
	public static final String STR_STATUS_READY = "Ready";
	/**
	 * All fields are static, so every reader sees the last value written by any part of the app.
	 */
	public static String ServerAddress = "";
	public static String ConfigXmlname = "//data//data//com.norviRel//ConfigXml.xml";
	public static int PlayerType = 0;
    public static String Caption = "";
	public static String UserName = "";
	public static String Password = "";
	public static String Domain = "";	
	public static String STR_URL = "stream.vendor.example:9191";	
	public static String TargetUrl = "";
	public static String Devicetype = "";
	public static String oldurl = "";
	public static String oldvodurl = "";
	public static Context mContext = null;
	public static int VideoCompreess = 0;
	public static int AudioCompreess = 0;
	public static int PtzRight = 1;
	public static int yt = 1;
	public static int FileTime = 0;
	public static int CurrentFileTime = 0;
	public static int SeekFilePos = 0;
	public static String Location = "/";
		
	public static String GetFileTimeFormatstring()
	{
		int FileMinute = 0;
		int FileSecond = 0;
		// FileTime is in milliseconds, and seconds are not zero-padded: 125000 gives 2 minutes and
		// 5 seconds, shown as 2:5.
		FileMinute = FileTime/(60*1000);
		FileSecond = (FileTime%(60*1000))/1000;
		return FileMinute+":"+FileSecond;
		
	}	
}
