/*
 * Plays one recorded mp4 from Config.UserVideoDir, chosen by the index extra, and shows its name,
 * last-modified time and path below that directory. Delete removes the file from storage and from
 * the list, then plays the file that takes its place, or hides the controls when none are left.
 * Back, as a button or as the key, reopens AcMediaList for videos and closes this screen.
 */
package com.norviRel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AcVideoDetail extends Activity
{
	private VideoView vvRecord;
	private Button btnBack;
	private Button btnDelete;
	private TextView tvInfo;
	private RelativeLayout rlInfo;
	private RelativeLayout rlRecord;
	
	/**
	 * Position in files of the video on screen; it must be a valid index, and Delete keeps it in
	 * range after removing an entry.
	 */
	private int index;
	private List<String> files;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_video_detail);
			
		InitView();
		if (files != null)
			SetInfo(index);
	}

	public void InitView()
	{
		// 获取传入的序号
		index = getIntent().getIntExtra("index", 0);
		files = LocalFile.GetMatchExtFiles(Config.UserVideoDir,"mp4");
		// On a null list the method returns before any view is looked up, and onCreate then skips
		// SetInfo, so the screen shows only the toast.
		if (files == null)
		{
			Toast.makeText(this, "读取SD卡内容失败", Toast.LENGTH_SHORT).show();
			return;
		}

		MediaController mc = new MediaController(this);
		vvRecord = (VideoView)findViewById(R.id.vvRecord);
		vvRecord.setMediaController(mc);
		vvRecord.setVideoPath(files.get(index));
		vvRecord.requestFocus();
		vvRecord.start();	// 自动播放
		
		tvInfo = (TextView)findViewById(R.id.tvInfo);
		btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClick());
		btnDelete = (Button)findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new OnClick());
		
		rlInfo = (RelativeLayout)findViewById(R.id.rlInfo);
		rlRecord = (RelativeLayout)findViewById(R.id.rlRecord);
	}
	
	public void SetInfo(int position)
	{
		File file = new File(files.get(position));
		
		Date date = new Date(file.lastModified());
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.MONTH is zero-based, hence the +1; fields are not zero-padded, so 5 minutes and
		// 7 seconds show as :5:7.
		String dateString = ""+cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DAY_OF_MONTH)+" "+cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE)+":"+cal.get(Calendar.SECOND);
		
		String subString = "";
		String path = file.getPath();
		// Keeps the part of the path after the first occurrence of the video directory, so
		// subfolders below it stay visible.
		int dirStart = path.indexOf(Config.UserVideoDir);
		subString = path.substring(dirStart+Config.UserVideoDir.length());
		
		String info = "";
		info += "文件名: "+file.getName()+"\n";
		info += "日期: "+dateString+"\n";
		info += "目录: "+subString;
		tvInfo.setText(info);
	}
	
	public void Delete()
	{
		File file = new File(files.get(index));
		// If deletion fails, the list, player and text stay as they were and no message is shown.
		if (!file.delete())
			return;
		
		files.remove(index);
		if (!CheckEmpty())
		{
			// After removal the next file slides into the same index; deleting the last of three
			// files leaves index 2 with size 2, so it wraps to 0.
			index = index >= files.size() ? 0 : index;
			
			vvRecord.setVideoPath(files.get(index));
			vvRecord.start();	// 自动播放
			SetInfo(index);
		}
		// The success toast is shown whether or not any files remain.
		Toast.makeText(this, R.string.delete_success, Toast.LENGTH_SHORT).show();
	}
	
	public boolean CheckEmpty()
	{
		boolean result = false;
		// Hides the delete button, player and info areas so nothing on screen refers to a file
		// that no longer exists.
		if (files.size() == 0)
		{
			Toast.makeText(this, R.string.none_files, Toast.LENGTH_SHORT).show();
			btnDelete.setVisibility(View.INVISIBLE);
			rlRecord.setVisibility(View.INVISIBLE);
			rlInfo.setVisibility(View.INVISIBLE);
			result = true;
		}
		return result;
	}
	
	public class OnClick implements View.OnClickListener
	{
		public void onClick(View v) 
		{
			switch (v.getId())
			{
			case R.id.btnBack:
				startActivity(new Intent(AcVideoDetail.this,AcMediaList.class).putExtra("isImage", false));
				finish();
				break;
			case R.id.btnDelete:
				Delete();
				break;
			}
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Goes to the same place as the Back button, the media list with isImage false, and
			// then closes this activity.
			startActivity(new Intent(this,AcMediaList.class).putExtra("isImage", false));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
