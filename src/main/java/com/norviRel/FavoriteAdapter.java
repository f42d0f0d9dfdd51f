/*
 * Lists favourites, showing the last route segment as the name and the full route with "/"
 * separators below it. In edit state every row shows a delete button. A delete removes the entry
 * from the shared preferences file for the current server, user and password, then reloads the
 * rows from the hosting activity.
 */
package com.norviRel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

/**
 * Favourite rows: name and route; in edit state each row has a delete button.
 */
public class FavoriteAdapter extends BaseAdapter
{
	private List<FavoriteListItem> data;
	private Context context;
	private boolean isEdit = false;

	public FavoriteAdapter(List<FavoriteListItem> data, Context context)
	{
		this.data = data;
		this.context = context;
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
		View view = LayoutInflater.from(context).inflate(R.layout.one_list_item, null);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
		FavoriteListItem item = data.get(position);
		//名称为路径的最后一段
		String[] parts = item.route.split("###");
		// Example: "Area###Shop###Cam1" shows name "Cam1" and content "Area/Shop/Cam1"; a route
		// with no "###" shows itself as both.
		tvName.setText(parts[parts.length - 1]);
		tvContent.setText(item.route.replace("###", "/"));
		btnDelete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		btnDelete.setOnClickListener(new OnDelete(item));
		return view;
	}

	public void ShowEditState()
	{
		isEdit = true;
		notifyDataSetChanged();
	}

	public void ShowFinishState()
	{
		isEdit = false;
		notifyDataSetChanged();
	}

	//从收藏文件中删除并移除该行
	class OnDelete implements View.OnClickListener
	{
		private FavoriteListItem item;

		public OnDelete(FavoriteListItem item)
		{
			this.item = item;
		}

		@Override
		public void onClick(View v)
		{
			String xmlName = Utility.ToFileName(StreamData.ServerAddress, StreamData.UserName, StreamData.Password);
			// The preference key is the "/" form of the route, the same text shown in the row.
			// commit writes synchronously before the list is reloaded.
			context.getSharedPreferences(xmlName, Context.MODE_PRIVATE).edit().remove(item.route.replace("###", "/")).commit();
			data.clear();
			// The context must be an AcFavorite or the cast throws. The list is refilled in place,
			// so the shared list object stays the same.
			data.addAll(((AcFavorite) context).GetData());
			notifyDataSetChanged();
		}
	}
}
