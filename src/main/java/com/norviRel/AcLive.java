/*
 * Plays a live camera stream for one entry of the shared play list through a PlayerCore drawn into
 * imgLive, with pan/tilt/zoom buttons, snapshots, recording, favorites and horizontal swipes to
 * switch entries. onCreate builds the views, derives the snapshot and video folders from the
 * entry's route, binds the player, creates the handler and then starts ShowStateInfoThread. That
 * thread polls the player every 500 ms and posts state and rate messages. MyHandler turns them
 * into labels, play/stop buttons, the orientation lock and the record icon, and calls Reconnect
 * for some error states. The player object is shared with background threads and locked on its own
 * monitor; onDestroy ends polling before stopping it and setting it to null.
 */
package com.norviRel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Player.Core.PlayerCore;

import java.util.List;

public class AcLive extends Activity{

	/**
	 * Command codes passed as the first argument of PlayerCore.SetPtz; ColudThread sends MD_STOP
	 * after every 500 ms burst of any other code.
	 */
	public static final byte MD_STOP = 0;//停止转动	
	public static final byte ACTION_ZOOMReduce = 5;//镜头缩小
	public static final byte ACTION_ZOOMADD = 6;//镜头放大
	public static final byte ACTION_FOCUSADD = 7;//焦距大
	public static final byte ACTION_FOCUSReduce = 8;//焦距小
	public static final byte MD_UP = 9;//向上转动
	public static final byte MD_DOWN = 10;//向下		
	public static final byte MD_LEFT = 11;//向左	
	public static final byte MD_RIGHT = 12;//向右
	public static final byte ACTION_Circle_Add = 13;//光圈大,即进光量多
	public static final byte ACTION_Circle_Reduce = 14;//光圈小

	/**
	 * A horizontal swipe switches entries only if it spans more than 100 px and its X velocity
	 * exceeds 200 per second. For example, a swipe from x 400 to x 250 at 300/s is a left swipe,
	 * while the same swipe at 150/s is ignored.
	 */
	private static final int FLING_MIN_DISTANCE = 100;//滑动最小距离
	private static final int FLING_MIN_VELOCITY = 200;//滑动最小速度

	//设备指令发送线程是否停止循环
	private volatile boolean isStopCloudCommand = false;
	//消息类型
	private final int SHOW_STATE = 0;//状态
	/**
	 * Values of Message.what: SHOW_STATE carries the state description and can trigger a
	 * reconnect, SHOW_INFO carries the frame and bit rate text.
	 */
	private final int SHOW_INFO = 1;//信息	
	private final int SHOW_CONTROL = 2;//占位
	//数据变更显示消息
	private MyHandler handler;	
	//显示信息线程的控制字段
	private boolean isShowInfo = true;
	//是否显示云台
	private boolean isShowCloudPanel = true;

	/**
	 * Refers to the same list object as CommonData.PlayList; current indexes it and wraps around
	 * on swipes.
	 */
	private List<PlayNode> playList;//播放列表	
	private String videoDir;//录像保存目录
	private String imageDir;//截图保存目录
	/**
	 * Read by the UI thread, the status thread and the command threads; only onDestroy sets it to
	 * null.
	 */
	private PlayerCore player;//播放内核	
	private GestureDetector gd;//手势探测
	private String parent = null;//上一个界面的类型
	/**
	 * Route segments are joined by "###", which is replaced with "/" for folder names and the
	 * favorite key.
	 */
	private String route;//当前界面的相对路径
	private int index = 0;//需要第一次播放显示的图片的index
	/**
	 * Starts equal to index and then follows swipes; every route, title and directory refresh
	 * reads playList at this position.
	 */
	private int current = 0;//当前播放项的Index

	private RelativeLayout rlTitle;
	private TextView tvTitle;//标题
	private TextView tvState;//状态	
	private TextView tvInfo;//状态相关信息
	private ImageView imgLive;//视频显示区
	private RelativeLayout rlCloudPanel;//云台控制面板
	private ImageButton btnUp;//上
	private ImageButton btnDown;//下
	private ImageButton btnLeft;//左
	private ImageButton btnRight;//右
	private ImageButton btnZoomIn;//放大
	private ImageButton btnZoomOut;//缩小
	private ImageButton btnNear;//近
	private ImageButton btnFar;//远
	private ImageButton btnCircleAdd;//调大光圈
	private ImageButton btnCircleReduce;//调小光圈
	private RelativeLayout rlState;
	private LinearLayout llControlPanel;	
	private ImageButton btnPlay;//播放控制
	private ImageButton btnStop;//停止控制
	private ImageButton btnSnap;//抓拍控制
	private ImageButton btnRecord;//录像控制
	private ImageButton btnFavorite;//收藏
	private ImageButton btnHelp;//帮助
	private ImageButton btnFull;//显示云台控制面板
	private Button btnBack;//返回

