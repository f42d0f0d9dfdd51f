/*
 * Fits a set of overlay points into a MapView. ZoomToAllVisible picks the zoom by asking
 * isAllInMap whether each point's pixel position lies inside the padded view, then centers on the
 * pixel midpoint from GetCenterPoint. Pixel checks use the view's current projection, so they are
 * repeated after each zoom change.
 */
package com.norviRel;

import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;

import java.util.List;

public class MapUtils {

	public static int ZoomToAllVisible(List<OverlayItem> locations,
			MapView mapView, int pedding) {
		// A single point gets fixed level 15 and is centered, skipping the fit loop.
		if (locations.size() == 1) {
			System.out.println("只有一个点时容易过分放大，只放大到适当级就可以了");
			mapView.getController().setZoom(15);
			GeoPoint p = GetCenterPoint(locations, mapView);
			if (p != null)
				mapView.getController().setCenter(p);
			return mapView.getZoomLevel();
		}

		int currentZoomLevel = 21;

		// An empty list passes isAllInMap at once, so the zoom stays at 21 and GetCenterPoint
		// returns null, leaving the center unchanged.
		mapView.getController().setZoom(currentZoomLevel);
		// zoom out one level at a time until every location fits, or the map's least zoom is reached
		while (!isAllInMap(mapView, locations, mapView.getWidth(), mapView
				.getHeight(), pedding)) {
			currentZoomLevel = mapView.getZoomLevel() - 1;
			mapView.getController().setZoom(currentZoomLevel);
			// If the map did not accept the new level, no further zoom-out is possible, so the
			// loop ends even if points still lie outside.
			if (mapView.getZoomLevel() != currentZoomLevel)
				break;
		}

		GeoPoint p = GetCenterPoint(locations, mapView);
		if (p != null)
			mapView.getController().setCenter(p);
		return mapView.getZoomLevel();
	}

	public static GeoPoint GetCenterPoint(List<OverlayItem> locations,
			MapView mapView) {
		if (locations.size() > 0) {
			Point max = new Point(), min = new Point();
			Projection pro = mapView.getProjection();
			Point point = new Point();
			// The first point seeds both max and min; the loop then revisits index 0, which leaves
			// them unchanged.
			GeoPoint geo = locations.get(0).getPoint();
			pro.toPixels(geo, point);
			CopyPoint(point, max);
			CopyPoint(point, min);

			for (int i = 0; i < locations.size(); i++) {
				geo = locations.get(i).getPoint();
				point = new Point();
				pro.toPixels(geo, point);
				max.set(Math.max(max.x, point.x), Math.max(max.y, point.y));
				min.set(Math.min(min.x, point.x), Math.min(min.y, point.y));
			}
			Point cen = new Point();
			// Takes the pixel midpoint. For example, max (300,200) and min (100,40) give
			// (200,120), which is projected back to a GeoPoint.
			cen.x = (max.x + min.x) / 2;
			cen.y = (max.y + min.y) / 2;
			geo = pro.fromPixels(cen.x, cen.y);
			return geo;
		} else
			return null;
	}

	public static void CopyPoint(Point src, Point des) {
		des.x = src.x;
		des.y = src.y;
	}

	public static boolean isAllInMap(MapView mapView,
			List<OverlayItem> locations, int width, int height, int padding) {

		Point point = new Point();
		Projection pro = mapView.getProjection();
		for (int i = 0; i < locations.size(); i++) {
			GeoPoint geo = locations.get(i).getPoint();
			pro.toPixels(geo, point);
			// Padding shrinks the accepted box on each side: with width 480 and padding 20, x is
			// accepted from 20 to 460.
			if(point.x<0+padding||point.y<0+padding||point.y>height-padding||point.x>width-padding)
				return false;
		}
		return true;
	}
	public static boolean isSupportMap()
	{
		// Fixed to true, so callers always take their map-enabled branch.
		return true;
	}
}
