/*
 * Robolectric tests that drive the live-view screen AcLive through the app's real screens against
 * the sample platform. Each test starts from Host.Screens, which resets the shared static state
 * before the test and destroys the opened screens after it. Login fills the account in StreamData,
 * creates and logs in CommonData.playerclient, and loads the camera tree. Helpers reach AcLive
 * through search rows and wait on the main looper until the state text reads playing and a frame
 * is drawn, or they feed in synthetic flings and touches. Snapshot and recording paths and the
 * favourites file all depend on the account fields set before the screens open.
 */
package com.norviRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Live view, pan/tilt/zoom, snapshots and recordings, favourites. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
	@Rule
	public Host.Screens host = new Host.Screens();

	/**
	 * The account fields are set before anything opens because the favourites file name and the
	 * user directories are derived from them. LoginEx must return a positive value, and the tree
	 * is loaded before the menu screen opens.
	 */
	private AcMainCategory Login() {
		StreamData.ServerAddress = "server.example";
		StreamData.UserName = StreamData.Password = "apptest";
		CommonData.InitClientPlayer("server.example", 8300, "apptest", "apptest", null);
		assertTrue(CommonData.playerclient.LoginEx() > 0);
		CommonData.GetDataFromServer(CommonData.playerclient);
		return Host.Open(AcMainCategory.class, new Intent());
	}

	/**
	 * The row view comes from the adapter, and the click must ask for exactly next; Host.Next
	 * throws AssertionError when a different activity is requested or none is.
	 */
	private static Activity Row(Activity a, int list, int row, Class<? extends Activity> next) {
		ListView lv = (ListView) a.findViewById(list);
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		return Host.Next(a, next);
	}

	private static AcLive Live(String key, int row) {
		return (AcLive) Row(Host.Open(AcSearchLiveResult.class, new Intent().putExtra("key", key)), R.id.lvResult, row, AcLive.class);
	}

	/**
	 * Accepts an adapter row View as well as an Activity, so list rows and whole screens share one
	 * reader.
	 */
	private static String Text(Object a, int id) {
		return ((TextView) (a instanceof View ? ((View) a).findViewById(id) : ((Activity) a).findViewById(id))).getText().toString();
	}

	private static void Playing(AcLive a) throws Exception {
		// Both conditions are needed because the state text can read playing before the first
		// frame reaches the ImageView.
		Host.Await(() -> Text(a, R.id.tvState).equals(a.getString(R.string.playing)) && ((ImageView) a.findViewById(R.id.imgLive)).getDrawable() != null);
	}

	private static void Toast(Activity a, int id, String more) {
		assertEquals(a.getString(id) + more, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Sends down, move and up 50 ms apart at y = 50; from greater than to is a leftward swipe.
	 * Idling the looper for one second of clock time runs the delayed posts the swipe leads to.
	 */
	private static void Fling(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 50, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	// From a search row AcLive plays, stops, plays; flings switch cameras; an offline one is retried
	@Test
	public void LivePlaysStopsFlingsAndRetriesOffline() throws Exception {
		Login();
		AcLive a = Live("l", 0);
		assertEquals("甲秀楼", Text(a, R.id.tvTitle));
		Playing(a);
		// Both rates must be positive integers without a leading zero, separated by two spaces,
		// e.g. "25fps  512kbps".
		assertTrue(Text(a, R.id.tvInfo).matches("[1-9]\\d*fps  [1-9]\\d*kbps"));
		Host.Click(a, R.id.btnStop);
		Host.Await(() -> Text(a, R.id.tvState).equals(a.getString(R.string.stop)) && a.findViewById(R.id.btnPlay).getVisibility() == View.VISIBLE);
		Host.Click(a, R.id.btnPlay);
		Playing(a);
		// Recording every state text catches the short-lived connect_fail and reconnect states,
		// which a later text could overwrite before Await polls.
		List<String> states = new ArrayList<>();
		((TextView) a.findViewById(R.id.tvState)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int i, int j, int k) {}
			public void onTextChanged(CharSequence s, int i, int j, int k) { states.add(s.toString()); }
			public void afterTextChanged(Editable s) {}
		});
		View img = a.findViewById(R.id.imgLive);
		// The left swipe moves to 黔灵山, which the tree lists as offline, so the title changes at
		// once while playback fails and is retried.
		Fling(img, 400, 50);
		assertEquals("黔灵山", Text(a, R.id.tvTitle));
		Host.Await(() -> states.contains(a.getString(R.string.reconnect)));
		assertTrue(states.contains(a.getString(R.string.connect_fail)));
		// Two right swipes pass back through 甲秀楼 to 北京路, which must play.
		Fling(img, 50, 400);
		assertEquals("甲秀楼", Text(a, R.id.tvTitle));
		Fling(img, 50, 400);
		assertEquals("北京路", Text(a, R.id.tvTitle));
		Playing(a);
	}

	private static int Scene(AcLive a) {
		// Reads the top-left 160x120 pixels, so the frame must be at least that large. The result
		// is y * 160 + x of the first pure yellow pixel, or -1 if there is none.
		android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) ((ImageView) a.findViewById(R.id.imgLive)).getDrawable()).getBitmap();
		int[] px = new int[160 * 120];
		b.getPixels(px, 0, 160, 0, 0, 160, 120);
		for (int i = 0; i < px.length; i++)
			if (px[i] == android.graphics.Color.YELLOW)
				return i;
		return -1;
	}

	private static void Touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
	}

	/**
	 * The real sleep lets the app's own threads run, and idling afterwards delivers what they
	 * posted to the main looper.
	 */
	private static void Wait(long ms) throws Exception {
		Thread.sleep(ms);
		ShadowLooper.idleMainLooper();
	}

	// From the small map, the toggle shows the panel; holding left moves the frame's scene until release,
	// or until the screen closes
	@Test
	public void HoldingLeftPansTheCameraUntilRelease() throws Exception {
		Login();
		// Fills CommonData.MapList before the small map opens at 甲秀楼.
		CommonData.GetChildrenListHasLanLon(CommonData.GetList(2, 2).get(0));
		Activity m = Host.Open(AcSmallMap.class, new Intent().putExtra("address", "甲秀楼"));
		Host.Click(m, R.id.btnPlay);
		// Built here instead of through Host.Open so the test keeps the controller and can close
		// the screen itself; it is not in Host's list, so the rule never destroys it a second
		// time.
		ActivityController<AcLive> live = Robolectric.buildActivity(AcLive.class, Shadows.shadowOf(m).getNextStartedActivity()).setup();
		AcLive a = live.get();
		Playing(a);
		int still = Scene(a);
		Host.Click(a, R.id.btnFull);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlCloudPanel).getVisibility());
		// Holding for 1.2 s of real time gives the camera time to pan.
		Touch(a.findViewById(R.id.btnLeft), MotionEvent.ACTION_DOWN);
		Wait(1200);
		Touch(a.findViewById(R.id.btnLeft), MotionEvent.ACTION_UP);
		// The wait after release lets the last frames arrive, and the yellow marker must have
		// moved. 800 ms later it must not have moved further, which shows that panning stops on
		// release.
		Wait(800);
		int moved = Scene(a);
		assertTrue(still != -1 && moved != -1 && still != moved);
		Wait(800);
		assertEquals(moved, Scene(a));
		List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
		// The handler is process-wide, so it catches throws from any app thread while the screen
		// is destroyed with the button still held. It is cleared afterwards so no later test
		// inherits it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
		Touch(a.findViewById(R.id.btnLeft), MotionEvent.ACTION_DOWN);
		live.pause().stop().destroy();
		Wait(1200);
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertEquals(new ArrayList<>(), thrown);
	}

	private static boolean Saved(String dir, String ext) {
		File[] fs = new File(dir).listFiles();
		// True only for exactly one non-empty file with the extension; listFiles gives null for a
		// missing directory.
		return fs != null && fs.length == 1 && fs[0].getName().endsWith(ext) && fs[0].length() > 0;
	}

	// After a login through AcLogin, snapshot and recording land under the camera's route of that
	// account, where the Pictures row lists them; after a fling under the new camera's; not playing and no SD card refuse
	@Test
	public void SnapshotAndRecordingUnderTheCameraRoute() throws Exception {
		Login();
		// Logging in again through AcLogin switches the account to demo_user, so the
		// Config.UserImageDir and UserVideoDir read below belong to that account.
		AcLogin in = Host.Open(AcLogin.class, new Intent());
		LoginSearchTest.Type(in, R.id.userid, "demo_user");
		LoginSearchTest.Type(in, R.id.password, "PASSWORD_PLACEHOLDER");
		Host.Click(in, R.id.btn_login);
		LoginSearchTest.Main(in);
		AcLive a = Live("l", 0);
		Playing(a);
		// The route's parts become nested directories, each ending in a slash.
		String img = Config.UserImageDir + "贵阳市/南明区/甲秀楼/", vid = Config.UserVideoDir + "贵阳市/南明区/甲秀楼/";
		Host.Click(a, R.id.btnSnap);
		Toast(a, R.string.image_save_in, img);
		Host.Await(() -> Saved(img, ".jpeg"));
		// Menu row 1 opens the media list, whose adapter fills asynchronously and must show the
		// one snapshot.
		ListView pictures = (ListView) Row(Host.Open(AcMainCategory.class, new Intent()), R.id.lv, 1, AcMediaList.class).findViewById(R.id.list);
		Host.Await(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 1);
		Host.Click(a, R.id.btnRecord);
		Toast(a, R.string.start_record, "");
		// Recording for 800 ms gives the file content, and the path in the stop toast must already
		// hold it.
		Wait(800);
		Host.Click(a, R.id.btnRecord);
		Toast(a, R.string.video_save_in, vid);
		assertTrue(Saved(vid, ".mp4"));
		Fling(a.findViewById(R.id.imgLive), 50, 400);
		assertEquals("北京路", Text(a, R.id.tvTitle));
		// The wait lets the camera switch settle before waiting for play again.
		Wait(600);
		Playing(a);
		// 北京路's route has only two levels, so its directory is 遵义市/北京路.
		String next = Config.UserImageDir + "遵义市/北京路/";
		Host.Click(a, R.id.btnSnap);
		Toast(a, R.string.image_save_in, next);
		Host.Await(() -> Saved(next, ".jpeg"));
		Host.Click(a, R.id.btnStop);
		// Once playback is stopped, snapshot and record each refuse with their own text.
		Host.Click(a, R.id.btnSnap);
		Toast(a, R.string.only_play_snap, "");
		Host.Click(a, R.id.btnRecord);
		Toast(a, R.string.only_play_record, "");
		// With the card unmounted, play still works but snapshot and record refuse.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Host.Click(a, R.id.btnPlay);
		Playing(a);
		Host.Click(a, R.id.btnSnap);
		Toast(a, R.string.sdcard_unavaible, "");
		// Reset because the expected text equals the previous toast, which would otherwise pass
		// the check on its own.
		ShadowToast.reset();
		Host.Click(a, R.id.btnRecord);
		Toast(a, R.string.sdcard_unavaible, "");
	}

	private static List<String> Names(Activity f) {
		ListView lv = (ListView) f.findViewById(R.id.list);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			names.add(Text(lv.getAdapter().getView(i, null, lv), R.id.tvName));
		// Sorted so the check does not depend on the adapter's order.
		Collections.sort(names);
		return names;
	}

	// Favourites saved from AcLive are listed by the Favorite tab when tapped again and by the menu's
	// favourite row, whose Back asks to exit, deleted for good, and a row plays the camera that it shows
	@Test
	public void FavouritesAreSavedListedDeletedAndPlayed() throws Exception {
		AcMainCategory c = Login();
		// The login file holds apptest, so AcMain's live list logs in with the same account whose
		// favourites file is read below.
		LoginSearchTest.LoginFile("apptest");
		AcMain m = Host.Open(AcMain.class, new Intent());
		LoginSearchTest.Live(m);
		Host.Click(m, R.id.tvFavorite);
		AcFavorite tab = Host.Embedded(m, AcFavorite.class);
		assertEquals(0, Names(tab).size());
		// The keys are pinyin initials, and each one's first search result is the camera to save.
		for (String key : new String[] { "jxl", "xjl", "bjl" }) {
			Host.Click(Live(key, 0), R.id.btnFavorite);
			assertEquals(c.getString(R.string.add_favorite), ShadowToast.getTextOfLatestToast());
		}
		SharedPreferences p = c.getSharedPreferences(Utility.ToFileName("server.example", "apptest", "apptest"), 0);
		// The key is the route joined by "/". The value is the device id, the route joined by
		// "###" and the pan/tilt/zoom flag, separated by "@".
		assertEquals("GY0001@贵阳市###南明区###甲秀楼@true", p.getString("贵阳市/南明区/甲秀楼", null));
		// Leaving the tab and returning makes it reload from the file.
		Host.Click(m, R.id.tvLive);
		Host.Click(m, R.id.tvFavorite);
		List<String> all = Arrays.asList("北京路", "湘江路", "甲秀楼");
		assertEquals(all, Names(tab));
		Activity f = Row(c, R.id.lv, 2, AcFavorite.class);
		assertEquals(all, Names(f));
		// Back in the standalone list does not finish it; it asks to exit.
		f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(f.isFinishing());
		assertEquals(f.getString(R.string.exit_info), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Host.Click(f, R.id.btnEdit);
		ListView lv = (ListView) f.findViewById(R.id.list);
		String gone = Text(lv.getAdapter().getView(0, null, lv), R.id.tvName);
		// In edit mode each row's delete button removes that favourite.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.btnDelete).performClick();
		List<String> left = Names(f);
		assertEquals(2, left.size());
		assertFalse(left.contains(gone));
		// A fresh screen reads the same two rows, so the deletion is stored and not only shown.
		assertEquals(left, Names(Host.Open(AcFavorite.class, new Intent())));
		String shown = Text(lv.getAdapter().getView(0, null, lv), R.id.tvName);
		AcLive a = (AcLive) Row(f, R.id.list, 0, AcLive.class);
		assertEquals(shown, Text(a, R.id.tvTitle));
		Playing(a);
	}

	// Rules: state texts (unlisted ones give error_code:N); snapshot and video directories from a route
	@Test
	public void StateDescriptionsAndRouteDirectories() {
		// The activity is only built, not created, which is enough for these methods and their
		// string lookups.
		AcLive a = Robolectric.buildActivity(AcLive.class).get();
		assertEquals(a.getString(R.string.playing), a.GetDescription(1));
		assertEquals(a.getString(R.string.connect_fail), a.GetDescription(3));
		assertEquals(a.getString(R.string.no_data), a.GetDescription(-10));
		// Codes without their own text, here 9 and -1, give error_code followed by ":" and the
		// number.
		assertEquals(a.getString(R.string.error_code) + ":9", a.GetDescription(9));
		assertEquals(a.getString(R.string.error_code) + ":-1", a.GetDescription(-1));
		// The root uses the same server_user_password form as Utility.ToFileName. "###" in a route
		// becomes "/", and every directory ends in "/".
		Config.InitUserDir("127.0.0.1", "u", "p");
		String root = Environment.getExternalStorageDirectory().getPath() + "/MEyeHKS/127.0.0.1_u_p/";
		assertEquals(root + "image/a/b/", a.getCurrentImageDir("a###b"));
		assertEquals(root + "video/a/", a.getCurrentVideoDir("a"));
	}

	// Rule: a favourite "devId@route@ptz" under key route-with-/ is read from the file of its server, user and password only
	@Test
	public void FavouriteStoredFormPerServerAndAccount() {
		StreamData.ServerAddress = "server.example";
		StreamData.UserName = StreamData.Password = "apptest";
		Utility.WriteLocal(RuntimeEnvironment.getApplication(), Utility.ToFileName("server.example", "apptest", "apptest"), "a/b", "D1@a###b@true");
		Activity f = Host.Open(AcFavorite.class, new Intent());
		ListView lv = (ListView) f.findViewById(R.id.list);
		assertEquals(1, lv.getAdapter().getCount());
		// The name is the route's last part, and the content is the key.
		assertEquals("b", Text(lv.getAdapter().getView(0, null, lv), R.id.tvName));
		assertEquals("a/b", Text(lv.getAdapter().getView(0, null, lv), R.id.tvContent));
		// Another password or another server means another file name, so no favourite is found.
		StreamData.Password = "other";
		assertEquals(0, Names(Host.Open(AcFavorite.class, new Intent())).size());
		StreamData.Password = "apptest";
		StreamData.ServerAddress = "other.example";
		assertEquals(0, Names(Host.Open(AcFavorite.class, new Intent())).size());
	}
}
