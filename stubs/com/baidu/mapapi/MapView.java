// Stand-in for the map SDK's map view: a plain View that draws a light background with a few grid
// lines and its overlays, and reports taps to them. No map tiles.
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
	volatile int zoom = 12;
	volatile GeoPoint center = new GeoPoint(0, 0);
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private float downX, downY;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public Projection getProjection() {
		return projection;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(242, 239, 233));
		Paint grid = new Paint();
		grid.setColor(Color.rgb(210, 205, 195));
		for (int x = 0; x < getWidth(); x += 64)
			canvas.drawLine(x, 0, x, getHeight(), grid);
		for (int y = 0; y < getHeight(); y += 64)
			canvas.drawLine(0, y, getWidth(), y, grid);
		for (Overlay o : overlays)
			o.draw(canvas, this, false);
	}

	// a tap is an ACTION_UP within 20 px of its ACTION_DOWN
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			downY = e.getY();
		} else if (e.getAction() == MotionEvent.ACTION_UP && Math.hypot(e.getX() - downX, e.getY() - downY) < 20) {
			GeoPoint p = projection.fromPixels((int) e.getX(), (int) e.getY());
			for (Overlay o : new ArrayList<Overlay>(overlays))
				if (o.onTap(p, this))
					break;
		}
		return true;
	}
}
