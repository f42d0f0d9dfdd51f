/*
 * Gallery adapter that shows each image path as an 80 by 80 thumbnail, fitted to the center.
 */
package com.norviRel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/**
 * Gallery thumbnails of the image files.
 */
public class ImageAdapter extends BaseAdapter
{
	private static final int THUMB_SIZE = 80;
	private Context context;
	private List<String> files;

	public ImageAdapter(Context context, List<String> files)
	{
		this.context = context;
		this.files = files;
	}

	public int getCount()
	{
		return files.size();
	}

	public Object getItem(int position)
	{
		return files.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new ImageView and a newly decoded thumbnail are made on every call, so scrolling back
		// decodes again.
		ImageView img = new ImageView(context);
		img.setImageBitmap(Utility.GetThumbImage(files.get(position), THUMB_SIZE, THUMB_SIZE));
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Gallery.LayoutParams, because the parent is a Gallery; the fixed size matches the decode
		// size.
		img.setLayoutParams(new Gallery.LayoutParams(THUMB_SIZE, THUMB_SIZE));
		return img;
	}
}
