/*
 * Static helpers shared by the app's screens. They read the app's version and the SIM subscriber
 * id, and validate dotted IPv4 text. They build a preferences file name from server and account
 * and read or write strings in it, and check the SD card. They also decode thumbnails, check a
 * remote XML description for a newer versionCode, and hand an APK file to the installer. The exit
 * confirmation releases the shared CommonData.playerclient before killing the process; no other
 * shared state is touched.
 */
package com.norviRel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utility
{
	public static final String UPDATE_URL = "http://maps.vendor.example:8080/update/update.xml";

	/**
	 * Returns an empty string, not null, when the package lookup throws.
	 */
	public static String GetVersionName(Context c)
	{
		try
		{
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}

	public static String GetIMSI(Context c)
	{
		TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		// A null subscriber id, as when no SIM is readable, is replaced by a fixed fallback
		// string, so callers never get null.
		String imsi = tm.getSubscriberId();
		if (imsi == null)
			imsi = "000000000000";
		return imsi;
	}

	//四段0~255的数字
	public static boolean isValidIP(String ip)
	{
		// The -1 limit keeps trailing empty pieces, so "1.2.3.4." splits into five parts and fails
		// the count check instead of passing as four.
		String[] parts = ip.split("\\.", -1);
		if (parts.length != 4)
			return false;
		for (int i = 0; i < 4; i++)
		{
			if (!isValidNumber(parts[i]) || parts[i].length() > 3 || Integer.parseInt(parts[i]) > 255)
				return false;
		}
		return true;
	}

	//非空且全为数字
	public static boolean isValidNumber(String s)
	{
		// An empty piece is rejected, and so is any sign, so "-1" and "+1" both fail.
		if (s.length() == 0)
			return false;
		for (int i = 0; i < s.length(); i++)
		{
			if (s.charAt(i) < '0' || s.charAt(i) > '9')
				return false;
		}
		return true;
	}

	//服务器、用户、密码组成的文件名
	public static String ToFileName(String server, String user, String pwd)
	{
		return (server + "_" + user + "_" + pwd).replaceAll("[^A-Za-z0-9._-]", "_");
	}

	public static void WriteLocal(Context c, String fileName, String key, String value)
	{
		SharedPreferences pref = c.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// commit writes synchronously before returning, and its result is ignored.
		pref.edit().putString(key, value).commit();
	}

	public static String ReadLocal(Context c, String fileName, String key)
	{
		SharedPreferences pref = c.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// Gives null when the key was never written.
		return pref.getString(key, null);
	}

	public static boolean isSDCardAvaible()
	{
		// Only a read-write mount counts; MEDIA_MOUNTED_READ_ONLY gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	//缩略图，文件无法解码时为null
	public static Bitmap GetThumbImage(String path, int w, int h)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// The first pass only fills outWidth and outHeight, and the smaller ratio keeps the
		// decoded image at least w by h on its tighter side: 1000x300 into 160x120 gives min(6, 2)
		// = 2. w and h must be nonzero or the division throws. An undecodable file leaves negative
		// sizes, so the sample is clamped to 1 and the second decode returns null.
		int sample = Math.min(opts.outWidth / w, opts.outHeight / h);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample < 1 ? 1 : sample;
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		if (bmp == null)
			return null;
		// Scales and centre-crops the image to exactly w by h.
		return ThumbnailUtils.extractThumbnail(bmp, w, h);
	}

	//退出确认
	public static void ShowConfirmDialog(Activity a)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(a);
		builder.setTitle(a.getString(R.string.exit));
		builder.setMessage(a.getString(R.string.exit_info));
		builder.setPositiveButton(a.getString(R.string.positive), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The client is released and cleared before the kill; the null check covers a
				// client that was never created or was already released.
				if (CommonData.playerclient != null)
				{
					CommonData.playerclient.Realse();
					CommonData.playerclient = null;
				}
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setNegativeButton(a.getString(R.string.negative), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 读服务器上的更新说明，和本程序的versionCode比较
	 */
	public static UpdateInfo IsUpdate(Context c)
	{
		UpdateInfo info = new UpdateInfo();
		try
		{
			HttpURLConnection http = (HttpURLConnection) new URL(UPDATE_URL).openConnection();
			// Connecting and reading each time out after 20 seconds.
			http.setConnectTimeout(20 * 1000);
			http.setReadTimeout(20 * 1000);
			InputStream in = http.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) != -1)
				out.write(buffer, 0, length);
			in.close();
			ParseUpdate parse = new ParseUpdate(out.toString("UTF-8"));
			int current = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
			// Only a strictly greater server versionCode means an update; an equal one counts as
			// the latest.
			if (parse.getVersionCode() > current)
			{
				info.State = UpdateInfo.NEED_UPDATE;
				info.Url = parse.getUrl();
				info.Log = parse.getLog();
				info.Version = parse.getVersionCode();
			}
			else
				info.State = UpdateInfo.LATEST_VERSTION;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure, including an unparsable body or a failed package lookup, is reported as
			// CONNECT_FAIL.
			info.State = UpdateInfo.CONNECT_FAIL;
		}
		return info;
	}

	public static void OpenAPKFile(String path, Context c)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK lets a non-activity Context start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}
}