	/**
	 * Order matters here: InitView reads playList, so playList must be set first. The handler must
	 * exist before the status thread starts, because ShowStateInfo posts through it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置屏幕方向
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//初始化界面
		this.setContentView(R.layout.ac_live);
		//获取参数
		parent = getIntent().getStringExtra("parent");
		// Falls back to 0 when the caller passes no index.
		index = getIntent().getIntExtra("index", 0);
		current = index;
		playList = CommonData.PlayList;
		System.out.println("parent------>"+parent);
		//初始化界面View
		InitView();		
		route = playList.get(current).getRoute();		
		//获取图片路径
		imageDir = getCurrentImageDir(route);	
		videoDir = getCurrentVideoDir(route);		
		//创建播放内核对象
		player = new PlayerCore(this);
		player.InitParam(playList.get(current).node.sDevId, 1, imgLive);			
		player.SetAlbumPath(imageDir);
		player.SetVideoPath(videoDir);

		//创建消息处理
		handler = new MyHandler();		
		
		// Requires InitView to have run, since it uses rlCloudPanel and llControlPanel. It also
		// leaves isShowCloudPanel false, so btnFull first offers to show the panel.
		HideCloudPanel();
		//创建状态线程
		new ShowStateInfoThread().start();
		// Play runs only after the player is initialized, because it reads the player state first.
		Play();//自动追加播放
	}	
	/**
	 * 初始化View
	 */
	public void InitView()
	{		
		imgLive = (ImageView)findViewById(R.id.imgLive);
		gd = new GestureDetector(new OnGesture());
		imgLive.setOnTouchListener(new OnTouch());		
		// OnTouch returns the detector's result, which is false for DOWN because onDown returns
		// false. So the view must be long-clickable: its own onTouchEvent then consumes DOWN, and
		// the later MOVE/UP events keep arriving for fling detection.
		imgLive.setLongClickable(true);		
		//标题
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(playList.get(current).node.sNodeName);
		tvState = (TextView)findViewById(R.id.tvState);
		tvInfo = (TextView)findViewById(R.id.tvInfo);
		btnFull = (ImageButton)findViewById(R.id.btnFull);

		//云台
		OnCloudClick onCloudClick = new OnCloudClick();		
		btnUp = (ImageButton)findViewById(R.id.btnUp);
		btnUp.setOnTouchListener(onCloudClick);
		btnDown = (ImageButton)findViewById(R.id.btnDown);
		btnDown.setOnTouchListener(onCloudClick);
		btnLeft = (ImageButton)findViewById(R.id.btnLeft);
		btnLeft.setOnTouchListener(onCloudClick);
		btnRight = (ImageButton)findViewById(R.id.btnRight);
		btnRight.setOnTouchListener(onCloudClick);
		btnZoomIn = (ImageButton)findViewById(R.id.btnZoomIn);
		btnZoomIn.setOnTouchListener(onCloudClick);
		btnZoomOut = (ImageButton)findViewById(R.id.btnZoomOut);
		btnZoomOut.setOnTouchListener(onCloudClick);
		btnNear = (ImageButton)findViewById(R.id.btnNear);
		btnNear.setOnTouchListener(onCloudClick);
		btnFar = (ImageButton)findViewById(R.id.btnFar);
		btnFar.setOnTouchListener(onCloudClick);
		btnCircleAdd = (ImageButton)findViewById(R.id.btnCircleAdd);
		btnCircleAdd.setOnTouchListener(onCloudClick);
		btnCircleReduce = (ImageButton)findViewById(R.id.btnCircleReduce);
		btnCircleReduce.setOnTouchListener(onCloudClick);

		//底部播放控制
		OnControlClick onCtontrolClick = new OnControlClick();
		btnPlay = (ImageButton)findViewById(R.id.btnPlay);		
		btnPlay.setOnClickListener(onCtontrolClick);
		btnStop = (ImageButton)findViewById(R.id.btnStop);		
		btnStop.setOnClickListener(onCtontrolClick);
		btnSnap = (ImageButton)findViewById(R.id.btnSnap);
		btnSnap.setOnClickListener(onCtontrolClick);
		btnRecord = (ImageButton)findViewById(R.id.btnRecord);
		btnRecord.setOnClickListener(onCtontrolClick);
		btnFavorite = (ImageButton)findViewById(R.id.btnFavorite);		
		btnFavorite.setOnClickListener(onCtontrolClick);
		btnHelp = (ImageButton)findViewById(R.id.btnHelp);
		btnHelp.setOnClickListener(onCtontrolClick);
		btnFull = (ImageButton)findViewById(R.id.btnFull);		
		btnFull.setOnClickListener(onCtontrolClick);
		btnBack = (Button)findViewById(R.id.btnBack);	
		btnBack.setOnClickListener(new OnBackClick());

		rlTitle = (RelativeLayout)findViewById(R.id.rlTitle);
		rlCloudPanel = (RelativeLayout)findViewById(R.id.rlCloudPanel);
		llControlPanel = (LinearLayout)findViewById(R.id.llControlPanel);
		rlState = (RelativeLayout)findViewById(R.id.rlState);
	}
	
