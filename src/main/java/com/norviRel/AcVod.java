/*
 * Plays one record file, named by CommonData.VideoDeviceId and VideoFile, into an image view and
 * shows its progress. onCreate builds the views, starts the player on the file, and starts
 * ProgressThread. Every 500 ms that thread copies the length and position into StreamData and
 * posts UPDATE to MyHandler, which updates the seek bar and time labels. The buttons pause or
 * resume, step by STEP from the current position, or close. Dragging the seek bar sets isSeeking,
 * so progress ticks don't move the thumb under the finger. Close and onDestroy clear isRunning to
 * end the polling loop.
 */
package com.norviRel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Player.Core.PlayerCore;

/**
 * Plays CommonData.VideoFile of CommonData.VideoDeviceId with pause, seek and 10 s steps.
 */
public class AcVod extends Activity
{
	private static final int STEP = 10 * 1000;	//快进快退10秒
	private static final int UPDATE = 1;

	private PlayerCore player;
	private TextView tvTitle;
	private Button btnBack;
	private ImageView imgVod;
	private SeekBar sbProgress;
	private TextView tvCurrent, tvTotal;
	private ImageButton btnBackward, btnPause, btnForward;
	private Handler handler;
	private boolean isRunning = true;	//进度线程是否继续
	private boolean isSeeking = false;	//正在拖动进度条

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_vod);
		InitView();

		player = new PlayerCore(this);
		// imgVod must already be found here, which is why InitView runs first.
		player.InitParam(CommonData.VideoDeviceId, 1, imgVod);
		player.PlayFile(CommonData.VideoFile);

		handler = new MyHandler();
		// handler is assigned before the thread starts, because the thread posts to it on its
		// first pass.
		new ProgressThread().start();
	}

	private void InitView()
	{
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getIntent().getStringExtra("title"));
		imgVod = (ImageView) findViewById(R.id.imgVod);
		tvCurrent = (TextView) findViewById(R.id.current);
		tvTotal = (TextView) findViewById(R.id.total);
		sbProgress = (SeekBar) findViewById(R.id.sbProgress);
		sbProgress.setOnSeekBarChangeListener(new OnSeek());

		OnClick onClick = new OnClick();
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onClick);
		btnBackward = (ImageButton) findViewById(R.id.btnBackward);
		btnBackward.setOnClickListener(onClick);
		btnPause = (ImageButton) findViewById(R.id.btnPause);
		btnPause.setOnClickListener(onClick);
		btnForward = (ImageButton) findViewById(R.id.btnForward);
		btnForward.setOnClickListener(onClick);
	}

	//播放中则暂停，否则播放
	public void PauseOrPlay()
	{
		// State 1 is treated as playing; any other state resumes playback.
		if (player.GetPlayerState() != 1)
		{
			player.Play();
			btnPause.setImageResource(R.drawable.vod_pause_selector);
		}
		else
		{
			player.Pause();
			btnPause.setImageResource(R.drawable.vod_play_selector);
		}
	}

	//以当前位置前后移动ms毫秒
	public void Step(int ms)
	{
		// Example: at 65000 ms, forward seeks to 75000 and backward to 55000.
		StreamData.SeekFilePos = player.GetCurrentFileTime() + ms;
		player.SeekFile(StreamData.SeekFilePos);
	}

	public void Close()
	{
		isRunning = false;
		player.Stop();
		finish();
	}

	class OnClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btnBack:
				Close();
				break;
			case R.id.btnPause:
				PauseOrPlay();
				break;
			case R.id.btnBackward:
				Step(-STEP);
				break;
			case R.id.btnForward:
				Step(STEP);
				break;
			}
		}
	}

	class OnSeek implements SeekBar.OnSeekBarChangeListener
	{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			isSeeking = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			// Progress uses the same millisecond units as FileTime, which the handler sets as the
			// bar's max, so it can be sought directly.
			StreamData.SeekFilePos = seekBar.getProgress();
			player.SeekFile(StreamData.SeekFilePos);
			isSeeking = false;
		}
	}

	//每500毫秒取一次文件长度和当前位置
	class ProgressThread extends Thread
	{
		@Override
		public void run()
		{
			while (isRunning)
			{
				StreamData.FileTime = player.GetFileTime();
				StreamData.CurrentFileTime = player.GetCurrentFileTime();
				handler.sendEmptyMessage(UPDATE);
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Messages still queued after Close are dropped, because isRunning is false by then.
			if (msg.what != UPDATE || !isRunning)
				return;
			// The max is reset on every tick from the latest FileTime.
			sbProgress.setMax(StreamData.FileTime);
			if (!isSeeking)
				sbProgress.setProgress(StreamData.CurrentFileTime);
			tvTotal.setText(StreamData.GetFileTimeFormatstring());
			int cur = StreamData.CurrentFileTime;
			// Minutes and seconds from milliseconds; for example 125000 shows "2:5".
			tvCurrent.setText(cur / (60 * 1000) + ":" + (cur % (60 * 1000)) / 1000);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Close();
			// Returning true consumes the back key, so Close stops the player and the loop before
			// finishing.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		isRunning = false;
		super.onDestroy();
	}
}
