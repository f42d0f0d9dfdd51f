/*
 * Supplies the five fixed rows of the main category list, each pairing an icon with a label taken
 * by position from two parallel resource arrays.
 */
package com.norviRel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MainCategoryAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Parallel to stringList: index i of both arrays describes row i, and getCount uses this
	 * array's length, so the two must stay the same length.
	 */
	private int[] imageList = { R.drawable.main_category_live,
			R.drawable.main_category_image, R.drawable.main_category_favorite,
			R.drawable.main_category_help, R.drawable.main_category_about };
	private int[] stringList={R.string.main_category_live,R.string.main_category_image,R.string.main_category_favorite,R.string.main_category_help,R.string.main_category_about};
	public MainCategoryAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return imageList.length;
	}

	/**
	 * No item object or stable id is provided; rows are identified only by position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on each call without reusing convertView.
		View view = inflater.inflate(R.layout.main_category_list_item, null);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		tv.setText(stringList[position]);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		img.setImageResource(imageList[position]);
		return view;
	}
}
