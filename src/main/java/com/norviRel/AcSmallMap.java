/*
 * Shows a small map panel for one place: a placeholder image, the address and coordinates passed
 * in the launching Intent, and then the map image of the first node in CommonData.MapList once a
 * worker thread has fetched it. The worker stores the bitmap in the shared target field and posts
 * a message. MyHandler, created on the main thread, reads target, shows the image or a failure
 * toast, and re-enables Refresh. Exit and Back both play a hide animation and close the activity
 * only when it ends, while Play hands the node list to AcLive.
 */
package com.norviRel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.MapView;

import java.util.List;

public class AcSmallMap extends Activity
{	
	private BitmapDrawable bmpMap;
	/**
	 * Written by the worker thread and read in MyHandler; the message is sent only after this
	 * write, so the handler sees the loaded bitmap or null.
	 */
	private Bitmap target;
	private MapView mapView;
	private ImageView imgMap;
	private Button btnExit;
	private Button btnPlay;
	private Button btnRefresh;
	private TextView tvAddress;
	private TextView tvLocation;
	private IntestingLocations locationLayer;
	private RelativeLayout rlParent;
	private RelativeLayout rlContainer;
	/**
	 * Taken from CommonData.MapList; only its first node is loaded here, so it must hold at least
	 * one node before any load thread runs.
	 */
	private List<PlayNode> trees;
	
	private Handler handler;
	/**
	 * LOAD_OK and LOAD_FAIL travel in Message.what; REFRESH travels in arg1 when the load did not
	 * use the cache.
	 */
	private final int LOAD_OK = 1;
	private final int LOAD_FAIL = 0;
	private final int REFRESH = 1024;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_small_map);
		
		InitView();
	}

	private void InitView()
	{
		imgMap = (ImageView)findViewById(R.id.imgMap);
		bmpMap = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.defalut_map_load));
		imgMap.setImageDrawable(bmpMap);
		  
		// 获取图例信息
		trees = CommonData.MapList;
		Intent intent = getIntent();
		
		rlParent = (RelativeLayout)findViewById(R.id.rlParent);
		rlParent.setOnClickListener(null);	// 防止点击事件穿透
		// 动画
		Animation animation = AnimationUtils.loadAnimation(AcSmallMap.this, R.anim.small_map_show);
		rlParent.startAnimation(animation);
		
		rlContainer = (RelativeLayout)findViewById(R.id.rlContainer);
		rlContainer.setOnClickListener(null);
		
		btnExit = (Button)findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new OnClick());
		btnPlay = (Button)findViewById(R.id.btnPlay);
		if (intent.getBooleanExtra("isPurchase", false))	// 传入 isPurchase 为真时直播按钮不可用
		{
			btnPlay.setBackgroundResource(R.drawable.btn_disable);
			btnPlay.setEnabled(false);
		}
		btnPlay.setOnClickListener(new OnClick());
		btnRefresh = (Button)findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(new OnClick());
		
		tvAddress = (TextView)findViewById(R.id.tvAddress);
		String address = getString(R.string.place_address);
		// If the address extra is absent, getStringExtra gives null and Java string concatenation
		// shows the text null after the colon.
		address += ":"+intent.getStringExtra("address");
		tvAddress.setText(address);
		tvLocation = (TextView)findViewById(R.id.tvLocation);
		double lat = intent.getDoubleExtra("lat", 23138335.099999998);
		double lon = intent.getDoubleExtra("lon", 113344883.4);
		// The coordinate extras are divided by 1E6 for display, so an extra of 1500000 shows as
		// 1.5.
		String location = getString(R.string.lat)+":"+(lat/1E6)+"\n";
		location += getString(R.string.lon)+":"+(lon/1E6);
		tvLocation.setText(location);
		
		// 开启线程加载图片
		handler = new MyHandler();
		// The handler must exist before this thread starts, since run() sends to it; because it
		// was created on the main thread, its messages are delivered on the main looper.
		new MyThread(false).start();
	}
	
	/********线程********/
	class MyThread extends Thread
	{
		boolean useCache;
		private MyThread(boolean _useCache)
		{
			useCache = _useCache;
		}
		
		@Override
		public void run()
		{
			PlayNode node = trees.get(0);		
			target = node.getMapImage(useCache);
			
			Message msg = Message.obtain();
			// A null result from getMapImage selects LOAD_FAIL, which the handler turns into the
			// failure image and toast.
			msg.what = target == null ? LOAD_FAIL : LOAD_OK;
			if (!useCache)
				msg.arg1 = REFRESH;
			handler.sendMessage(msg);
		}
	}
	
	class MyHandler extends Handler
	{
		public void dispatchMessage(Message msg)
		{
			// The base dispatch runs first, so normal callback and handleMessage delivery still
			// happen before the view is updated.
			super.dispatchMessage(msg);
			if (msg.what == LOAD_FAIL)	// 缩略图未获取到
			{
				imgMap.setImageResource(R.drawable.defalut_map_load_fail);
				Toast.makeText(AcSmallMap.this, R.string.image_load_fail, Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == LOAD_OK)
			{					
				bmpMap = new BitmapDrawable(target);
				imgMap.setImageDrawable(bmpMap);
			}
			
			// Runs after either outcome, so Refresh, which is disabled while a reload runs, comes
			// back even when the load failed.
			btnRefresh.setEnabled(true);
		}
	}
	
	public void Play()
	{
	}
	
	class OnClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			switch (v.getId())
			{
			case R.id.btnPlay:
				// Shares the same node list with AcLive through CommonData.PlayList and passes
				// index 0 and parent map as extras.
				CommonData.PlayList = trees;
				
				Intent intent = new Intent(AcSmallMap.this, AcLive.class);
				intent.putExtra("index",0);
				intent.putExtra("parent", "map");
				startActivity(intent);
				break;
			case R.id.btnExit:
				// finish() is deferred to OnAnimation.onAnimationEnd so the hide animation plays
				// fully before the activity closes.
				Animation animation = AnimationUtils.loadAnimation(AcSmallMap.this, R.anim.small_map_hide);
				animation.setAnimationListener(new OnAnimation());
				rlParent.startAnimation(animation);
				break;
			case R.id.btnRefresh:
				new MyThread(false).start();
				// Stays disabled until MyHandler handles the result, which keeps repeated taps
				// from starting overlapping loads.
				btnRefresh.setEnabled(false);
				break;
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		if (keyCode ==KeyEvent.KEYCODE_BACK)
		{
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.small_map_hide);
			animation.setAnimationListener(new OnAnimation());
			rlParent.startAnimation(animation);
			// Returning true consumes Back, so the default handling cannot close the activity
			// before the hide animation ends.
			result = true;
		}
		else
			result = super.onKeyDown(keyCode, event);
		return result;
	}
	
	public class OnAnimation implements Animation.AnimationListener
	{
		@Override
		public void onAnimationEnd(Animation animation) 
		{
			finish();
		}
		@Override
		public void onAnimationRepeat(Animation animation) {}
		@Override
		public void onAnimationStart(Animation animation) {}	
	}
	
	/*********重载*********/
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