	/**
	 * DOWN starts the command thread, UP or CANCEL stops it; other actions leave the flag as it is.
	 * The flag is shared by every command thread, so one release stops all of them.
	 */
	private void ExcuteCommand(ImageButton btn,int bg0,int bg1,int action,byte command)
	{
		//按下时开始发送命令，抬起时停止
		if(action == MotionEvent.ACTION_DOWN)
		{	
			btn.setBackgroundResource(bg1);
			isStopCloudCommand = false;
			// The flag is cleared before start because the new thread checks it before its first
			// send; a true left over from the last release would make it exit at once. Each press
			// starts a new thread.
			new ColudThread(command).start();
		}
		else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
		{
			btn.setBackgroundResource(bg0);
			isStopCloudCommand = true;
		}	
	}
	/**
	 * 播放处理
	 */
	public void Play()
	{
		//如果已经播放不处理
		if(player.GetPlayerState() == 1)return;
		//停止、就绪、连接失败或无数据时才开始播放
		if(player.GetPlayerState() == 2
				||player.GetPlayerState() == 0
				||player.GetPlayerState() == 3
				||player.GetPlayerState() == -10)
		{
			// Only states 2, 0, 3 and -10 reach here. For example, state 4 (connecting in
			// GetDescription) or -9 does nothing. The buttons are flipped before the player
			// starts; the handler corrects them on the next poll.
			btnPlay.setVisibility(View.GONE);
			btnStop.setVisibility(View.VISIBLE);

			// Logs in through the shared client when needed. The return code is only logged, and
			// the play attempt goes ahead either way.
			if(!CommonData.playerclient.IsLogin())
			{
				//未登录则先登录
				int ret = CommonData.playerclient.Login();

				Log.d("StreamData.playerclient.Login()", "StreamData.playerclient.Login() " + ret);
			}			

			//忽略播放异常
			try{player.Play();}catch(Exception err){}	

			System.out.println("-------------播放-----------------");
		}			
	}
	/**
	 * 停止播放处理
	 */
	public void Stop()
	{
		//如果已经停止，则不执行
		if(player.GetPlayerState() == 2)
		{
			System.out.println("如果状态已经是停止，则不执行");
			return;
		}			

		// Only state 2 returns early; every other state, errors included, runs player.Stop.
		btnPlay.setVisibility(View.VISIBLE);
		btnStop.setVisibility(View.GONE);
		// While a recording is running, the user is told videoDir before the player is stopped.
		if(player.GetIsSnapVideo())
		{
			Toast.makeText(this, this.getString(R.string.video_save_in)+videoDir, Toast.LENGTH_SHORT).show();
			System.out.println("---------停止录制----------");
		}	

		// Exceptions from the player are ignored so the button switch above stays in effect.
		try{player.Stop();}catch(Exception err){}

		System.out.println("-------------停止-----------------");
	}	
	/**
	 * 显示帮助界面
	 */
	public void Help()
	{
		Intent intent = new Intent(this,AcMainHelp.class);
		startActivity(intent);
	}
	/**
	 * 收藏
	 */
	public void Favorite()
	{
		// The favorites file name comes from the server, user name and password in StreamData. For
		// route "Area###Cam1" the key is "Area/Cam1" and the value is the device id,
		// "@Area###Cam1@" and the PTZ support flag; the value keeps the "###" form.
		String xmlName = Utility.ToFileName(StreamData.ServerAddress,StreamData.UserName,StreamData.Password);
		String key = route.replace("###", "/");
		String value = playList.get(current).getDeviceId()+"@"+route+"@"+playList.get(current).IsSupportPtz();
		Utility.WriteLocal(this, xmlName, key, value);
		Toast.makeText(this, R.string.add_favorite, Toast.LENGTH_SHORT).show();
		System.out.println("Key--->"+key);
	}

