/*
 * Builds per-login storage paths for screenshots and recordings on external storage, in a folder
 * named from server, user and password.
 */
package com.norviRel;

import android.os.Environment;

public class Config
{
	public static String UserImageDir;	//截图目录
	public static String UserVideoDir;	//录像目录

	//每个服务器、用户、密码各有一个目录
	public static void InitUserDir(String server, String user, String pwd)
	{
		String dir = Environment.getExternalStorageDirectory().getPath() + "/MEyeHKS/"
				+ Utility.ToFileName(server, user, pwd);
		UserImageDir = dir + "/image/";
		UserVideoDir = dir + "/video/";
	}
}
