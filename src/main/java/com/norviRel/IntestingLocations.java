/*
 * Map overlay with one marker for each non-directory node in CommonData.NodeList that has
 * coordinates. locations and nodes are filled in the same order, so one index picks both a marker
 * and its device. A tap passes both to AcBigMap.ShowPop.
 */
package com.norviRel;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One marker per device of CommonData.NodeList that has coordinates. A tap on a marker shows its
 * pop in AcBigMap.
 */
public class IntestingLocations extends ItemizedOverlay<OverlayItem>
{
	private List<OverlayItem> locations = new ArrayList<OverlayItem>();
	private List<PlayNode> nodes = new ArrayList<PlayNode>();
	private AcBigMap map;

	public IntestingLocations(Drawable marker, AcBigMap map)
	{
		super(marker);
		this.map = map;
		for (int i = 0; i < CommonData.NodeList.size(); i++)
		{
			PlayNode node = CommonData.NodeList.get(i);
			if (!node.IsDirectory() && node.HasLatLon())
			{
				// Latitude and longitude are truncated to int; the item's title is the node name
				// and its snippet is the device id.
				GeoPoint p = new GeoPoint((int) node.getLat(), (int) node.getLon());
				locations.add(new OverlayItem(p, node.getName(), node.getDeviceId()));
				nodes.add(node);
			}
		}
		// Called after both lists are filled, so the overlay reads size and createItem over the
		// complete lists.
		populate();
	}

	public List<OverlayItem> getLocations()
	{
		return locations;
	}

	@Override
	protected OverlayItem createItem(int i)
	{
		return locations.get(i);
	}

	@Override
	public int size()
	{
		return locations.size();
	}

	@Override
	protected boolean onTap(int index)
	{
		map.ShowPop(nodes.get(index), locations.get(index));
		return true;
	}
}