	/**
	 * 录像控制处理
	 */
	public void RecordControl()
	{
		//检查本地存储器是否可用
		if(!Utility.isSDCardAvaible())
		{
			Toast.makeText(this, R.string.sdcard_unavaible, Toast.LENGTH_SHORT).show();
			return;
		}

		// Toggles on the player's own recording flag: a running recording is stopped with a
		// reminder toast, otherwise one is started.
		if(player.GetIsSnapVideo())
		{			
			//停止录制
			StopRecord(true);
		}
		else
		{       			
			//开始录制
			StartRecord();
		}			
	}
	/**
	 * 开始录制视频
	 */
	public void StartRecord()
	{
		// Recording needs a player that is playing (state 1) and not already recording. Both
		// failures give the same "only while playing" toast.
		if(player == null 
				||player.GetPlayerState() != 1 
				||player.GetIsSnapVideo())
		{
			Toast.makeText(this, R.string.only_play_record, Toast.LENGTH_SHORT).show();
			return;
		}

		//创建目录
		if(!LocalFile.CreateDirectory(videoDir))
		{
			// A failed folder creation aborts before the recording flag is set, so the player
			// never records into a missing directory.
			Toast.makeText(this, R.string.record_fail, Toast.LENGTH_SHORT).show();
			return;
		}

		//开始录制
		player.SetSnapVideo(true);
		Toast.makeText(this, R.string.start_record, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 停止录制视频
	 * @param isReminde
	 */
	public void StopRecord(boolean isReminde)
	{			
		// Does nothing when there is no player or nothing is recording; isReminde only controls
		// the toast.
		if(player != null && player.GetIsSnapVideo())
		{
			player.SetSnapVideo(false);
			if(isReminde){Toast.makeText(this, this.getString(R.string.video_save_in)+videoDir, Toast.LENGTH_SHORT).show();}
			System.out.println("---------停止录制----------");
		}
	}
	/**
	 * 抓拍处理
	 */
	public void Snap()
	{
		//检查本地存储器是否可用
		if(!Utility.isSDCardAvaible())
		{
			Toast.makeText(this, R.string.sdcard_unavaible, Toast.LENGTH_SHORT).show();
			return;
		}
		// Same order as StartRecord: storage check, then the playing state, then the folder.
		if(player == null 
				||player.GetPlayerState() != 1)
		{
			Toast.makeText(this, R.string.only_play_snap, Toast.LENGTH_SHORT).show();
			return;
		}

		//创建目录
		if(!LocalFile.CreateDirectory(imageDir))
		{
			Toast.makeText(this, R.string.snap_fail, Toast.LENGTH_SHORT).show();
			return;
		}

		//抓拍图片
		player.SetSnapPicture(true);
		// The capture is requested through SetSnapPicture; the toast names imageDir as the target
		// folder.
		Toast.makeText(this, this.getString(R.string.image_save_in)+imageDir, Toast.LENGTH_SHORT).show();
	}	

	/**
	 * 显示当前状态及相关信息
	 * @param info 信息
	 * @param state 状态
	 * @param what 状态描述或信息
	 */
	public void ShowStateInfo(String info,int state,int what)
	{
		// Called from the status thread. The handler was created with no Looper argument on the
		// main thread in onCreate, so the message is processed on the main thread. arg1 always
		// carries the raw player state, whichever kind of message it is.
		Message msg = Message.obtain();
		msg.arg1 = state;
		msg.obj = info;
		msg.what = what;
		handler.sendMessage(msg);
	}
	/**
	 * 状态码描述
	 * @param state
	 * @return
	 */
	public String GetDescription(int state)
	{
		// This text is kept for codes without a case. For example, state -5 gives the error_code
		// string followed by ":-5".
		String des = this.getString(R.string.error_code)+":"+state;
		switch(state)
		{
		case 0:
			des = this.getString(R.string.ready);
			break;
		case 1:
			des = this.getString(R.string.playing);
			break;
		case 2:
			des = this.getString(R.string.stop);
			break;
		case 3:
			des = this.getString(R.string.connect_fail);
			break;
		case 4:
			des = this.getString(R.string.connecting);
			break;
		case 5:
			des = this.getString(R.string.connect_success);
			break;
		case 6:
			des = this.getString(R.string.pause);
			break;
		case 7:
			des = this.getString(R.string.buffering);
			break;
		case -12:
			des = this.getString(R.string.unsupport_device);
			break;
		case -13:
			des = this.getString(R.string.max_channel);
			break;
		case -7:
			des = this.getString(R.string.unknown_error);
			break;
		case -11:
			des = this.getString(R.string.exception_error);
			break;
		case -10:
			des = this.getString(R.string.no_data);
			break;
		case -8:
			des = this.getString(R.string.protocal_error);
			break;
		case -9:
			des = this.getString(R.string.net_error);
			break;
		default: break;
		}
		return des;	
	}
	/**
	 * 重连处理
	 */
	public void Reconnect()
	{		
		// Runs on the main thread from the handler, so the 100 ms pause between Stop and Play
		// blocks the UI for that time. Play restarts only if the state is then 2, 0, 3 or -10. The
		// reconnect text lasts until the next SHOW_STATE message overwrites it.
		if(player != null)
		{
			Stop();		
			try{Thread.sleep(100);}catch(InterruptedException ex){ex.printStackTrace();}
			System.out.println("正在重新连接");
			Play();			
			tvState.setText(R.string.reconnect);			
		}
	}

	/**
	 * 控制台显示/隐藏
	 */
	public void CloudPanelCtontrol()
	{
		// Flips between the two panel layouts based on isShowCloudPanel.
		if(isShowCloudPanel)
		{
			HideCloudPanel();
		}
		else
		{
			ShowCloudPanel();
		}
	}
	/**
	 * 隐藏云台按钮
	 */
	public void HideCloudPanel()
	{
		rlCloudPanel.setVisibility(View.GONE);
		// Moves the control bar up under the status row while the panel is gone. addRule replaces
		// the earlier BELOW anchor instead of adding a second one.
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) llControlPanel.getLayoutParams();
		p.addRule(RelativeLayout.BELOW, R.id.rlState);
		llControlPanel.setLayoutParams(p);
		// The toggle icon now offers "show", and the flag is updated last.
		btnFull.setBackgroundResource(R.drawable.live_show_selector);
		isShowCloudPanel = false;
	}
	/**
	 * 显示云台按钮
	 */
	public void ShowCloudPanel()
	{
		rlCloudPanel.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) llControlPanel.getLayoutParams();
		// Re-anchors the control bar under the panel so the two do not overlap.
		p.addRule(RelativeLayout.BELOW, R.id.rlCloudPanel);
		llControlPanel.setLayoutParams(p);
		btnFull.setBackgroundResource(R.drawable.live_hide_selector);
		isShowCloudPanel = true;
	}	

