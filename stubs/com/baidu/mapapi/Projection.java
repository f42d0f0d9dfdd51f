// Stand-in for the map SDK's projection: plain Web Mercator, the world 256 * 2^(zoom-3) px wide,
// the map centre at the view's centre.
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {
	private final MapView map;

	Projection(MapView map) {
		this.map = map;
	}

	private double World() {
		return 256 * Math.pow(2, map.zoom - 3);
	}

	private double X(GeoPoint p) {
		return (p.getLongitudeE6() / 1E6 / 360 + 0.5) * World();
	}

	private double Y(GeoPoint p) {
		double lat = Math.toRadians(p.getLatitudeE6() / 1E6);
		return (0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI)) * World();
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null)
			out = new Point();
		out.x = (int) Math.round(X(in) - X(map.center) + map.getWidth() / 2.0);
		out.y = (int) Math.round(Y(in) - Y(map.center) + map.getHeight() / 2.0);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double wx = x - map.getWidth() / 2.0 + X(map.center);
		double wy = y - map.getHeight() / 2.0 + Y(map.center);
		double lon = (wx / World() - 0.5) * 360;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / World()))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}
}
