/*
 * Shows every device that has coordinates as a marker on a map and lets the user play one.
 * InitView adds the marker overlay and a hidden pop view to the layout. It then waits for the
 * first real layout pass to center and zoom the map. A marker tap comes through the overlay to
 * ShowPop, which stores the node in current and moves the pop to the marker. The pop's button then
 * builds a one-item CommonData.PlayList and opens the live screen at index 0.
 */
package com.norviRel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Map of every device with coordinates. A tapped marker shows its name and a button that plays
 * it.
 */
public class AcBigMap extends Activity
{
	private MapView mapView;
	private RelativeLayout rlParent;
	private IntestingLocations locationLayer;
	private View popView;
	private TextView tvPlace;
	private Button btnGo;
	private PlayNode current;	//弹出框对应的设备

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_big_map);
		InitView();
	}

	private void InitView()
	{
		rlParent = (RelativeLayout) findViewById(R.id.rlParent);
		mapView = (MapView) findViewById(R.id.mapView);
		// The overlay reads CommonData.NodeList when it is built, so the markers match the list as
		// it is when this screen opens.
		locationLayer = new IntestingLocations(getResources().getDrawable(R.drawable.marker), this);
		mapView.getOverlays().add(locationLayer);

		// 弹出框，点击图标时显示
		popView = LayoutInflater.from(this).inflate(R.layout.overlay_pop, null);
		tvPlace = (TextView) popView.findViewById(R.id.tvPlace);
		btnGo = (Button) popView.findViewById(R.id.btnGo);
		btnGo.setOnClickListener(new OnClick());
		popView.setVisibility(View.GONE);
		// The pop is added with RelativeLayout params, and ShowPop relies on this when it casts
		// getLayoutParams back to RelativeLayout.LayoutParams.
		rlParent.addView(popView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// 布局完成后才有宽高，再缩放到全部可见
		mapView.getViewTreeObserver().addOnGlobalLayoutListener(new OnLayout());
	}

	class OnLayout implements ViewTreeObserver.OnGlobalLayoutListener
	{
		@Override
		public void onGlobalLayout()
		{
			// Layout passes can arrive before the map has a size. Returning here leaves the
			// listener registered until a pass with a real width.
			if (mapView.getWidth() == 0)
				return;
			// Removing the listener makes centering and zooming happen once, not again on each
			// later layout such as a pop move.
			mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			List<OverlayItem> items = locationLayer.getLocations();
			// 先以第一个设备为中心，再缩放到全部可见
			if (items.size() > 0)
				mapView.getController().setCenter(items.get(0).getPoint());
			MapUtils.ZoomToAllVisible(items, mapView, 30);
			mapView.invalidate();
		}
	}

	//在图标处显示设备名称和播放按钮
	public void ShowPop(PlayNode node, OverlayItem item)
	{
		current = node;
		tvPlace.setText(node.getName());
		// Converts the marker's geo point to a pixel on the map view; the margins place the pop's
		// top-left corner at that pixel.
		Point p = mapView.getProjection().toPixels(item.getPoint(), null);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) popView.getLayoutParams();
		lp.leftMargin = p.x;
		lp.topMargin = p.y;
		popView.setLayoutParams(lp);
		popView.setVisibility(View.VISIBLE);
	}

	class OnClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// current is the node from the last ShowPop. The button can only be pressed after
			// ShowPop, because the pop stays GONE until then.
			List<PlayNode> list = new ArrayList<PlayNode>();
			list.add(current);
			CommonData.PlayList = list;
			Intent intent = new Intent(AcBigMap.this, AcLive.class);
			intent.putExtra("index", 0);
			intent.putExtra("parent", "map");
			startActivity(intent);
		}
	}
}