	/**
	 * 配置改变相应处理
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the title, status, panel and controls and stretches the video with
		// FIT_XY.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			rlTitle.setVisibility(View.GONE);
			rlState.setVisibility(View.GONE);
			rlCloudPanel.setVisibility(View.GONE);
			llControlPanel.setVisibility(View.GONE);
			imgLive.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		else
		{
			rlTitle.setVisibility(View.VISIBLE);
			rlState.setVisibility(View.VISIBLE);
			rlCloudPanel.setVisibility(View.VISIBLE);
			llControlPanel.setVisibility(View.VISIBLE);		
			imgLive.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Portrait makes the panel visible unconditionally above, so it is hidden again when
			// the user had it closed.
			if(!isShowCloudPanel)
			{
				HideCloudPanel();
			}
		}
	}
	/**
	 * 初始化云台控制
	 */
	public void InitCloudPanel()
	{
		// With PtzRight 0 the panel is hidden and the toggle becomes INVISIBLE, which keeps its
		// layout space. Otherwise the panel is shown and its buttons are enabled according to
		// StreamData.yt.
		if(StreamData.PtzRight == 0)
		{
			HideCloudPanel();
			btnFull.setVisibility(View.INVISIBLE);
			System.out.println("云台不存在，将被隐藏");			
		}
		else
		{
			System.out.println("云台存在，将显示");
			ShowCloudPanel();
			if(StreamData.yt == 0)
			{				
				SetControlPanelEnable(false);
				System.out.println("云台权限不存在");
			}
			else
			{								
				SetControlPanelEnable(true);
				System.out.println("云台权限存在");
			}	
			btnFull.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 设置云台控制的可用性
	 * @param enable
	 */
	public void SetControlPanelEnable(boolean enable)
	{
		// Only disabling swaps the icons, to the "3" drawables. Enabling leaves each button's
		// current background.
		btnUp.setEnabled(enable);
		btnDown.setEnabled(enable);
		btnLeft.setEnabled(enable);
		btnRight.setEnabled(enable);
		btnZoomIn.setEnabled(enable);
		btnZoomOut.setEnabled(enable);
		btnNear.setEnabled(enable);
		btnFar.setEnabled(enable);
		btnCircleAdd.setEnabled(enable);
		btnCircleReduce.setEnabled(enable);
		//如果不可用，则更新图标
		if(!enable)
		{
			btnUp.setBackgroundResource(R.drawable.up3);
			btnDown.setBackgroundResource(R.drawable.down3);
			btnLeft.setBackgroundResource(R.drawable.left3);
			btnRight.setBackgroundResource(R.drawable.right3);
			btnZoomIn.setBackgroundResource(R.drawable.zoom_in3);
			btnZoomOut.setBackgroundResource(R.drawable.zoom_out3);
			btnNear.setBackgroundResource(R.drawable.near3);
			btnFar.setBackgroundResource(R.drawable.far3);
			btnCircleAdd.setBackgroundResource(R.drawable.circle_add3);
			btnCircleReduce.setBackgroundResource(R.drawable.circle_reduce3);
		}
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			super.onDestroy();
			// Stops the status thread first and waits 200 ms before stopping and clearing player under
			// the lock the thread and handler also take.
			isShowInfo = false;
			Thread.sleep(200);
			synchronized (player) 
			{ 
				// A status thread waiting on this monitor finds player null once it gets the lock.
				try{player.Stop();}catch(Exception err){}
				player = null;
			}	
		}
		catch(Exception err)
		{
			err.printStackTrace();
		}
	}

	/**
	 * Processes both message kinds on the main thread. After the kind-specific text update, the
	 * button, orientation and record-icon logic runs for every message, so it runs twice per poll.
	 */
	class MyHandler extends Handler
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);

