/*
 * Adapter for record search rows: the file name, and a span built from the file's start and end
 * times.
 */
package com.norviRel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Player.Source.TVideoFile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Record file rows: name and "yyyy-MM-dd HH:mm:ss - HH:mm:ss".
 */
public class SearchAdapter extends BaseAdapter
{
	private Context context;
	private List<TVideoFile> data;

	public SearchAdapter(Context context, List<TVideoFile> data)
	{
		this.context = context;
		this.data = data;
	}

	public int getCount()
	{
		return data.size();
	}

	public Object getItem(int position)
	{
		return data.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A fresh row is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.search_item, null);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		TextView tvRange = (TextView) view.findViewById(R.id.tvRange);
		TVideoFile file = data.get(position);
		tvName.setText(file.FileName);
		// The times are used as epoch milliseconds and formatted in the default time zone. The end
		// shows only the time of day, so a span past midnight shows no end date.
		String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(file.StartTime));
		String end = new SimpleDateFormat("HH:mm:ss").format(new Date(file.EndTime));
		tvRange.setText(start + " - " + end);
		return view;
	}
}
