/*
 * Lets the user walk a tree of PlayNode entries one level at a time, using CommonData.GetList.
 * currentLevel and currentParent record the position. Tapping a directory moves down a level.
 * Tapping any other entry opens AcSearchRecord with that node's device id and name. Both the Back
 * button and the Back key go up one level through CommonData.GetParent; at the top level they open
 * AcMainCategory and close this screen.
 */
package com.norviRel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

public class AcRecordList extends Activity 
{

	private Button btnLiveBack;
	private ListView lvLive;
	private List<PlayNode> nodeList;
	private LiveAdapter adapter;
	public static String currentPid="";
	/**
	 * Level 0 with parent 0 is the top of the tree; both are reset in onCreate.
	 */
	private int currentLevel=0;
	private int currentParent=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ac_record_list);
		currentParent=0;
		currentLevel=0;
		InitView();
		RefreshListView(currentLevel,currentParent);
	}
	public void InitView(){
		
		btnLiveBack=(Button)findViewById(R.id.btnLiveBack);
		btnLiveBack.setOnClickListener(new OnBack());
		lvLive=(ListView)findViewById(R.id.lvLive);
		lvLive.setOnItemClickListener(new OnItemClick());
	}
	class OnBack implements OnClickListener{

		@Override
		public void onClick(View v) {
			GoBack();
		}
		
	}
	class OnItemClick implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(nodeList.get(position).IsDirectory())
			{
				currentLevel++;
				// The tapped directory's dwNodeId becomes the parent used for the next GetList
				// call.
				currentParent=nodeList.get(position).node.dwNodeId;
				RefreshListView(currentLevel,currentParent);
			}
			else
			{
				Intent i=new Intent(AcRecordList.this,AcSearchRecord.class);
				i.putExtra("deviceId", nodeList.get(position).node.sDevId);
				i.putExtra("title", nodeList.get(position).node.sNodeName);
				startActivity(i);
			}
		}
		
	}
	/**
	 * Replaces the node list and the adapter on every move, so nodeList always matches the rows
	 * shown, and positions in OnItemClick index into it.
	 */
	public void RefreshListView(int level,int parentId){
		nodeList=CommonData.GetList(level, parentId);
		adapter=new LiveAdapter(this,nodeList,false);
		lvLive.setAdapter(adapter);
		lvLive.startLayoutAnimation();
	}
	public void GoBack(){
		// For example, from level 2 this goes to level 1 and the parent becomes the current
		// directory's parent. If GetParent returns null, the parent falls back to 0, the top-level
		// id.
		if(currentLevel>0)
		{	
			currentLevel--;
			PlayNode parent=CommonData.GetParent(currentParent);
			if(parent==null)
				currentParent=0;
			else
				currentParent=parent.node.dwNodeId;
			RefreshListView(currentLevel,currentParent);
			System.out.println("返回层:"+currentLevel);
		}else{
			Intent i=new Intent(AcRecordList.this,AcMainCategory.class);
			startActivity(i);
			finish();
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		lvLive.startLayoutAnimation();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The Back key is consumed and sent through GoBack, so it steps up the tree instead of
		// closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GoBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
}
