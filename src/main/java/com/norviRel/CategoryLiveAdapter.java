/*
 * List adapter for the top-level live categories: each row shows the node's name, and the selected
 * node gets the pressed background. SelectItem marks exactly one node and redraws the list.
 */
package com.norviRel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Top categories of the live list; the selected one has the pressed background.
 */
public class CategoryLiveAdapter extends BaseAdapter
{
	private Context context;
	private List<PlayNode> list;

	public CategoryLiveAdapter(Context context, List<PlayNode> list)
	{
		this.context = context;
		this.list = list;
	}

	public int getCount()
	{
		return list.size();
	}

	public Object getItem(int position)
	{
		return list.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A fresh row is inflated on every call, so a row never keeps a pressed background from a
		// view it was reused from.
		View view = LayoutInflater.from(context).inflate(R.layout.live_category_item, null);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		PlayNode node = list.get(position);
		tvName.setText(node.getName());
		if (node.isSelected)
			view.setBackgroundResource(R.drawable.category_live_press);
		return view;
	}

	//只选中pos这一项
	public void SelectItem(int pos)
	{
		// The flags live on the shared PlayNode objects. A pos outside the list clears every
		// selection, since no index matches it.
		for (int i = 0; i < list.size(); i++)
			list.get(i).isSelected = (i == pos);
		notifyDataSetChanged();
	}
}
