/*
 * Downloads a new APK to a fixed file under external storage while a progress dialog shows each
 * phase, then launches the installer. onPreExecute builds the dialog on the UI thread.
 * doInBackground runs the check and the download on a worker thread and reports through
 * publishProgress: the first value is one of the negative phase codes, and the second, when
 * present, is a byte count. onPostExecute maps the returned code to a dialog message. Cancelling
 * the dialog sets a flag that the download loop polls between chunks.
 */
package com.norviRel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateTask extends AsyncTask<String, Integer, Integer> 
{
	/**
	 * Written by the dialog's cancel listener on the UI thread and read by the worker, hence
	 * volatile.
	 */
	private volatile boolean isCancel = false;
	private ProgressDialog dlg;
	private Context context;
	private String remoteUrl;
	private final int CHECK_UPDATE = -1;
	private final int UPDATE_FAILE = -2;
	private final int UPDATE_SUCCESS = -3;
	private final int NO_NEED_UPDATE = -4;
	private final int CREATE_DIR_FAILE = -5;
	private final int START_UPDATE = -6;
	private final int UPDATE_PROGRESS = -7;
	private final int CANCEL = -8;
	private final int TOTAL_LENGTH = -9;
	
	public UpdateTask(Context c, String remoteUrl)
	{
		this.context = c;
		this.remoteUrl = remoteUrl;
	}
	
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		dlg = new ProgressDialog(context);
		dlg.setTitle(R.string.update);
		dlg.setMessage(context.getString(R.string.check_update));
		dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dlg.setOnCancelListener(new OnCancel());
		dlg.show();
		
	}
	
	@Override
	protected Integer doInBackground(String... params) 
	{
		publishProgress(CHECK_UPDATE);
		UpdateInfo info = null;
		// Without a URL, the task first asks Utility.IsUpdate; any state other than latest or
		// connect failure, such as NEED_UPDATE, goes on to download from info.Url. A given URL
		// skips the check.
		if (remoteUrl == null)
		{
			info = Utility.IsUpdate(context);
			if ( info.State== UpdateInfo.LATEST_VERSTION)
			{
				return NO_NEED_UPDATE;
			}
			else if(info.State == UpdateInfo.CONNECT_FAIL)
			{
				return UPDATE_FAILE;
			}
		}
		else
		{
			info = new UpdateInfo();
			info.State = UpdateInfo.NEED_UPDATE;
			info.Url = remoteUrl;
		}
		
		
		
		if (LocalFile.CreateDirectory("/sdcard/MEyeHKS/UpdateAPK/") == false)
		{
			return  CREATE_DIR_FAILE;
		}
		
		publishProgress(START_UPDATE);
		int length = 0;
		byte [] buffer = new byte[10240];
		FileOutputStream outStream = null;
		InputStream in = null;
		try 
		{
			outStream = new FileOutputStream("/sdcard/MEyeHKS/UpdateAPK/update.apk");
			URL u = new URL(info.Url);
			System.out.println("url" + info.Url);
			HttpURLConnection http = (HttpURLConnection) u.openConnection();
			http.setReadTimeout(20*1000);
			http.setConnectTimeout(20*1000);
			in = http.getInputStream();
			// Sets the dialog maximum before any chunk arrives, so later increments are counted
			// against it.
			publishProgress(TOTAL_LENGTH, http.getContentLength());
			while((length = in.read(buffer)) != -1)
			{
				// Cancel is seen only after a read returns, so a stalled read holds it for up to
				// the 20-second read timeout. Returning here still runs finally, which closes both
				// streams.
				if (isCancel)
				{
					System.out.println("取消下载");
					return CANCEL;
				}
				if (length > 0)
				{
				
					outStream.write(buffer, 0 , length);
					publishProgress(UPDATE_PROGRESS, length);
					System.out.println("下载长度：" + length);
				}
			}
			System.out.println("return执行到这里");
			return UPDATE_SUCCESS;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			System.out.println("获取更新失败");
			return UPDATE_FAILE;
		}
		finally
		{
			if (outStream != null)
			{
				try 
				{
					outStream.close();
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			
			if (in != null)
			{
				try 
				{
					in.close();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			System.out.println("finally执行到这里");
		}	
		
	}	
	
	@Override
	protected void onProgressUpdate(Integer... values) 
	{
		super.onProgressUpdate(values);
		if (values[0] == CHECK_UPDATE)
		{
			dlg.setMessage(context.getString(R.string.check_updating));
		}
		
		else if(values[0] == START_UPDATE)
		{
			dlg.setMessage(context.getString(R.string.download_new_version));
		}
		
		else if(values[0] == UPDATE_PROGRESS)
		{
			dlg.incrementProgressBy(values[1]);
		}
		else if(values[0] == TOTAL_LENGTH)
		{
			dlg.setMax(values[1]);
		}
	}
	
	@Override
	protected void onPostExecute(Integer result) 
	{
		super.onPostExecute(result);
		// For no update, failure and directory errors, the dialog stays open showing the message
		// until the user dismisses it.
		if (result == NO_NEED_UPDATE)
		{
			dlg.setMessage(context.getString(R.string.no_need_update));
		}
		else if(result == UPDATE_FAILE)
		{
			dlg.setMessage(context.getString(R.string.update_fail));
		}
		else if(result == UPDATE_SUCCESS)
		{
			dlg.setMessage(context.getString(R.string.update_success));
			dlg.dismiss();
			Utility.OpenAPKFile("/sdcard/MEyeHKS/UpdateAPK/update.apk", context);
		}
		else if(result == CREATE_DIR_FAILE)
		{
			dlg.setMessage(context.getString(R.string.create_dir_fail));
		}
		else if(result == CANCEL)
		{
			dlg.dismiss();
			Toast.makeText(context, R.string.cancel_update, Toast.LENGTH_SHORT).show();
			// A cancelled download leaves a partial file, which is deleted here.
			File file = new File("/sdcard/MEyeHKS/UpdateAPK/update.apk");
			if (file.exists())
			{
				file.delete();
			}
		}
	}
	
	private class OnCancel implements DialogInterface.OnCancelListener
	{

		@Override
		public void onCancel(DialogInterface dialog) 
		{
			isCancel = true;
		}
		
	}
	

}
