// Stand-in for the map SDK's controller: plainly sets the MapView's zoom (3..19) and centre.
package com.baidu.mapapi;

public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void setZoom(int zoom) {
		map.zoom = Math.max(3, Math.min(19, zoom));
		map.invalidate();
	}

	public void setCenter(GeoPoint p) {
		map.center = p;
		map.invalidate();
	}
}
