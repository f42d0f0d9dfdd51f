/*
 * List adapter for media rows, each with a thumbnail bitmap and a description. Edit state is
 * stored on each item through isShowDelete. A delete removes the file from storage and then the
 * row, which keeps the list in step with the files.
 */
package com.norviRel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/**
 * Image or video rows of the media list; in edit state each row has a delete button.
 */
public class MediaAdapter extends BaseAdapter
{
	private List<MediaListItem> data;
	private Context context;

	public MediaAdapter(List<MediaListItem> data, Context context, String dir)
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
		View view = LayoutInflater.from(context).inflate(R.layout.media_list_item, null);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
		MediaListItem item = data.get(position);
		img.setImageBitmap(item.bmp);
		tvName.setText(item.description);
		btnDelete.setVisibility(item.isShowDelete ? View.VISIBLE : View.GONE);
		// The listener is bound to the item, not the position, so it still points at the right row
		// after earlier rows are removed.
		btnDelete.setOnClickListener(new OnDelete(item));
		return view;
	}

	public void ShowEditState()
	{
		for (int i = 0; i < data.size(); i++)
			data.get(i).isShowDelete = true;
		notifyDataSetChanged();
	}

	public void ShowFinishState()
	{
		for (int i = 0; i < data.size(); i++)
			data.get(i).isShowDelete = false;
		notifyDataSetChanged();
	}

	//删除卡上的文件并移除该行
	class OnDelete implements View.OnClickListener
	{
		private MediaListItem item;

		public OnDelete(MediaListItem item)
		{
			this.item = item;
		}

		@Override
		public void onClick(View v)
		{
			// If the file can't be deleted, the row stays, so the list never drops a file that
			// still exists.
			if (!new File(item.fileName).delete())
				return;
			// Removes from the caller's list object, so the caller sees the shorter list too.
			data.remove(item);
			notifyDataSetChanged();
		}
	}
}
