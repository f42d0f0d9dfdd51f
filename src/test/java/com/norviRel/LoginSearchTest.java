/*
 * Robolectric tests of the login screen, the live-list tree in AcMain, the search results, and the
 * pay and map prompts, all against the sample platform. Helpers read list rows, type into fields,
 * pick rows and read or write the login file whose path Host.Start sets. Other helpers wait on the
 * main looper for toasts and for started activities. AcMain shows its tabs and the search results
 * as embedded activities in one container, which Embedded and Shows inspect.
 */
package com.norviRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginSearchTest {
	@Rule
	public Host.Screens host = new Host.Screens();

	/**
	 * The category list shows its text in tvName, and every other list in tvCaption.
	 */
	static String Rows(Activity a, int list) {
		ListView lv = (ListView) a.findViewById(list);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			s.append(i == 0 ? "" : "|").append(((TextView) lv.getAdapter().getView(i, null, lv)
					.findViewById(list == R.id.lvCategory ? R.id.tvName : R.id.tvCaption)).getText());
		return s.toString();
	}

	/**
	 * The click passes a null view, so the app's item handler must work from the position alone.
	 */
	static void Pick(Activity a, int list, int i) {
		((ListView) a.findViewById(list)).performItemClick(null, i, i);
		ShadowLooper.idleMainLooper();
	}

	static String Text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void Type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/**
	 * Toasts appear only after the app's threads post back, so the check polls until Host.Await's
	 * timeout.
	 */
	static void Toast(String s) throws Exception {
		Host.Await(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	static AcLogin Login() {
		return Host.Open(AcLogin.class, new Intent());
	}

	static String LoginFile() throws Exception {
		return Files.readString(new File(StreamData.ConfigXmlname).toPath());
	}

	static void LoginFile(String pwd) throws Exception {
		// Replaces the login file with a single apptest entry holding the given password.
		Files.writeString(new File(StreamData.ConfigXmlname).toPath(), "<root><Item username=\"apptest\" password=\"" + pwd + "\"/></root>");
	}

	static AcMain Main() {
		return Host.Open(AcMain.class, new Intent());
	}

	static AcMain Main(Activity from) throws Exception {
		// Waits for the start request, which a login thread posts later, then requires it to be
		// AcMain.
		Host.Await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return Host.Next(from, AcMain.class);
	}

	static AcLiveList Live(AcMain m) throws Exception {
		AcLiveList l = Host.Embedded(m, AcLiveList.class);
		// The tab's categories load on a thread; two rows mean the tree has arrived.
		Host.Await(() -> ((ListView) l.findViewById(R.id.lvCategory)).getAdapter().getCount() == 2);
		return l;
	}

	static boolean Shows(AcMain m, Activity a) {
		// The container's first child is the decor view of the screen it currently shows.
		return ((ViewGroup) m.findViewById(R.id.rlContainer)).getChildAt(0) == a.getWindow().getDecorView();
	}

	static AlertDialog Dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static void Press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// Idling runs whatever the button's handler posts.
		ShadowLooper.idleMainLooper();
	}

	// AcLogin rejects an empty or malformed address (a bad port too), shows the platform's error text
	@Test
	public void LoginRejectsBadInput() throws Exception {
		AcLogin a = Login();
		Type(a, R.id.tvAddress, "");
		Host.Click(a, R.id.btn_login);
		Toast(a.getString(R.string.enter_server_address));
		for (String bad : new String[] { "video.example:", "1.2.3.4:", "video.example:80a", "1.2.3" }) {
			// Reset because each bad address gives the same text as the one before it.
			ShadowToast.reset();
			Type(a, R.id.tvAddress, bad);
			Host.Click(a, R.id.btn_login);
			Toast(a.getString(R.string.malformat_address));
		}
		Type(a, R.id.tvAddress, "127.0.0.1");
		Type(a, R.id.userid, "demo_user");
		Type(a, R.id.password, "wrong");
		Host.Click(a, R.id.btn_login);
		// A wrong password shows the platform's text for code 103 and starts no activity.
		Toast(LoginStateCode.GetDes(103, a));
		assertTrue(shadowOf(a).peekNextStartedActivity() == null);
	}

	// The right account opens AcMain, is remembered (password with Remember); Test, isCall, Cancel
	@Test
	public void LoginOpensMainAndRemembersTheAccount() throws Exception {
		// Runs without and then with Remember: the user name is refilled either way, the password
		// only with Remember.
		for (boolean remember : new boolean[] { false, true }) {
			AcLogin a = Login();
			Type(a, R.id.userid, "demo_user");
			Type(a, R.id.password, "PASSWORD_PLACEHOLDER");
			if (remember)
				Host.Click(a, R.id.cbRemeber);
			Host.Click(a, R.id.btn_login);
			Main(a);
			assertTrue(a.isFinishing());
			assertTrue(LoginFile().contains("username=\"demo_user\""));
			a = Login();
			assertEquals("demo_user", Text(a, R.id.userid));
			assertEquals(remember ? "PASSWORD_PLACEHOLDER" : "", Text(a, R.id.password));
		}
		AcLogin a = Login();
		// Test logs in with the apptest account and writes it to the login file.
		Host.Click(a, R.id.btnTest);
		Main(a);
		assertTrue(LoginFile().contains("username=\"apptest\" password=\"apptest\""));
		// With isCall the extras are used at once, without a click.
		a = Host.Open(AcLogin.class, new Intent().putExtra("isCall", true).putExtra("address", "127.0.0.1")
				.putExtra("user", "demo_user").putExtra("password", "PASSWORD_PLACEHOLDER"));
		Main(a);
		assertEquals("demo_user", StreamData.UserName);
		a = Login();
		Host.Click(a, R.id.cancel);
		assertTrue(a.isFinishing());
	}

	// The live tab logs in, lists categories and children (an offline camera as offline), goes down and up, takes up a new login, asks to exit at the top
	@Test
	public void LiveListBrowsesTheTree() throws Exception {
		// The controller is kept so a later intent can be delivered to this same AcMain.
		ActivityController<AcMain> mc = Robolectric.buildActivity(AcMain.class, new Intent()).setup();
		AcMain m = mc.get();
		AcLiveList l = Live(m);
		assertEquals("demo_user", StreamData.UserName);
		assertEquals("贵阳市|遵义市", Rows(l, R.id.lvCategory));
		assertTrue(CommonData.GetList(0, 0).get(0).isSelected);
		// "(2)" is the child count; the second row's camera is offline and shows the offline icon.
		assertEquals("南明区(2)|黔灵山", Rows(l, R.id.lvLive));
		ListView lv = l.findViewById(R.id.lvLive);
		assertEquals(R.drawable.camera_offline, shadowOf(lv.getAdapter().getView(1, null, lv).findViewById(R.id.imgCamera).getBackground()).getCreatedFromResId());
		// At the top of the tree the back button reads exit; below the top it reads Back.
		assertEquals(l.getString(R.string.exit), Text(l, R.id.btnLiveBack));
		Pick(l, R.id.lvLive, 0);
		assertEquals("甲秀楼|花果园", Rows(l, R.id.lvLive));
		assertEquals(l.getString(R.string.Back), Text(l, R.id.btnLiveBack));
		Host.Click(l, R.id.btnLiveBack);
		assertEquals("南明区(2)|黔灵山", Rows(l, R.id.lvLive));
		Pick(l, R.id.lvLive, 0);
		Host.Click(l, R.id.btnLogin);
		AcLogin in = Host.Next(l, AcLogin.class);
		Host.Click(in, R.id.btnTest);
		Host.Await(() -> shadowOf(in).peekNextStartedActivity() != null);
		// The new login reaches AcMain through newIntent, and the tree returns to the top with the
		// first category selected.
		mc.newIntent(shadowOf(in).getNextStartedActivity());
		assertTrue(CommonData.GetList(0, 0).get(0).isSelected);
		assertEquals("南明区(2)|黔灵山", Rows(l, R.id.lvLive));
		Host.Click(l, R.id.btnLiveBack);
		// Back at the top asks to exit, and the negative button keeps the app running.
		AlertDialog d = Dialog();
		assertEquals(l.getString(R.string.exit), shadowOf(d).getTitle());
		Press(d, AlertDialog.BUTTON_NEGATIVE);
		// The hardware key asks again with a new dialog. Its positive button releases and clears
		// the player client and kills the process.
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.Await(() -> Dialog() != d);
		Press(Dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(null, CommonData.playerclient);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	// LoadThread logs in with the login file's account; a failure shows its text
	@Test
	public void LiveListUsesTheLoginFile() throws Exception {
		LoginFile("apptest");
		// LoadThread takes the account from the login file, and a wrong password there gives the
		// text for code 103.
		Live(Main());
		assertEquals("apptest", StreamData.UserName);
		LoginFile("x");
		AcMain m = Main();
		Toast(LoginStateCode.GetDes(103, m));
	}

	// A query from the live list shows matching cameras in AcMain, also while the tree reloads; Back returns; a row opens AcLive
	@Test
	public void SearchShowsMatchesAndOpensLive() throws Exception {
		AcLogin a = Login();
		Host.Click(a, R.id.btnTest);
		AcMain m = Main(a);
		AcLiveList l = Host.Embedded(m, AcLiveList.class);
		AcSearchLiveResult s = null;
		// Each pair is a query and its expected rows; "水" matches nothing.
		for (String[] q : new String[][] { { "甲秀", "甲秀楼" }, { "bjl", "北京路" }, { "水", "" }, { "路", "湘江路|北京路" } }) {
			if (s != null) {
				// The left search button brings the live list back into the container.
				Host.Click(s, R.id.btnLeftSearch);
				assertTrue(Shows(m, l));
			}
			// A query intent to AcLiveList puts the result screen into AcMain's container.
			Host.Open(AcLiveList.class, new Intent().putExtra("query", q[0]));
			s = Host.Embedded(m, AcSearchLiveResult.class);
			assertTrue(Shows(m, s));
			assertEquals(q[1], Rows(s, R.id.lvResult));
		}
		// Reloading the tree 20 times on another thread while querying again checks that results
		// stay whole during a reload.
		Thread reload = new Thread(() -> { for (int i = 0; i < 20; i++) CommonData.GetDataFromServer(CommonData.playerclient); });
		reload.start();
		while (reload.isAlive()) {
			Host.Open(AcLiveList.class, new Intent().putExtra("query", "路"));
			assertEquals("湘江路|北京路", Rows(s, R.id.lvResult));
		}
		Pick(s, R.id.lvResult, 1);
		Intent i = shadowOf(s).getNextStartedActivity();
		ActivityController<AcLive> c = Robolectric.buildActivity(AcLive.class, i).setup();
		// The row position travels as the index extra.
		assertEquals(1, i.getIntExtra("index", -1));
		assertEquals("北京路", Text(c.get(), R.id.tvTitle));
		// Built here rather than through Host.Open, so the test destroys it itself.
		c.destroy();
	}

	// A pay camera shows the platform's prompt, Purchase opens SMS; a camera with coordinates opens its map
	@Test
	public void PurchasePromptAndMap() throws Exception {
		AcLiveList l = Live(Main());
		// Category 1 is 遵义市. The first pick enters 汇川区, and the second picks its first child, a
		// pay camera.
		Pick(l, R.id.lvCategory, 1);
		assertEquals("汇川区(2)|北京路", Rows(l, R.id.lvLive));
		Pick(l, R.id.lvLive, 0);
		Pick(l, R.id.lvLive, 0);
		AlertDialog d = Dialog();
		// The prompt text comes from the platform's message 1, and the negative button reads
		// purchase.
		assertEquals(CommonData.playerclient.GetMessage(1), shadowOf(d).getMessage());
		assertEquals(l.getString(R.string.purchase), d.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		Press(d, AlertDialog.BUTTON_NEGATIVE);
		Intent i = shadowOf(l).getNextStartedActivity();
		// Purchase starts an SMS intent with a fixed body.
		assertEquals(Intent.ACTION_SENDTO, i.getAction());
		assertEquals("smsto", i.getData().getScheme());
		assertEquals("KTGZ", i.getStringExtra("sms_body"));
		// After Back, 北京路, which has coordinates, opens AcSmallMap with its name and latitude as
		// given.
		Host.Click(l, R.id.btnLiveBack);
		Pick(l, R.id.lvLive, 1);
		i = shadowOf(l).getNextStartedActivity();
		assertEquals(AcSmallMap.class.getName(), i.getComponent().getClassName());
		assertEquals("北京路", i.getStringExtra("address"));
		assertEquals(27720000.0, i.getDoubleExtra("lat", 0), 0);
	}
}
