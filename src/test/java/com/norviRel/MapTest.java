/*
 * Robolectric tests for the map screens, the map-fitting helpers and the picture download of a
 * camera. Before each test, a fresh temporary folder is served by a local HTTP server, and the
 * JVM's HTTP proxy properties are pointed at that server. As a result, the app's picture requests
 * are answered from the mappic files the test writes with Png. The helpers open the main screen
 * through the category list, click list rows, and read texts and the width of the shown map
 * picture. tearDown stops the server and clears both proxy properties so later tests connect
 * directly again.
 */
package com.norviRel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	@Rule
	public Host.Screens host = new Host.Screens();
	File web;
	HttpServer server;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own folder, so pictures written by one test are never served to
		// another.
		web = Files.createTempDirectory("web").toFile();
		new File(web, "mappic").mkdirs();
		// Port 0 lets the system pick a free port; the real port is read back from the server's
		// address for the proxy setting.
		server = standin.WebServer.start(web, 0);
		// With http.proxyHost set, plain HTTP connections go to the local server whatever host
		// name the app asks for.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * Writes a blank PNG; only its size matters. Different widths tell the pictures apart, e.g. 40
	 * for a camera's own picture and 20 for the default "0000" one.
	 */
	void Png(String dev, int w, int h) throws Exception {
		javax.imageio.ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", new File(web, "mappic/" + dev + ".png"));
	}

	/**
	 * Clicks the first category row and waits until the live list embedded in AcMain has rows,
	 * because later steps click rows of that list.
	 */
	AcMain Main() throws Exception {
		AcMainCategory c = Host.Open(AcMainCategory.class, null);
		Item(c, R.id.lv, 0);
		AcMain m = Host.Next(c, AcMain.class);
		Host.Await(() -> Lv(Host.Embedded(m, AcLiveList.class), R.id.lvLive).getCount() > 0);
		return m;
	}

	static ListView Lv(Activity a, int id) {
		return a.findViewById(id);
	}

	/**
	 * The position is passed as both position and id; idling the main looper runs the work the
	 * click posted before the caller asserts.
	 */
	static void Item(Activity a, int id, int pos) {
		ListView lv = Lv(a, id);
		lv.performItemClick(lv, pos, pos);
		ShadowLooper.idleMainLooper();
	}

	static String Text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns -1 while the image holds no bitmap, so an Await on a real width keeps polling until
	 * the download has been shown.
	 */
	static int Width(Activity a) {
		Object d = ((ImageView) a.findViewById(R.id.imgMap)).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	// A row's camera opens AcSmallMap with its place, coordinates and own picture; Refresh, Play, Exit
	@Test
	public void SmallMapFromRow() throws Exception {
		Png("GY0001", 40, 30);
		AcLiveList l = Host.Embedded(Main(), AcLiveList.class);
		Item(l, R.id.lvLive, 0);
		Item(l, R.id.lvLive, 0);
		AcSmallMap s = Host.Next(l, AcSmallMap.class);
		assertEquals("地址:甲秀楼", Text(s, R.id.tvAddress));
		assertEquals("纬度:26.57\n经度:106.71", Text(s, R.id.tvLocation));
		// The picture loads asynchronously, so the test waits for the 40-pixel file before
		// replacing it with a 50-pixel one to prove that Refresh downloads again.
		Host.Await(() -> Width(s) == 40);
		Png("GY0001", 50, 30);
		Host.Click(s, R.id.btnRefresh);
		View refresh = s.findViewById(R.id.btnRefresh);
		// Refresh stays disabled while its download runs and is enabled again when it ends, so the
		// width check follows the re-enable.
		assertFalse(refresh.isEnabled());
		Host.Await(() -> refresh.isEnabled());
		assertEquals(50, Width(s));
		Host.Click(s, R.id.btnPlay);
		assertEquals("甲秀楼", Text(Host.Next(s, AcLive.class), R.id.tvTitle));
		// The screen must take at least 300 ms of uptime between the Exit click and finishing.
		long t = SystemClock.uptimeMillis();
		Host.Click(s, R.id.btnExit);
		Host.Await(() -> s.isFinishing());
		assertTrue(SystemClock.uptimeMillis() - t >= 300);
	}

	// The map button of a purchase camera: default picture, Play disabled, failure picture and toast when the server is down
	@Test
	public void SmallMapFromMapButton() throws Exception {
		Png("0000", 20, 10);
		AcLiveList l = Host.Embedded(Main(), AcLiveList.class);
		Item(l, R.id.lvCategory, 1);
		Item(l, R.id.lvLive, 0);
		ListView lv = Lv(l, R.id.lvLive);
		// Row views exist only after layout, and the map button lives inside the row view.
		Host.Await(() -> lv.getChildCount() > 0);
		lv.getChildAt(0).findViewById(R.id.btnMap).performClick();
		AcSmallMap s = Host.Next(l, AcSmallMap.class);
		assertEquals("地址:湘江路", Text(s, R.id.tvAddress));
		assertFalse(s.findViewById(R.id.btnPlay).isEnabled());
		Host.Await(() -> Width(s) == 20);
		// With the server down, the refresh download fails, which must show the failure drawable
		// and the load-failure toast.
		server.stop(0);
		Host.Click(s, R.id.btnRefresh);
		Host.Await(() -> s.findViewById(R.id.btnRefresh).isEnabled());
		ImageView img = s.findViewById(R.id.imgMap);
		assertEquals(R.drawable.defalut_map_load_fail, Shadows.shadowOf(img.getDrawable()).getCreatedFromResId());
		assertEquals(s.getString(R.string.image_load_fail), ShadowToast.getTextOfLatestToast());
	}

	// The Map tab marks every camera with coordinates, fits them in view, a tap shows the place, Go plays it
	@Test
	public void BigMapTab() throws Exception {
		AcMain m = Main();
		Host.Click(m, R.id.tvMap);
		AcBigMap b = Host.Embedded(m, AcBigMap.class);
		MapView map = b.findViewById(R.id.mapView);
		IntestingLocations o = (IntestingLocations) map.getOverlays().get(0);
		// The test waits until the view has a size and its zoom has moved away from 12, which it
		// takes as the sign that the fit has run.
		Host.Await(() -> map.getWidth() > 0 && map.getZoomLevel() != 12);
		List<String> names = new ArrayList<>();
		Point p = null;
		// Each marker's pixel must lie inside the view bounds; p is left at the last marker's
		// pixel for the tap below.
		for (OverlayItem it : o.getLocations()) {
			names.add(it.getTitle());
			p = map.getProjection().toPixels(it.getPoint(), null);
			assertTrue(p.x >= 0 && p.y >= 0 && p.x <= map.getWidth() && p.y <= map.getHeight());
		}
		assertEquals(Arrays.asList("甲秀楼", "黔灵山", "湘江路", "北京路"), names);
		long t = SystemClock.uptimeMillis();
		// A down/up pair at the last marker's pixel selects it, so the place text must show the
		// last name.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y, 0));
		assertEquals("北京路", Text(b, R.id.tvPlace));
		assertEquals(View.VISIBLE, ((View) b.findViewById(R.id.tvPlace).getParent()).getVisibility());
		Host.Click(b, R.id.btnGo);
		assertEquals("北京路", Text(Host.Next(b, AcLive.class), R.id.tvTitle));
	}

	/**
	 * The 400x300 layout gives the projection a size; without it the pixel conversions below would
	 * have no view to map into.
	 */
	static MapView Map(GeoPoint centre, int zoom) {
		MapView map = new MapView(RuntimeEnvironment.getApplication());
		map.layout(0, 0, 400, 300);
		map.getController().setCenter(centre);
		map.getController().setZoom(zoom);
		return map;
	}

	/**
	 * Titles are left empty because the fitting code reads only the points.
	 */
	static List<OverlayItem> Items(GeoPoint... ps) {
		List<OverlayItem> l = new ArrayList<>();
		for (GeoPoint p : ps)
			l.add(new OverlayItem(p, "", ""));
		return l;
	}

	// MapUtils: one point zooms to 15 and centres; several fit inside the padding, spread ones centred on their extent; a point on the padding edge is inside;
	// in a view not laid out they never fit, so the zoom stops at its least
	@Test
	public void MapUtilsZoomAndCentre() throws Exception {
		// GeoPoint takes latitude and longitude in millionths of a degree, so 26570000 is 26.57.
		GeoPoint a = new GeoPoint(26570000, 106710000);
		MapView map = Map(new GeoPoint(0, 0), 5);
		assertEquals(15, MapUtils.ZoomToAllVisible(Items(a), map, 30));
		// After the fit, the single point sits at the middle of the 400x300 view.
		assertEquals(new Point(200, 150), map.getProjection().toPixels(a, null));
		List<OverlayItem> many = Items(a, new GeoPoint(27700000, 106930000), new GeoPoint(26600000, 107400000), new GeoPoint(27000000, 106000000));
		map = Map(a, 12);
		// The returned zoom must fit all four points inside the 30-pixel padding, and one level
		// closer must not.
		int zoom = MapUtils.ZoomToAllVisible(many, map, 30);
		assertTrue(MapUtils.isAllInMap(map, many, 400, 300, 30));
		map.getController().setCenter(a);
		map.getController().setZoom(zoom + 1);
		assertFalse(MapUtils.isAllInMap(map, many, 400, 300, 30));
		map = Map(a, 10);
		// Pixel (30,270) lies on the padding edge and counts as inside; x=371 is one pixel past
		// 400-30=370 and counts as outside.
		GeoPoint corner = map.getProjection().fromPixels(30, 270), far = map.getProjection().fromPixels(371, 150);
		assertTrue(MapUtils.isAllInMap(map, Items(corner, map.getProjection().fromPixels(370, 30)), 400, 300, 30));
		assertFalse(MapUtils.isAllInMap(map, Items(corner, far), 400, 300, 30));
		// y=29 is one pixel above the top padding line at 30.
		assertFalse(MapUtils.isAllInMap(map, Items(map.getProjection().fromPixels(200, 29)), 400, 300, 30));
		List<OverlayItem> spread = Items(new GeoPoint(30258000, 120150000), new GeoPoint(30231000, 120148000),
				new GeoPoint(30243000, 120168000), new GeoPoint(31324000, 120628000), new GeoPoint(29080000, 119650000));
		map = Map(spread.get(0).getPoint(), 12);
		// The view is re-laid out as 320x389; the spread points must then fit even with zero
		// padding.
		map.layout(0, 0, 320, 389);
		MapUtils.ZoomToAllVisible(spread, map, 30);
		assertTrue(MapUtils.isAllInMap(map, spread, 320, 389, 0));
		MapView blank = new MapView(RuntimeEnvironment.getApplication());
		// A view that was never laid out has no size, so nothing ever fits. The run happens on a
		// daemon thread joined for 10 s, so a fit that does not end fails the test instead of
		// hanging it.
		Thread fit = new Thread(() -> MapUtils.ZoomToAllVisible(spread, blank, 30));
		fit.setDaemon(true);
		fit.start();
		fit.join(10000);
		assertFalse(fit.isAlive());
		assertEquals(3, blank.getZoomLevel());
	}

	// PlayNode: own picture, else the default one, else null; a downloaded picture is cached and read back
	@Test
	public void DownloadFallbackAndCache() throws Exception {
		// nanoTime makes the device name unique, so no cache file from an earlier run exists.
		String dev = "T8" + System.nanoTime();
		PlayNode n = PlayNode.CreateSimplePlayNode("x", dev, "x");
		File cache = new File(n.getMapImagePath() + n.getMapImageName());
		try {
			Png(dev, 40, 30);
			Png("0000", 20, 10);
			// Downloading the camera's own picture must also write the cache file.
			assertEquals(40, n.getMapImage(false).getWidth());
			assertTrue(cache.isFile());
			new File(web, "mappic/" + dev + ".png").delete();
			// Once the own picture is gone, the default picture is used.
			assertEquals(20, n.getMapImage(false).getWidth());
			new File(web, "mappic/0000.png").delete();
			assertNull(n.getMapImage(false));
			server.stop(0);
			// Passing true reads the cache with the server stopped; the width of 20 shows that the
			// default download replaced the cached 40-pixel picture.
			Bitmap b = n.getMapImage(true);
			assertEquals(20, b.getWidth());
			cache.delete();
			assertNull(n.getMapImage(true));
		} finally {
			// The cache lives outside the temporary folder, so it is removed even when an
			// assertion fails.
			cache.delete();
		}
	}
}