			if(msg.what == SHOW_STATE)
			{
				tvState.setText(msg.obj.toString());		

				// While the player keeps reporting 3, -10, -9 or -11, each 500 ms poll triggers
				// another Reconnect.
				if(msg.arg1 == 3
						||msg.arg1 == -10
						||msg.arg1 == -9
						||msg.arg1 == -11)
				{//需要重连的错误
					Log.d("需要重连","状态码是："+msg.arg1);
					Reconnect();
				}
			}
			else if(msg.what == SHOW_INFO)
			{				
				// In pause (6) and stop (2) the rate line is cleared instead of showing stale
				// numbers.
				if(msg.arg1 != 6
						&&msg.arg1 != 2)
				{
					tvInfo.setText(msg.obj.toString());	
				}
				else
				{
					tvInfo.setText("");		
				}			
			}

			// States 1, 5, 0 and 4 count as active. They show the stop button and allow rotation,
			// and in landscape onConfigurationChanged hides the chrome. Any other state locks
			// portrait.
			if(msg.arg1 == 1
					|| msg.arg1 == 5
					|| msg.arg1 == 0
					|| msg.arg1 == 4)
			{
				btnPlay.setVisibility(View.GONE);
				btnStop.setVisibility(View.VISIBLE);
				//允许随传感器旋转
				AcLive.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			else
			{
				btnPlay.setVisibility(View.VISIBLE);
				btnStop.setVisibility(View.GONE);				
				//固定竖屏显示
				AcLive.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}	    		

			// The recording flag is read under the player lock. After onDestroy nulls the player,
			// the icon falls back to idle.
			if(player != null)
			{
				synchronized (player) 
				{		
					if(player.GetIsSnapVideo())//如果正在录像
					{
						btnRecord.setBackgroundResource(R.drawable.live_record_1);
					}
					else
					{
						btnRecord.setBackgroundResource(R.drawable.live_record_0);
					}
				}
			}
			else
			{
				btnRecord.setBackgroundResource(R.drawable.live_record_0);
			}	
		}
	}	

	/**
	 * 云台指令线程
	 *
	 */
	class ColudThread extends Thread
	{
		private byte cmd;
		// The thread's own reference: onDestroy clears the activity's while the thread may still run.
		private PlayerCore player = AcLive.this.player;
		public ColudThread(byte cmd)
		{
			super();
			this.cmd = cmd;
		}
		@Override
		public void run()
		{			
			// Each round sends the command, waits 500 ms and sends MD_STOP, so a held button moves
			// in steps. Holding Up for 1.2 s gives sends at 0, 0.5 and 1.0 s; the release at 1.2 s
			// is seen after the third MD_STOP at 1.5 s. If the player is not playing at press
			// time, nothing is sent.
			while(!isStopCloudCommand && player.GetPlayerState() == 1)
			{
				player.SetPtz(cmd, 0);
				System.out.println("发送云台命令："+cmd);
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{					
					e.printStackTrace();
				}
				// Still runs when the sleep is interrupted, so every command is followed by a
				// stop.
				player.SetPtz(MD_STOP, 0);
			}
			System.out.println("停止命令");
		}
	}

	/**
	 * 获取当前界面视频截图存储的目录
	 * @return
	 */
	public String getCurrentImageDir(String sub)
	{
		// For route "Area###Cam1" this yields Config.UserImageDir + "Area/Cam1/", always with a
		// trailing slash.
		String s = Config.UserImageDir +sub.replace("###", "/")+ "/";
		System.out.println("图片地址："+s);
		return s;
	}

	/**
	 * 获取当前界面视频录制存储的目录
	 * @return
	 */
	public String getCurrentVideoDir(String sub)
	{		
		// Same mapping as getCurrentImageDir, rooted at Config.UserVideoDir.
		String s = Config.UserVideoDir +sub.replace("###", "/")+ "/";
		System.out.println("录像地址："+s);
		return s;
	}

	//手势监听
	public class OnGesture implements GestureDetector.OnGestureListener
	{		
		@Override
		public boolean onDown(MotionEvent e) {			
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			//向左滑动
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) 
			{
				//如果正在录像
				if(player.GetIsSnapVideo())
				{
					// Switching is refused while recording; current and the player stay unchanged.
					Toast.makeText(AcLive.this, R.string.stop_record_first, Toast.LENGTH_SHORT).show();
				}
				else
				{
					//加载向左移出的动画
					Animation anim = MyAnimations.outToLeftAnimation();
					// The switch itself happens in OnAnimation when the animation ends, but
					// current moves now. With 3 entries, current 2 becomes (2+1+3)%3 = 0.
					anim.setAnimationListener(new OnAnimation());
					imgLive.startAnimation(anim);
					//要对负数据进行修正
					current = (current + 1 + playList.size()) % playList.size();
				}
			}
			//右滑
			else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) 
			{
				//如果正在录像
				if(player.GetIsSnapVideo())
				{
					Toast.makeText(AcLive.this, R.string.stop_record_first, Toast.LENGTH_SHORT).show();
				}
				else
				{
					//加载向右移出的动画
					Animation anim = MyAnimations.outToRightAnimation();
					// With 3 entries, current 0 becomes (0-1+3)%3 = 2; adding the size keeps the
					// operand of % non-negative.
					anim.setAnimationListener(new OnAnimation());
					imgLive.startAnimation(anim);
					//要对负数据进行修正
					current = (current - 1 + playList.size()) % playList.size();
				}
			}
			// Returns false whether or not a switch happened.
			return false;
		}

		class OnAnimation implements Animation.AnimationListener
		{
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				try
				{
					// Blanks the view so the old device's last frame does not stay under the new
					// title. Then the title, route, folders and player paths are refreshed from
					// the new current before playing.
					imgLive.setImageDrawable(new ColorDrawable(getResources().getColor(android.R.color.black)));
					//更新显示
					tvTitle.setText(playList.get(current).node.sNodeName);					
					route = playList.get(current).getRoute();
					imageDir = getCurrentImageDir(route);
					videoDir = getCurrentVideoDir(route);
					player.SetAlbumPath(imageDir);
					player.SetVideoPath(videoDir);
					//播放视频
					PlayeInNewView(playList.get(current));				
				}
				catch(Exception err){err.printStackTrace();}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		}

		/**
		 * 停止当前及播放新的项目
		 */
		public void PlayeInNewView(PlayNode item)
		{
			//播放前停止当前播放
			Stop();		
			// Stop runs first so the old stream ends before InitParam rebinds the same player and
			// view to the new device id.
			player.InitParam(item.getDeviceId(), 1, imgLive);
			System.out.println("新的播放地址："+item.getDeviceId());
			Play();
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {		
			return false;
		}		
	}

	/**
	 * 云台指令
	 *
	 */
	public class OnCloudClick implements View.OnTouchListener
	{			
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The try covers touches arriving while the activity is closing; any exception is
			// dropped.
			int action = event.getAction();
			//解决在点击时退出造成的异常
			try
			{
				//根据ID找到按钮对象
				switch(v.getId())
				{
				case R.id.btnUp:
					ExcuteCommand(btnUp, R.drawable.up0, R.drawable.up1, action, MD_UP);			    	
					break;
				case R.id.btnLeft:
					ExcuteCommand(btnLeft, R.drawable.left0, R.drawable.left1, action, MD_LEFT);
					break;
				case R.id.btnZoomIn:				
					ExcuteCommand(btnZoomIn, R.drawable.zoom_in0, R.drawable.zoom_in1, action, ACTION_ZOOMADD);
					break;
				case R.id.btnNear:
					ExcuteCommand(btnNear, R.drawable.near0, R.drawable.near1, action, ACTION_FOCUSADD);
					break;
				case R.id.btnCircleAdd:
					ExcuteCommand(btnCircleAdd, R.drawable.circle_add0, R.drawable.circle_add1, action, ACTION_Circle_Add);

					break;
				case R.id.btnDown:				
					ExcuteCommand(btnDown, R.drawable.down0, R.drawable.down1, action, MD_DOWN);
					break;
				case R.id.btnRight:				
					ExcuteCommand(btnRight, R.drawable.right0, R.drawable.right1, action, MD_RIGHT);
					break;
				case R.id.btnZoomOut:
					ExcuteCommand(btnZoomOut, R.drawable.zoom_out0, R.drawable.zoom_out1, action, ACTION_ZOOMReduce);
					break;
				case R.id.btnFar:
					ExcuteCommand(btnFar, R.drawable.far0, R.drawable.far1, action, ACTION_FOCUSReduce);
					break;
				case R.id.btnCircleReduce:
					ExcuteCommand(btnCircleReduce, R.drawable.circle_reduce0, R.drawable.circle_reduce1, action, ACTION_Circle_Reduce);
					break;
				default:break;
				}			
			}
			catch(Exception err)
			{
			}
			// Always consumes the touch, so the button receives the UP or CANCEL that sets the
			// stop flag.
			return true;
		}
	}

	public class OnControlClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.btnFull:
				// Panel toggle; the other cases map one button each to its method.
				CloudPanelCtontrol();
				break;
			case R.id.btnPlay:				
				Play();
				break;
			case R.id.btnStop:
				Stop();
				break;
			case R.id.btnSnap:
				Snap();
				break;
			case R.id.btnRecord:
				RecordControl();
				break;
			case R.id.btnFavorite:
				Favorite();
				break;
			case R.id.btnHelp:				
				Help();
				break;
			default:break;
			}
		}		
	}

	public class OnBackClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Same path as the back key, including the refusal while recording.
			Close();
		}

	}

	public class OnTouch implements View.OnTouchListener
	{
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			//只有一个播放项时，取消滑动
			if(playList.size() != 1)
			{
				return gd.onTouchEvent(event);
			}
			return true;
			
		}
		
	}

	/**
	 * 返回键相应函数
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed even when Close refuses because recording is on.
		if(keyCode == KeyEvent.KEYCODE_BACK){//返回键
			Close();
			return true;
		}
		// Keys other than back keep the default handling.
		return super.onKeyDown(keyCode, event);
	}	
	//关闭界面
	public void Close()
	{
		// While recording, the activity stays open and only a toast is shown.
		if(player.GetIsSnapVideo())//如果正在录像
		{
			Toast.makeText(this, R.string.stop_record_first, Toast.LENGTH_SHORT).show();
		}
		else
		{
			// The player is stopped on a background thread so the UI does not wait. finish runs
			// right after starting it, and onDestroy stops the player again under its lock.
			if(player != null)
			{
				//在后台线程中停止播放
				new Thread(new Runnable() {			
					@Override
					synchronized public void run() {
						try
						{
							player.Stop();
						}
						catch(Exception err){System.out.println("关闭出现错误");err.printStackTrace();}				
					}
				}).start();
			}
			finish();		
		}
	}

	//状态改变更新线程
	class ShowStateInfoThread extends Thread
	{
		@Override
		public void run()
		{
			// Runs until onDestroy clears isShowInfo.
			while(isShowInfo)
			{
				try
				{	
					// The null check is repeated inside the lock because onDestroy can null the
					// field between the two checks.
					if(player != null)
					{
						synchronized (player) 
						{
							if(player == null)
							{
								continue;
							}
							int state = player.GetPlayerState();
							System.out.println("状态码："+state);
							// State, frame rate and bit rate are read under the lock; 25 and 512
							// give the text "25fps  512kbps", with two spaces.
							String frameRate = player.GetPlayFrameRate() + "fps";
							String bitRate = player.GetFrameBitRate() +"kbps";
							String stateText = GetDescription(state);
							String rateText = frameRate+"  "+bitRate ;

							// Both messages carry the same state in arg1, which drives the button
							// and orientation logic in MyHandler.
							ShowStateInfo(stateText,state,SHOW_STATE);
							ShowStateInfo(rateText,state,SHOW_INFO);							
						}						
					}
					// Sets the 500 ms polling period; the loop rechecks isShowInfo after each
					// pause.
					Thread.sleep(500);
				}
				catch(InterruptedException ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}
}
