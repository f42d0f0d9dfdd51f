/*
 * Shows a two-pane live-channel browser. The left pane lists the level-0 categories from
 * CommonData, and the right pane lists the children of the chosen parent, tracked by a level
 * counter and a parent node id. When AcLogin.isLiveListRefresh is set, LoadThread logs in through
 * CommonData.playerclient and fetches the node tree off the UI thread. It then posts a result code
 * to MyHandler, which rebuilds both panes, selects the first category and dismisses the progress
 * dialog. Clicking an item descends into a directory, offers an SMS purchase, or opens AcSmallMap.
 * The back button and ACTION_LIVE_LIST broadcasts either climb one level or ask to exit.
 */
package com.norviRel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AcLiveList extends Activity {
	/**
	 * Broadcast action handled by MyReceiver, which reacts to it as it would to a back press.
	 */
	public static final String ACTION_LIVE_LIST="action_live_list";
	private LoadThread loadThread;// 登录并加载列表数据的线程
	public static Vector<UnitItem> Uitem = new Vector<UnitItem>();
	public static Vector<GroupItem> Gvector = new Vector<GroupItem>();// 组Vector
	public static Vector<MyTreeItem> Lvector = new Vector<MyTreeItem>();// 根项目
	public static List<String> None = new ArrayList<String>();
	public static List<Integer> indexs;
	public static String currentPid="";
	public static String currentTitle="";//当前选中的CategoryLiveList中的目录
	private List<PlayNode> nodeList;
    
    /**
     * Level passed to CommonData.GetList for the content pane; at level 1 the back button turns
     * into exit.
     */
    public int currentLevel=0;
    /**
     * Node id whose children fill lvLive; 0 when no parent is known.
     */
    private int currentParent;
    private Button btnLogin;
    private Button btnLiveBack;
    private TextView tvListTitle;
    private ListView lvLive;
	private ListView lvCategory;
    private MyReceiver receiver;
    public static final int OK = 1;
	public static final int FAIL = 0;
	private LiveAdapter adapter;
	private CategoryLiveAdapter categoryAdapter;
	private List<PlayNode> categoryList;
	private MyHandler handler;
	private ProgressDialog pdLoading;// 进度条
	public static final String SPACE = "        ";
	public static final int MAX_LEN = 12;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_live_list);
		setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
		 // The no-argument Handler binds to this (main) thread's looper, so messages from
		 // LoadThread are handled on the UI thread.
		 handler=new MyHandler();
		 
		 currentParent=0;
	
		 // Defaults to 0, so the first refresh lists level 0 under parent 0.
		 currentLevel = getIntent().getIntExtra("level", 0);
		 InitView();

	  
		 categoryList=CommonData.GetList(0, 0);
		 categoryAdapter=new CategoryLiveAdapter( AcLiveList.this, categoryList);
		 lvCategory.setAdapter(categoryAdapter);
		 RefreshListView(currentLevel,currentParent);//初始刷新列表
		 
		 // Paired with unregisterReceiver in onDestroy, which also runs after the finish() below.
		 RegisterReceiver();
		 
		 
		 // A "query" extra means this launch is a search. A non-empty key is rebroadcast as
		 // "search" and tagged with this class name, and the activity finishes either way.
		 // finish() does not return, so the load block below still runs.
		 String keyWord=getIntent().getStringExtra("query");
		 if(keyWord==null){
	        	System.out.println("不理");
	        }else{  
		        	if(!keyWord.equals("")){
		        	Intent it=new Intent( "search");
		        	it.putExtra("key", keyWord);
		        	it.putExtra("parent",AcLiveList.class.getName());
		        	sendBroadcast(it);} 
		        	this.finish();
		        	System.out.println("关闭掉自己");
		        }
		 
		 // The dialog is created before the thread starts because MyHandler always dismisses
		 // pdLoading when the result arrives.
		 if(AcLogin.isLiveListRefresh==true){
		 ShowLoadingDialog(getString(R.string.loading_list));//加载对话框
			 loadThread=new LoadThread();
			 loadThread.start();}//加载数据
	}
	@Override
	protected void onNewIntent(Intent intent) {
		 super.onNewIntent(intent);
	     // Reused instance: resets the level from the new intent and, if categories exist, opens
	     // the first one. For example, level extra 0 shows the first category's children at level
	     // 1.
	     currentParent=0;
	     currentLevel = intent.getIntExtra("level", 0);
		 InitView();
		 categoryList=CommonData.GetList(0, 0);
		 categoryAdapter=new CategoryLiveAdapter( AcLiveList.this, categoryList);
		 lvCategory.setAdapter(categoryAdapter);
		if(categoryList.size()!=0){
			currentLevel++;
			PlayNode firstCategory=categoryList.get(0);
			categoryAdapter.SelectItem(0);
			currentParent = firstCategory.node.dwNodeId;
			RefreshListView(currentLevel,currentParent);//初始刷新列表
		}
	
	}
    
	/**
	 * Must run before RefreshListView, which uses lvLive and btnLiveBack.
	 */
	public void InitView() {
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new OnClick());
	
		btnLiveBack = (Button) findViewById(R.id.btnLiveBack);
		btnLiveBack.setOnClickListener(new OnBack());
		
		tvListTitle = (TextView) findViewById(R.id.tvListTitle);
		tvListTitle.setText(getResources().getString(R.string.live));
		
		lvLive = (ListView) findViewById(R.id.lvLive);
		lvLive.setOnItemClickListener(new OnItemClick());
		
		lvCategory = (ListView) findViewById(R.id.lvCategory);
		lvCategory.setOnItemClickListener(new OnCategroyItemClick());
	
		
	 }
	
	private void RegisterReceiver(){
	    receiver = new MyReceiver();
	    IntentFilter filter = new IntentFilter(ACTION_LIVE_LIST);
		registerReceiver(receiver,filter);
 }
		
	//刷新ListView列表
   public void RefreshListView(int level,int parentId)
	{
		   // nodeList is what OnItemClick indexes by position, so it must be replaced together
		   // with the adapter.
		   nodeList=CommonData.GetList(level, parentId);
		   adapter=new LiveAdapter( AcLiveList.this, nodeList,true);
		   lvLive.setAdapter(adapter);
		   lvLive.startLayoutAnimation();
		   
		   // At level 1 OnBack shows ExitDialog, so the label reads exit there.
		   if (level == 1) {// 返回时显示按钮根据层次来显示
				btnLiveBack.setText(R.string.exit);
			} else {
				btnLiveBack.setText(R.string.Back);
			}

	}
   
   //展示对话框
   public  void ShowDialog(String msg){
	     AlertDialog.Builder builder=new AlertDialog.Builder( AcLiveList.this);
	     builder.setTitle(R.string.purchase_tip);
	     builder.setMessage(msg);
	     // The positive button only closes the dialog; the negative one, labelled purchase, runs
	     // OnDialogClick.
	     builder.setPositiveButton(R.string.cancel_1, null);
	     builder.setNegativeButton(R.string.purchase, new  OnDialogClick());
	     builder.create().show();
   }
   
   //发送短信的函数,会跳转到发送短信的界面
   private  void SendSMS(String smsBody,String phone) {
	 Uri smsToUri = Uri.parse("smsto:"+phone);
	 // ACTION_SENDTO with an smsto: URI opens a messaging app with the body filled in; nothing is
	 // sent from here.
	 Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,smsToUri);
	 intent.putExtra("sms_body", smsBody);
	 startActivity(intent);
	}
   
   
 //设置弹出对话框按钮的事件
  public  class OnDialogClick implements DialogInterface.OnClickListener
  {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			// Uses the first selected category; if none is selected, no SMS screen opens.
			for (int i = 0; i < categoryList.size(); i++) {
				if (categoryList.get(i).isSelected == true) {
				SendSMS(categoryList.get(i).getName());		
					break;
				}
			}
		}
  }
   
   public static void  assginAddress(MyTreeItem item){
	   
  }
   
   //始终发送列表中第一项的命令
   public  void SendSMS(String city){
	   
	   List<SMSInfo>list= GetSMSInfoList();

	// Hands off to the two-argument overload, which opens the messaging app.
	SendSMS(list.get(0).Cmd,SMSInfo.MOBILE_NUMBER);
	return;
   }
   
   //获取城市和相应的命令得List
   public  List<SMSInfo> GetSMSInfoList(){
	   // Built anew on each call; order matters because SendSMS(String) reads index 0.
	   List<SMSInfo>list=new ArrayList<SMSInfo>();
	   
	   list.add(new SMSInfo("贵州全省","KTGZ"));
	   list.add(new SMSInfo("贵阳市","KT1"));
	   list.add(new SMSInfo("遵义市","KT2"));
	   list.add(new SMSInfo("安顺市","KT3"));
	   list.add(new SMSInfo("黔南州","KT4"));
	   list.add(new SMSInfo("黔东南州","KT5"));
	   list.add(new SMSInfo("铜仁市","KT6"));
	   list.add(new SMSInfo("毕节市","KT7"));
	   list.add(new SMSInfo("六盘水","KT8"));
	   list.add(new SMSInfo("黔西南州","KT9"));
	   return list;   
   }
   
   
 
   /**
    * Starts AcLogin without finishing, so this screen stays on the back stack.
    */
   class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AcLiveList.this, AcLogin.class);
			startActivity(intent);
		}
	}

   class OnItemClick implements AdapterView.OnItemClickListener {// ListView里的点击事件
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Three cases. A directory descends one level with its node id as the new parent. A
			// purchase node shows its purchase text from playerclient. Any other node goes to the
			// map.
			if (nodeList.get(position).IsDirectory() == true) {
				
				currentLevel++;//表示层次
				currentParent =nodeList.get(position).node.dwNodeId;
				RefreshListView(currentLevel,currentParent);
			} else if (nodeList.get(position).IsPurchase() == true) {
				String msg=nodeList.get(position).getPurchaseInfo(CommonData.playerclient);
				ShowDialog(msg);
			} else {//点击的是一个普通的节点
				//显示地图
				
				PlayNode node=nodeList.get(position);
			
				// Called before MapList is checked. The map opens only when MapList is non-empty;
				// otherwise the click does nothing.
				CommonData.GetChildrenListHasLanLon(node);
				if(CommonData.MapList.size()!=0){
				Intent it=new Intent(AcLiveList.this, AcSmallMap.class);
				it.putExtra("address", node.node.sNodeName);
				// Multiplying by 1.0 makes these extras doubles, so AcSmallMap has to read them as
				// doubles.
				it.putExtra("lat", 1.0*node.getLat());
				it.putExtra("lon", 1.0*node.getLon());
				it.putExtra("isDir", node.IsDirectory());
				AcLiveList.this.startActivity(it);}
			}

		}
	}
   
   //点击类别切换列表中其所包含的内容
   public class OnCategroyItemClick implements AdapterView.OnItemClickListener{
     @Override
	  public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	             PlayNode node=categoryList.get(position);
			    //选中状态
			    categoryAdapter.SelectItem(position);
			    // Content sits one below the category. For example, a level-0 category gives
			    // content level 1, where back becomes exit.
			    currentLevel=node.getLevel()+1;
			    currentParent=node.node.dwNodeId;
			    RefreshListView(currentLevel, currentParent);
     }
  }
	/**
	 * Does the blocking login and fetch off the UI thread. It touches only CommonData, StreamData
	 * and Config, and reports to the UI only through handler.
	 */
	public class LoadThread extends Thread {

		@Override
		public void run() {
			// Built-in defaults. The config file, when present, replaces only the user name and
			// password, never the address or port.
			String address="server.example";
			int port=8300;
			String userName="demo_user";
            String password="PASSWORD_PLACEHOLDER";
            ConfigXml tmpXml=new ConfigXml();
            
            try{
            	File file=new File(StreamData.ConfigXmlname);
            	if(file.exists()){
              String xml=tmpXml.getXml(StreamData.ConfigXmlname);
              tmpXml.parseXml(xml);
              userName=tmpXml.username;
              password=tmpXml.password;}
            }catch(Exception ex){
            	ex.printStackTrace();
            }
           // StreamData credentials are set before InitClientPlayer and Config.InitUserDir use
           // them.
           StreamData.UserName=userName;
           StreamData.Password=password;
            
            CommonData.InitClientPlayer(address, port, userName, password, AcLiveList.this);
			int result = CommonData.playerclient.LoginEx();
			System.out.println(result);
			// Only a positive LoginEx result fetches data; an empty NodeList after fetching is
			// only logged.
			if (result > 0) {
				Config.InitUserDir(StreamData.ServerAddress, StreamData.UserName, StreamData.Password);
				System.out.println("登陆成功");
				
				CommonData.GetDataFromServer(CommonData.playerclient);
				if(CommonData.NodeList.size()==0){
					System.out.println("获取数据失败");
					
				}
				else{// 成功获取数据
				    	System.out.println("获取数据成功");
				    	
				}
			
			} else {
				System.out.println("登陆失败");
			}

			// A negative result sends GetLastErrorEx as the message code; zero and positive send
			// OK.
			if (result < 0) {
				handler.sendEmptyMessage(CommonData.playerclient.GetLastErrorEx()); // 返回错误码
			} else {
				handler.sendEmptyMessage(OK);
			}

			}

		}
	
	
   class OnBack implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Level 1 asks to exit. Any other level goes through GoBack, which at level 0 opens
			// AcMainCategory.
			if (currentLevel == 1) {
				ExitDialog();
			} else {
				GoBack();
			}

		}

		
	}
   public void GoBack(){
	   // Climbs one level, and the parent becomes the parent of the current parent, or 0 if there
	   // is none. For example, level 3 under node 42, whose parent is 7, becomes level 2 listing
	   // the children of 7.
	   if(currentLevel>1){
			currentLevel--;
			PlayNode parent=CommonData.GetParent(currentParent);//父节点所在的集合(即当前到集合的)
			if(parent==null){
				currentParent=0;
			}else{
			currentParent=parent.node.dwNodeId; }
			RefreshListView(currentLevel,currentParent);
			System.out.println("返回层:"+currentLevel);
		}else{
				// At the top level, replaces this screen with AcMainCategory.
				Intent intent = new Intent(AcLiveList.this,
						AcMainCategory.class);
				startActivity(intent);
				finish();
		}
   }
   /**
    * Non-static holder pairing a region name with its SMS command.
    */
   public class SMSInfo{
	   public String CityName;
	   public String Cmd;
	   public static final  String MOBILE_NUMBER="00000000";
	public SMSInfo(String cityName, String cmd) {
		super();
		CityName = cityName;
		Cmd = cmd;
	}   
   }
   @Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
   class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Unlike OnBack, this treats level 0 as top too and asks to exit.
			if (currentLevel == 1 || currentLevel == 0) {
				ExitDialog();
			} else {
				GoBack();
			}

		}

	}
   @Override
	protected void onRestart() {
		super.onRestart();
		// Replays the list animation when the user returns to this screen.
		lvLive.startLayoutAnimation();
	}
   
   public void ShowLoadingDialog(String msg) {
		pdLoading = new ProgressDialog(AcLiveList.this);
		pdLoading.setMessage(msg);
		pdLoading.setCancelable(false);// 不能取消（使用Back在对话框启动之后不能关闭对话框）
		pdLoading.show();
	}
   private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// First refreshes at the current level and parent, then rebuilds the categories. If
			// any exist, it selects the first, raises the level and shows its children. For
			// example, starting at level 0 this ends at level 1 under the first category.
			case OK: {
				RefreshListView(currentLevel,currentParent);
				categoryList=CommonData.GetList(0, 0);
				 categoryAdapter=new CategoryLiveAdapter( AcLiveList.this, categoryList);
				 lvCategory.setAdapter(categoryAdapter);
				if(categoryList.size()!=0){
					currentLevel++;
					PlayNode firstCategory=categoryList.get(0);
					categoryAdapter.SelectItem(0);
					currentParent = firstCategory.node.dwNodeId;
					RefreshListView(currentLevel,firstCategory.node.dwNodeId);
				}
				
				break;
			
		
			}	
			// Any other code is a login error, turned into a toast by LoginStateCode.GetDes.
			default: {
				String des=LoginStateCode.GetDes(msg.what,AcLiveList.this);
	    		Toast.makeText(AcLiveList.this, des, Toast.LENGTH_SHORT).show();
			}
			}
			// Runs after either branch, so the loading dialog closes on success and on failure.
			pdLoading.dismiss();
		}
	}
   protected void ExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AcLiveList.this);
		builder.setTitle(getResources().getString(R.string.exit));
		builder.setMessage(getResources().getString(R.string.exit_info));
		builder.setPositiveButton(
				getResources().getString(R.string.positive),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Releases the shared player client and clears the reference before
						// killing this process.
						if (CommonData.playerclient != null) {
							CommonData.playerclient.Realse();
							CommonData.playerclient = null;
						}
						android.os.Process.killProcess(android.os.Process.myPid());

					}

				});
		builder.setNegativeButton(
				getResources().getString(R.string.negative),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		builder.create().show();
	}
}
