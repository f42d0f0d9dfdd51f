/*
 * Lists the non-directory entries of CommonData.NodeList whose names match the "key" extra. If
 * PinyinConv.IsAllLetter accepts the keyword, it is matched against the string
 * PinyinConv.getFirstLetter builds from each name. Otherwise it is a case-insensitive substring of
 * the name. Tapping a result rebuilds CommonData.PlayList from the results and opens AcLive at
 * that entry. Going back, from the button or on an ACTION_SEARCH_RESULT broadcast, does not finish
 * the screen; it broadcasts a "search" intent instead. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.norviRel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class AcSearchLiveResult extends Activity {
	private Button btnBack;
	private ListView lvResult;
	private LiveAdapter adapter;
	private List<PlayNode> nodeList;
	private MyReceiver receiver;
	public final static String ACTION_SEARCH_RESULT = "action_search_result";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		InitView();
		RegisterReceiver();
	}

	public void InitView() {
		btnBack = (Button) findViewById(R.id.btnLeftSearch);
		btnBack.setOnClickListener(new OnBack());
		lvResult = (ListView) findViewById(R.id.lvResult);
		lvResult.setOnItemClickListener(new OnItemClick());
		String key = this.getIntent().getStringExtra("key");
		System.out.println("关键字："+key);
		nodeList = GetResult(key);
		adapter = new LiveAdapter(this, nodeList, true);
		lvResult.setAdapter(adapter);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first; otherwise InitView would read the previous keyword from
		// getIntent.
		setIntent(intent);
		InitView();
		System.out.println("onNewIntent");
	}
	private void RegisterReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter(ACTION_SEARCH_RESULT);
		registerReceiver(receiver, filter);
	}
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			GoBack();
		}

	}

	class OnItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// PlayList is rebuilt from the current results, so the index passed to AcLive is a
			// position in that list.
			CommonData.PlayList=CommonData.getPlayList(nodeList);
			int index=CommonData.getIndex(CommonData.PlayList, nodeList.get(position).node.sDevId);
			Intent i = new Intent(AcSearchLiveResult.this, AcLive.class);
			i.putExtra("index", index);
			i.putExtra("parent", AcLiveList.class.getName());
			startActivity(i);

		}

	}

	/**
	 * Unlike SearchByChinese, this match is case-sensitive and the key is used as given.
	 */
	public static List<PlayNode> GetList(String key) {
		List<PlayNode> list = new ArrayList<PlayNode>();
		for (int i = 0; i < CommonData.NodeList.size(); i++) {
			if (!CommonData.NodeList.get(i).IsDirectory()) {

				if (CommonData.NodeList.get(i).getName().contains(key)) {
					list.add(CommonData.NodeList.get(i));
				}
			}
		}
		return list;
	}

	class OnBack implements OnClickListener {
		@Override
		public void onClick(View v) {
			GoBack();
		}
	}

	public List<PlayNode> GetResult(String keyword) {
		// For example, an all-letter keyword such as "abc" is matched against the letter strings,
		// while any other keyword is matched against the names.
		if (PinyinConv.IsAllLetter(keyword)) {
			return SearchByPingYing(keyword);
		} else {
			return SearchByChinese(keyword);
		}
	}

	public List<PlayNode> SearchByPingYing(String keyword) {
		List<PlayNode> list = new ArrayList<PlayNode>();
		for (int i = 0; i < CommonData.NodeList.size(); i++) {
			if (!CommonData.NodeList.get(i).IsDirectory()) {

				PlayNode info = CommonData.NodeList.get(i);
				String py = PinyinConv.getFirstLetter(
						info.getName().toLowerCase()).toLowerCase();

				System.out.println(info.getName().toLowerCase() + " 拼音为：" + py);

				// Both sides are lowercased, so "AB" and "ab" find the same entries.
				if (py.contains(keyword.toLowerCase())) {
					list.add(info);
				}
			}
		}
		return list;
	}

	public List<PlayNode> SearchByChinese(String keyword) {
		List<PlayNode> list = new ArrayList<PlayNode>();
		for (int i = 0; i < CommonData.NodeList.size(); i++) {
			if (!CommonData.NodeList.get(i).IsDirectory()) {
				PlayNode info = CommonData.NodeList.get(i);
				if (info.getName().toLowerCase()
						.contains(keyword.toLowerCase())) {
					list.add(info);
				}
			}
		}
		return list;
	}

	public void GoBack() {
		// The screen does not finish itself here; it broadcasts a "search" action naming this
		// class as parent and leaves the response to whatever receives it.
		Intent i = new Intent("search");
		i.putExtra("parent", AcSearchLiveResult.class.getName());
		sendBroadcast(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration in onCreate, which InitView and onNewIntent never repeat.
		unregisterReceiver(receiver);
	}

}
