/*
 * Lists the user's favorites from a SharedPreferences file whose name Utility.ToFileName builds
 * from the server address, user name and password held in StreamData. GetData turns each stored
 * entry into a FavoriteListItem for the adapter and a matching PlayNode in playList. A tap hands
 * playList to CommonData.PlayList and opens AcLive at that position. onNewIntent rebuilds both
 * lists, so a reused activity shows the current favorites. Back, from the button or the key, asks
 * for confirmation, then releases the shared player client and kills the process.
 */
package com.norviRel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AcFavorite extends Activity
{
	private Button btnBack;
	private Button btnEdit;
	private TextView tvTitle;
	private Handler handler;
	private List<FavoriteListItem> data = null;
	private FavoriteAdapter adapter = null;
	private ListView list;
	private List<PlayNode> playList;
	
	private final int INIT_LIST = 8888;
	private final int CREATE_FAILE = 8889;
	/**
	 * isEdit tracks whether the adapter is in edit state; the edit button flips it together with
	 * the adapter state and its own label.
	 */
	private boolean isEdit = false;
	private boolean isInContainer;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_media_list);
		
		if(getIntent().getStringExtra("parent")!=null)
		   this.isInContainer = true;
		else
		   this.isInContainer = false;
		data = GetData();
		tvTitle=(TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.main_category_favorite);

        btnBack=(Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new OnClick());
        btnEdit=(Button) findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(new OnClick());
        
		adapter = new FavoriteAdapter(data,this);
		list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClick());
		System.out.println("onCreate()");
	}
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		System.out.println("onNewIntent()");
		data = GetData();
		adapter = new FavoriteAdapter(data,this);
		list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClick());
	}
	//初始化列表
	public List<FavoriteListItem> GetData()
	{
		playList = new ArrayList<PlayNode>();
		 List<FavoriteListItem> items = new ArrayList<FavoriteListItem>();
		 String xmlName=Utility.ToFileName(StreamData.ServerAddress,StreamData.UserName, StreamData.Password);  
         //获取我的收藏列表（从本地文件）
	     SharedPreferences  pref=getSharedPreferences(xmlName, Context.MODE_PRIVATE);
		 Map<String,?> map= pref.getAll();
	     Object[] keys = map.keySet().toArray(); 
	     Object[] values=map.values().toArray();
		 for(int i=0;i<keys.length;i++)
		 {
			 FavoriteListItem item = new FavoriteListItem();
			 item.route = keys[i].toString();
			 // Each stored value must hold three "@"-separated fields: device id, route and PTZ
			 // flag. The route taken from the key is overwritten by the second field, and a value
			 // with fewer than three fields throws ArrayIndexOutOfBoundsException.
			 String[] fields = values[i].toString().split("@");
			 item.deviceId = fields[0];
			 item.route = fields[1];
			 // parseBoolean gives true only for "true" in any letter case; any other text gives
			 // false.
			 item.isSupportPTZ = Boolean.parseBoolean(fields[2]);
			 items.add(item);
			 
			 //将路径中的"/"替换成"###"
			 String route = item.route.replace("/", "###");
			 int idx = item.route.lastIndexOf("###");
			 String name;
			 String devId = item.deviceId;
			 //名称默认显示最后一段路径
			 if(idx != -1)
			 {
				 name = item.route.substring(idx+"###".length());
			 }
			 else
			 {
				 name = route;
			 }
			 PlayNode node =  PlayNode.CreateSimplePlayNode(name, devId, route);
			 // playList and items are filled in the same loop and order, so a list position indexes
			 // both.
			 playList.add(node);
		 }
		 return items;
	}
	class OnItemClick implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The whole list goes to CommonData.PlayList and the position goes as the "index"
			// extra, so AcLive can start at the tapped favorite; the "parent" extra carries this
			// class name.
			CommonData.PlayList=playList;
			int index=position;
			Intent intent=new Intent(AcFavorite.this,AcLive.class);
			intent.putExtra("index", index);
	        intent.putExtra("parent", AcFavorite.class.getName());
			System.out.println("播放:"+CommonData.PlayList.get(index).node.sDevId);
			AcFavorite.this.startActivity(intent);
		}
		
	}
	public class OnClick implements View.OnClickListener{

        @Override
        public void onClick(View v)
        {
            switch(v.getId())
            {
            case R.id.btnBack:
            	AcFavorite.this.GoBack();
                break;
            case R.id.btnEdit:
                if(isEdit==true)
                {
                    adapter.ShowFinishState(); 
                    btnEdit.setText(R.string.edit);
                    isEdit=false;
                }
                else
                {
                    adapter.ShowEditState(); 
                    btnEdit.setText(R.string.finish);
                    isEdit=true;
                }
            } 
        } 
    }
	//返回时弹出退出确认
	public void GoBack()
	{
		ExitDialog();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			ExitDialog();
			// Returning true consumes the back key, so the activity stays open until the user
			// confirms in the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
		
	}
	//退出程序
	protected void ExitDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.exit));
		builder.setMessage(getResources().getString(R.string.exit_info));
		builder.setPositiveButton(getResources().getString(R.string.positive), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The shared player client is released and cleared before killProcess, because
				// killing the process runs no further code.
				if(CommonData.playerclient!=null)
			    {
			    	CommonData.playerclient.Realse();
			    	CommonData.playerclient=null;
			    }
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.negative), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// 关闭对话框
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
