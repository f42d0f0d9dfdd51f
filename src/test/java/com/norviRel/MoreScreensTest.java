/*
 * Robolectric tests for the option, more, help, about and update screens, and for the XML parsers
 * they rely on. Update checks go through the JVM HTTP proxy properties to a local server that
 * serves update.xml and update.apk from a temporary folder; Serve rewrites those files on each
 * call. Password changes are checked by logging in with PlayerClient. Requests to the platform are
 * checked by reading the file at Host.platform. tearDown stops the server, clears the proxy and
 * deletes the downloaded package so every test starts without it.
 */
package com.norviRel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Player.Core.PlayerClient;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.WebServer;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {
	/**
	 * The package download is expected at this fixed path; tearDown deletes it after each test.
	 */
	static final File APK = new File("/sdcard/MEyeHKS/UpdateAPK/update.apk");
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public Host.Screens host = new Host.Screens();
	HttpServer web;

	@After
	public void tearDown() {
		if (web != null)
			web.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		APK.delete();
	}

	/**
	 * The server starts on the first call and is reused afterwards, so later calls only rewrite
	 * the version and package size it serves. The proxy makes the package address in the XML
	 * resolve to /update/update.apk under the temporary root.
	 */
	void Serve(int version, int apkBytes) throws Exception {
		File u = new File(tmp.getRoot(), "update");
		u.mkdirs();
		Files.writeString(new File(u, "update.xml").toPath(), "<update><version value=\"" + version
				+ "\"/><item target=\"http://maps.vendor.example:8080/update/update.apk\" log=\"new\"/></update>");
		Files.write(new File(u, "update.apk").toPath(), new byte[apkBytes]);
		if (web == null)
			web = WebServer.start(tmp.getRoot(), 0);
		Proxy(web.getAddress().getPort());
	}

	static void Proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	/**
	 * Waits because the toast appears only after the request made on another thread returns.
	 */
	static void Toasted(Activity a, int id) throws Exception {
		Host.Await(() -> a.getString(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Fields are filled in the order user, old password, new password, confirmation, so s needs at
	 * least four strings.
	 */
	static void Fill(Activity a, String... s) {
		int[] ids = { R.id.txtUser, R.id.txtOldPassword, R.id.txtNewPassword, R.id.txtConfirm };
		for (int i = 0; i < 4; i++)
			((EditText) a.findViewById(ids[i])).setText(s[i]);
	}

	/**
	 * A login counts as successful when LoginEx returns a positive value.
	 */
	static boolean Login(String user, String pwd) {
		PlayerClient c = new PlayerClient();
		c.SetServerParam("127.0.0.1", 8300, user, pwd);
		return c.LoginEx() > 0;
	}

	String Platform() throws Exception {
		return Files.readString(Host.platform.toPath());
	}

	@Test // A right old password changes it on the platform; Forget asks the platform and counts down
	public void PasswordChangeAndForget() throws Exception {
		AcOption a = Host.Open(AcOption.class, null);
		Fill(a, "apptest", "apptest", "new1", "new1");
		Host.Click(a, R.id.btnSave);
		Toasted(a, R.string.modify_pwd_ok);
		assertTrue(Login("apptest", "new1"));
		assertFalse(Login("apptest", "apptest"));
		// Cutting the countdown to 2 seconds lets the test see the button show "1" and then become
		// enabled again quickly.
		ReflectionHelpers.setField(a, "TotalSencod", 2);
		Host.Click(a, R.id.btnForget);
		Button b = a.findViewById(R.id.btnForget);
		assertEquals(a.getString(R.string.sms_later), ShadowToast.getTextOfLatestToast());
		assertFalse(b.isEnabled());
		Host.Await(() -> b.getText().toString().equals("1"));
		assertFalse(b.isEnabled());
		Host.Await(b::isEnabled);
		assertEquals(a.getString(R.string.forget_password), b.getText().toString());
		// (?s) lets .* run across line breaks in the file.
		assertTrue(Platform().matches("(?s).*<forget [^>]*user=\"apptest\".*"));
	}

	@Test // Password rules: each empty field and a differing confirmation toast and send nothing; wrong old password; Forget needs a name
	public void PasswordInputRules() throws Exception {
		AcOption a = Host.Open(AcOption.class, null);
		String before = Platform();
		// Each row breaks one field in order; a field of spaces counts as empty, and the last row
		// has a confirmation that differs. No dialog appearing shows that no request was started.
		String[][] in = { { " ", "apptest", "n", "n" }, { "apptest", "", "n", "n" }, { "apptest", "apptest", "", "n" },
				{ "apptest", "apptest", "n", " " }, { "apptest", "apptest", "n", "m" } };
		int[] msg = { R.string.enter_user_name, R.string.enter_old, R.string.enter_new, R.string.enter_confirm,
				R.string.different_password };
		for (int i = 0; i < in.length; i++) {
			Fill(a, in[i]);
			Host.Click(a, R.id.btnSave);
			assertEquals(a.getString(msg[i]), ShadowToast.getTextOfLatestToast());
			assertNull(ShadowDialog.getLatestDialog());
		}
		Fill(a, "apptest", "wrong", "n", "n");
		Host.Click(a, R.id.btnSave);
		Toasted(a, R.string.server_fail);
		// A user name of only spaces must toast and leave Forget enabled, without starting the
		// countdown.
		Fill(a, "  ", "", "", "");
		Host.Click(a, R.id.btnForget);
		assertEquals(a.getString(R.string.enter_user_name), ShadowToast.getTextOfLatestToast());
		assertTrue(a.findViewById(R.id.btnForget).isEnabled());
		// The platform file is unchanged, so none of the rejected inputs reached the platform.
		assertEquals(before, Platform());
	}

	@Test // More (AcMain's tab) rows open their screens, Version toasts, Exit asks
	public void MoreRowsOpenTheirScreens() throws Exception {
		AcMain m = Host.Open(AcMain.class, null);
		Host.Click(m, R.id.tvMore);
		AcMore a = Host.Embedded(m, AcMore.class);
		int[] rows = { R.id.llLogin, R.id.llModify, R.id.llNew, R.id.llHelp, R.id.llAbout };
		Class<?>[] to = { AcLogin.class, AcOption.class, AcNew.class, AcMainHelp.class, AcAbout.class };
		// Each row index corresponds to the screen class at the same index in the second array.
		for (int i = 0; i < rows.length; i++) {
			Host.Click(a, rows[i]);
			assertNotNull(Host.Next(a, to[i].asSubclass(Activity.class)));
		}
		Host.Click(a, R.id.llVersion);
		assertEquals(a.getString(R.string.newest_version), ShadowToast.getTextOfLatestToast());
		Host.Click(a, R.id.btnExit);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(a.getString(R.string.exit_info), shadowOf(d).getMessage());
	}

	/**
	 * A down/move/up sequence at 30 ms steps starting at x=400; a negative dx swipes left.
	 */
	static void Fling(View v, int dx) {
		long t = SystemClock.uptimeMillis();
		int[] xs = { 400, 400 + dx / 2, 400 + dx };
		int[] act = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, act[i], xs[i], 300, 0));
	}

	static void Page(AcMainHelp h, int page, int circle) {
		assertEquals(page, ((ViewFlipper) h.findViewById(R.id.flipper)).getDisplayedChild());
		ImageView iv = h.findViewById(R.id.imgIndicator);
		assertEquals(circle, shadowOf(iv.getDrawable()).getCreatedFromResId());
	}

	@Test // Flings page the help and move the indicator, wrapping; Back closes; live help closes after its animation
	public void HelpPagesAndLiveHelp() throws Exception {
		AcMainHelp h = Host.Open(AcMainHelp.class, null);
		View f = h.findViewById(R.id.flipper);
		// With four pages, a left fling moves forward and a right fling moves back. A right fling
		// from page 0 wraps to page 3, and a left fling from page 3 wraps to page 0.
		Fling(f, -300);
		Page(h, 1, R.drawable.circle_2);
		Fling(f, 300);
		Page(h, 0, R.drawable.circle_1);
		Fling(f, 300);
		Page(h, 3, R.drawable.circle_4);
		Fling(f, -300);
		Page(h, 0, R.drawable.circle_1);
		Host.Click(h, R.id.btnBack);
		assertTrue(h.isFinishing());
		AcLiveHelp l = Host.Open(AcLiveHelp.class, null);
		assertTrue(l.findViewById(R.id.rlParent).isShown());
		// Back only starts the closing animation; the screen finishes once a second of looper time
		// has passed.
		l.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(l.isFinishing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(l.isFinishing());
	}

	@Test // About shows name and version; Check update downloads a newer package and asks to install it
	public void AboutDownloadsNewerVersion() throws Exception {
		// UpdateOutcomes shows that version 10 needs no update, so version 11 counts as newer.
		Serve(11, 30000);
		AcAbout a = Host.Open(AcAbout.class, null);
		assertEquals(a.getString(R.string.app_name) + "  1.0.10", ((TextView) a.findViewById(R.id.tv2)).getText());
		Host.Click(a, R.id.btnUpdate);
		Host.Await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/vnd.android.package-archive", i.getType());
		assertEquals(Uri.fromFile(APK), i.getData());
		// The whole 30000-byte package must be written before the install intent is started.
		assertEquals(30000, APK.length());
	}

	static void Says(AcAbout a, int id) throws Exception {
		Host.Click(a, R.id.btnUpdate);
		ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
		Host.Await(() -> a.getString(id).equals(shadowOf(d).getMessage().toString()));
	}

	@Test // update rules: no server fails, an equal version needs none, cancelling stops the download
	public void UpdateOutcomes() throws Exception {
		AcAbout a = Host.Open(AcAbout.class, null);
		// Binding port 0 and closing the socket at once leaves a port with nothing listening, so
		// the update request fails.
		try (ServerSocket s = new ServerSocket(0)) {
			Proxy(s.getLocalPort());
		}
		Says(a, R.string.update_fail);
		Serve(10, 100);
		Says(a, R.string.no_need_update);
		// 8 << 20 is 8 MiB, so the download is still running when its dialog is cancelled.
		Serve(11, 8 << 20);
		a.findViewById(R.id.btnUpdate).performClick();
		ShadowDialog.getLatestDialog().cancel();
		Toasted(a, R.string.cancel_update);
		// After a cancel, no partial package may remain and no install may start.
		assertFalse(APK.exists());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/**
	 * These extras are what the category screen reads as an update offer.
	 */
	static AcMainCategory Offer(int version, String url) {
		Intent i = new Intent().putExtra("state", -200).putExtra("url", url).putExtra("log", "fixes")
				.putExtra("version", version);
		return Host.Open(AcMainCategory.class, i);
	}

	@Test // CheckUpdate: the offer downloads; "don't remind" mutes that version only
	public void CategoryOfferAndMute() throws Exception {
		Serve(11, 500);
		AcMainCategory c = Offer(11, "http://maps.vendor.example:8080/update/update.apk");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("fixes", shadowOf(d).getMessage());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.Await(() -> shadowOf(c).peekNextStartedActivity() != null);
		assertEquals(500, APK.length());
		Offer(11, null);
		d = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button mutes the offered version. A new offer of the same version shows no
		// new dialog, while a higher version does.
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Toasted(c, R.string.use_in_option);
		Offer(11, null);
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
		Offer(12, null);
		assertNotSame(d, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test // OperateXML reads groups and items of a tree; Result -1 and a null buffer mark the status
	public void OperateXmlReadsTree() throws Exception {
		Vector<GroupItem> g = new Vector<>();
		Vector<MyTreeItem> l = new Vector<>();
		OperateXML x = new OperateXML(g, l);
		// Both tag cases are accepted for groups and items. Status "True" becomes 1 and "false"
		// becomes 0, and coordinates that are not numbers leave hasLat and hasLon false.
		x.read(("<Tree><Result value=\"0\"/><Group id=\"1\" name=\"贵阳市\" parentid=\"0\"/><group id=\"2\" name=\"南明区\""
				+ " parentid=\"1\"/><Item caption=\"甲秀楼\" parentid=\"2\" lat=\"26.5\" lon=\"106.7\" status=\"True\"/>"
				+ "<item caption=\"花果园\" parentid=\"2\" lat=\"n\" lon=\"e\" status=\"false\"/></Tree>").getBytes("UTF-8"), 1);
		assertEquals(1, x.statue);
		assertEquals("贵阳市0南明区1", g.get(0).name + g.get(0).parentid + g.get(1).name + g.get(1).parentid);
		MyTreeItem a = l.get(0), b = l.get(1);
		assertEquals("甲秀楼2 26.5 106.7 1", a.caption + a.parentid + " " + a.lat + " " + a.lon + " " + a.status);
		assertTrue(a.hasLat && a.hasLon);
		assertEquals("花果园 0", b.caption + " " + b.status);
		assertFalse(b.hasLat || b.hasLon);
		OperateXML r = new OperateXML(g, l);
		// A Result value of -1 sets statue to -1, while a null buffer sets it to -2.
		r.read("<Result value=\"-1\"/>".getBytes(), 1);
		assertEquals(-1, r.statue);
		r = new OperateXML(g, l);
		r.read(null, 1);
		assertEquals(-2, r.statue);
	}

	@Test // ParseUpdate: version, target and log (a written \n becomes a line break); a broken description leaves the defaults
	public void ParseUpdateDescription() {
		// The Java literal "\\n" puts a backslash and n into the log text, and getLog turns them
		// into a line break.
		ParseUpdate p = new ParseUpdate("<update><version value=\"11\"/><item target=\"http://h/u.apk\" log=\"a\\nb\"/></update>");
		assertEquals(11, p.getVersionCode());
		assertEquals("http://h/u.apk", p.getUrl());
		assertEquals("a\nb", p.getLog());
		// A version that is not a number leaves the defaults: 0 for the version and no URL.
		p = new ParseUpdate("<update><version value=\"x\"/><item target=\"u\" log=\"l\"/></update>");
		assertEquals(0, p.getVersionCode());
		assertNull(p.getUrl());
	}
}
