/*
 * Hosts the main screen as an ActivityGroup: one child activity at a time is started through the
 * LocalActivityManager and its window is placed in rlContainer. Four toolbar text views choose the
 * child, and SelectButton highlights the chosen one. A receiver for the search action swaps
 * between the live list and the search result view. current holds the shown child's class name,
 * which the back key handling reads.
 */
package com.norviRel;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

public class AcMain extends ActivityGroup 
{  
	private TextView tvLive, tvMore, tvFavorite, tvMap;
	private static final int VOD = 1;
	private static final int OPTION = 2;
	/**
	 * Fully qualified class name of the child last shown; dispatchKeyEvent compares it against the
	 * live list and search result classes.
	 */
	private String current;
	
	/*For Search*/
	public static final int RESET_LIVE = 6;
	public static final int RESET_VOD = 7;
	private MyReceiver receiver;
	public static final String ACTION_SEARCH = "search";
	
	/*For Show or hide View*/
	public static int SHOW_VIEW = -1, CurrentView = 0;
	public static final int SHOW_ABOUT = 9, SHOW_OPTION = 8;
	public static final int SEARCH_LIVE = 4,SEARCH_VOD = 5, SEARCH = 10;
	public int SearchSource = -1;
	private static final int LIVE = 0;
	private static final int MAP = 3;
	private static final int FAVORITE = 4;

	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main);
		InitView();
		RegisterReceiver();
		LoadActivity(AcLiveList.class, LIVE, null);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		InitView();
		LoadActivity(AcLiveList.class, LIVE, null);
		SelectButton(tvLive);
	}
	
	
	private void RegisterReceiver()
	{
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter(ACTION_SEARCH);
		registerReceiver(receiver, filter);
	}  
	  
	private void InitView()
	{
		tvLive = (TextView)findViewById(R.id.tvLive);
		tvMore = (TextView)findViewById(R.id.tvMore); 
		tvFavorite = (TextView)findViewById(R.id.tvFavorite);
		tvMap = (TextView)findViewById(R.id.tvMap);
		
		OnToolBoxClick onClick = new OnToolBoxClick();
		tvLive.setOnClickListener(onClick);
		tvMore.setOnClickListener(onClick);
		tvFavorite.setOnClickListener(onClick);
		tvMap.setOnClickListener(onClick);
	}
	
	/**
	 * Clears the container before adding the new child window, so only one child view is ever
	 * attached. The class name serves as the LocalActivityManager id, and level and key are passed
	 * to the child as extras.
	 */
	private void LoadActivity(Class<?> target, int level, String key)
	{
		Intent intent = new Intent(this, target);
		intent.putExtra("level", level);
		intent.putExtra("key", key);
		RelativeLayout container = (RelativeLayout)findViewById(R.id.rlContainer);
		container.removeAllViews();
		Window win = getLocalActivityManager().startActivity(target.getName(), intent);
		container.addView(win.getDecorView());
		current = target.getName();
	}
	
	class OnToolBoxClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			Class<?> target = null;
			TextView tv = (TextView)v;
			switch(v.getId())
			{
				case R.id.tvLive:
					target = AcLiveList.class;
					break;
				case R.id.tvFavorite:
					target = AcFavorite.class;
					break;
				case R.id.tvMap:
					target = AcBigMap.class;
					break;
				case R.id.tvMore:
					target = AcMore.class;
					break;
			}
			// Toolbar switches always use level 0 and no search key; only the four registered
			// views reach this, so target is set for each of them.
			LoadActivity(target, 0, null);
			SelectButton(tv);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{   
		// Only the press event is handled and consumed; the live list child gets a broadcast to
		// handle back itself, search results return to the live list, and any other child asks
		// whether to exit.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
			&& event.getAction() == KeyEvent.ACTION_DOWN) 
		{
			if (current.equals(AcLiveList.class.getName())) 
			{
				Intent intent = new Intent("action_live_list");
				sendBroadcast(intent);
			}
			else if (current.equals(AcSearchLiveResult.class.getName())) 
			{
				LoadActivity(AcLiveList.class, 0, null);
			}
			else
				ExitDialog();
			return true;
		}
		else
			return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean onSearchRequested()
	{  
	   return false;
	}  
	
	@Override
	protected void onDestroy() 
	{ 
		super.onDestroy(); 
		// Pairs with RegisterReceiver in onCreate, which is called once per instance, so the
		// receiver is unregistered exactly once.
		unregisterReceiver(receiver);
	}
	
	class MyReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Broadcasts must carry a parent extra naming the sending child's class: from the live
			// list it opens search results for key, and from search results it returns to the live
			// list.
			String parent = intent.getStringExtra("parent");
			if (parent.equals(AcLiveList.class.getName())) 
			{
				String key = intent.getStringExtra("key");
				LoadActivity(AcSearchLiveResult.class, 0, key);
			}
			else if (parent.equals(AcSearchLiveResult.class.getName())) 
			{
				LoadActivity(AcLiveList.class, 0, null);
			}
		}
	}
	
	/**
	 * Returns true as soon as any item is a directory; an empty list gives false.
	 */
	public boolean isHasParent(Vector<UnitItem> list)
	{
		boolean result = false;
		for (int i = 0; i < list.size(); i++) 
			if (list.get(i).isDir) 
			{
				result = true;
				break;
			}	
		return result;
	}
	
	private void ResetTextView(TextView tv, int rid)
	{
		Drawable d = getResources().getDrawable(rid);
		tv.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
		tv.setBackgroundDrawable(null);
	}
	
	/**
	 * Sets all four buttons to their unselected icon with no background, so SelectButton only has
	 * to mark the chosen one.
	 */
	private void ResetAll()
	{
		ResetTextView(tvLive, R.drawable.main_live_0);  
		ResetTextView(tvMore, R.drawable.main_more_0);
		ResetTextView(tvFavorite, R.drawable.main_favorite_0);
		ResetTextView(tvMap, R.drawable.main_map_0);
		
	}
	
	private void SelectButton(TextView tv)
	{
		ResetAll();
		if (tv.equals(tvLive)) 
		{
			tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_live_1), null, null);
			tv.setBackgroundResource(R.drawable.toolbox_gray_background);
		}
		else if(tv.equals(tvMore))
		{
			tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_more_1), null, null);
			tv.setBackgroundResource(R.drawable.toolbox_gray_background);
		}
		else if(tv.equals(tvFavorite))
		{
			tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_favorite_1), null, null);
			tv.setBackgroundResource(R.drawable.toolbox_gray_background);
		}	
		else if(tv.equals(tvMap))
		{
			tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_map_1), null, null);
			tv.setBackgroundResource(R.drawable.toolbox_gray_background);
		}
	}
	
	protected void ExitDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		builder.setTitle(getResources().getString(R.string.exit));    
		builder.setMessage(getResources().getString(R.string.exit_info));  
		builder.setPositiveButton(getResources().getString(R.string.positive), new DialogInterface.OnClickListener() 
		{  
		    public void onClick(DialogInterface dialog, int whichButton) 
		    {	
		    	// The player is released before the process is killed, since nothing after
		    	// killProcess runs.
		    	if (CommonData.playerclient != null) 
				{
					CommonData.playerclient.Realse();
					CommonData.playerclient = null;
				}
				android.os.Process.killProcess(android.os.Process.myPid()); 
		    }  
		});
		builder.setNegativeButton(getResources().getString(R.string.negative), new DialogInterface.OnClickListener() 
		{  
		    public void onClick(DialogInterface dialog, int whichButton) 
		    {  
		        dialog.dismiss();
		    }  
		});  
		builder.create().show(); 
	}
}
