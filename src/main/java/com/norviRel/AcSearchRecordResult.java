/*
 * Lists video files of type TVideoFile, in one of two modes chosen by the "query" extra. Without a
 * query, it shows the shared AcSearchRecord.data, stores the title in the static field, and stores
 * the device id in CommonData.VideoDeviceId. With a query, it fills a new list with the entries
 * from AcSearchRecord.data whose file names match, and shows the keyword in the title. Tapping a
 * row stores that file in CommonData.VideoFile and opens AcVod with the static title.
 */
package com.norviRel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.Source.TVideoFile;

import java.util.ArrayList;
import java.util.List;

public class AcSearchRecordResult extends Activity
{
	private ImageButton btnSearch;
	private Button btnBack;
	private TextView tvTitle;
	private SearchAdapter adapter;
	private ListView lvResult;
	private List<TVideoFile> data;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_search_record_result);
		InitView();
	}
	
	public void InitView()
	{
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(this.getIntent().getStringExtra("title"));
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClick());
		btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new OnClick());
		
		lvResult = (ListView) findViewById(R.id.lvResult);
		// This adapter over the shared list is replaced when a query is present.
		adapter = new SearchAdapter(this, AcSearchRecord.data);
		lvResult.setAdapter(adapter);
		lvResult.setOnItemClickListener(new OnItemClick());
		String keyWord = getIntent().getStringExtra("query");
		if (keyWord == null)
		{
			// title is static and is only set in this mode, so a query screen passes on the title
			// from the last launch that had no query.
			title=getIntent().getStringExtra("title");
			// data refers to the same list object as AcSearchRecord.data, so a row's position
			// indexes both.
			data=AcSearchRecord.data;
			
			CommonData.VideoDeviceId=getIntent().getStringExtra("deviceId");
		}
		else
		{
			System.out.println(keyWord);
			tvTitle.setText(getString(R.string.keyword) + "\"" + keyWord + "\""
					+ getString(R.string.search_result));
			// The search button is hidden on a results screen.
			btnSearch.setVisibility(View.INVISIBLE);
			data=new ArrayList<TVideoFile>();
			adapter=new SearchAdapter(this, data);
			lvResult.setAdapter(adapter);
			GetResult(keyWord);
		}
	}
	public class OnClick implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnSearch:
				onSearchRequested();
				break;
			}
		}

	}
	public static String title;
	class OnItemClick implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// data is the list the adapter was built over in both modes, so position selects the
			// tapped file.
			CommonData.VideoFile = data.get(position);
			Intent intent = new Intent(AcSearchRecordResult.this, AcVod.class);
			intent.putExtra("title", title);
			startActivity(intent);
		}
		
	}
	public void GetResult(String keyword) {
		if (PinyinConv.IsAllLetter(keyword)) {
			SearchByPingYing(keyword);
		} else {
			SearchByChinese(keyword);
		}
	}

	public void SearchByPingYing(String keyword) {
		// Scans the whole shared list and appends matches to data, which is a separate list in
		// query mode, so the source list is left unchanged.
		for (int i = 0; i < AcSearchRecord.data.size(); i++) {	
			TVideoFile info = AcSearchRecord.data.get(i);
			String py = PinyinConv.getFirstLetter(
					info.FileName.toLowerCase()).toLowerCase();
			System.out.println(info.FileName.toLowerCase() + " 拼音为：" + py);
			if (py.toLowerCase().contains(keyword.toLowerCase())) {
				data.add(info);
			}
		}
		
	}

	public void  SearchByChinese(String keyword) {
		for (int i = 0; i < AcSearchRecord.data.size(); i++) {
			TVideoFile info = AcSearchRecord.data.get(i);
			if (info.FileName.toLowerCase()
					.contains(keyword.toLowerCase())) {
				data.add(info);
			}
		}
		
	}
}
