/*
 * Fills each list row from one PlayNode: icons, caption, purchase tip and map-button visibility
 * follow the node's directory, online, purchase and coordinate state. Each row's map button
 * carries an OnClick holding that row's position. A click reads the node from the same list, calls
 * CommonData on it, and opens AcSmallMap with the node's name, coordinates and flags.
 */
package com.norviRel;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class LiveAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so getCount and each OnClick read the caller's list as it is at that
	 * moment; if the list changes after binding, a click opens whatever node now sits at that
	 * position.
	 */
	private List<PlayNode> NodeList;
	private boolean isShowMap;
	public LiveAdapter(Context context, List<PlayNode> NodeList,boolean isShowMap) {
		this.context = context;
		this.NodeList = NodeList;
		this.isShowMap=isShowMap;
	}

	public int getCount() {
		return NodeList.size();
	}

	public Object getItem(int position) {
		// Returns the boxed position, not the PlayNode; the node itself is read from NodeList.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so no icon or
		// visibility state carries over from an earlier row.
		View view = LayoutInflater.from(context).inflate(
				R.layout.live_list_item, null);
		ImageView imgCamera = (ImageView) view.findViewById(R.id.imgCamera);
		ImageView imgArrow = (ImageView) view.findViewById(R.id.imgArrow);
		TextView tvCaption = (TextView) view.findViewById(R.id.tvCaption);
		TextView tvTip = (TextView) view.findViewById(R.id.tvTip);
		Button btnMap = (Button) view.findViewById(R.id.btnMap);
		btnMap.setOnClickListener(new OnClick(position));
		PlayNode node = NodeList.get(position);
		if (node.IsDirectory()) {
			imgCamera.setBackgroundResource(R.drawable.camera_online);
			imgArrow.setBackgroundResource(R.drawable.arrow_online);
			tvCaption.setText(node.getName() + "(" + node.getChildrenCount()
					+ ")");
			// Overrides the online icon set just above, so a directory shows the group icon with
			// its child count in the caption.
			imgCamera.setBackgroundResource(R.drawable.camera_group);
			imgArrow.setVisibility(View.VISIBLE);
			tvTip.setVisibility(View.GONE);
		} else {
			if (!node.isOnline()) {
				imgCamera.setBackgroundResource(R.drawable.camera_offline);
				imgArrow.setBackgroundResource(R.drawable.arrow_offline);
			} else {
				imgCamera.setBackgroundResource(R.drawable.camera_online);
				imgArrow.setBackgroundResource(R.drawable.arrow_online);
			}
			imgCamera.setVisibility(View.VISIBLE);
			imgArrow.setVisibility(View.GONE);
			tvCaption.setText(node.getName());
			// A purchase device shows the offline icons and the tip; any other keeps the icons of
			// its online state.
			if (node.IsPurchase()){
				imgCamera.setBackgroundResource(R.drawable.camera_offline);
				imgArrow.setBackgroundResource(R.drawable.arrow_offline);
				tvTip.setVisibility(View.VISIBLE);
				tvTip.setText(R.string.buy_tip);
			} else {
				imgCamera.setBackgroundResource(node.isOnline() ? R.drawable.camera_online : R.drawable.camera_offline);
				imgArrow.setBackgroundResource(node.isOnline() ? R.drawable.arrow_online : R.drawable.arrow_offline);
				tvTip.setVisibility(View.GONE);
			}
		}

		
		// INVISIBLE keeps the button's space in the row while GONE removes it; since isSupportMap
		// returns true, the button shows only for a non-directory node with coordinates when
		// isShowMap is set.
		if(MapUtils.isSupportMap()){
			if(isShowMap){
			if(node.IsDirectory()){
				btnMap.setVisibility(View.INVISIBLE);
			}
			else{
				if(node.HasLatLon())
				{
					btnMap.setVisibility(View.VISIBLE);
				}
				else
				{
					btnMap.setVisibility(View.INVISIBLE);
				}
			}
			}
			else
			{
				btnMap.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			btnMap.setVisibility(View.GONE);	
		}
		
		
		return view;
	}
	public class OnClick implements View.OnClickListener{
		private int position;
		public OnClick(int pos)
		{
			position=pos;
		}
		public void onClick(View v) {
			PlayNode node=NodeList.get(position);
			// The activity starts only when CommonData.MapList is non-empty after this call on the
			// node.
			CommonData.GetChildrenListHasLanLon(node);
			if(CommonData.MapList.size()!=0)
			{
				Intent intent=new Intent(context,AcSmallMap.class);
				intent.putExtra("address", node.node.sNodeName);
				// Multiplying by 1.0 makes both extras doubles whatever numeric type getLat and
				// getLon return, so the receiver reads them as doubles.
				intent.putExtra("lat", node.getLat()*1.0);
				intent.putExtra("lon", node.getLon()*1.0);
				intent.putExtra("isDir", node.IsDirectory());
				intent.putExtra("isPurchase", node.IsPurchase());
				context.startActivity(intent);
			}
		}
		
	}
}
