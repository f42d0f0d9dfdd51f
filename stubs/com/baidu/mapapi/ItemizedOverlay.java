// Stand-in for the map SDK's item overlay: plainly draws each item as a filled circle (the
// marker's colour when it is a ColorDrawable, else red) and reports taps within 20 px of an item.
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++)
			items.add(createItem(i));
	}

	public Item getItem(int i) {
		return items.get(i);
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(marker instanceof ColorDrawable ? ((ColorDrawable) marker).getColor() : Color.RED);
		for (Item item : items) {
			Point p = mapView.getProjection().toPixels(item.getPoint(), null);
			canvas.drawCircle(p.x, p.y, 8, paint);
		}
	}

	// the nearest item within 20 px of the tap
	@Override
	public boolean onTap(GeoPoint geo, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(geo, null);
		int best = -1;
		double bestDist = 20;
		for (int i = 0; i < items.size(); i++) {
			Point p = mapView.getProjection().toPixels(items.get(i).getPoint(), null);
			double d = Math.hypot(p.x - tap.x, p.y - tap.y);
			if (d <= bestDist) {
				best = i;
				bestDist = d;
			}
		}
		return best >= 0 && onTap(best);
	}
}
