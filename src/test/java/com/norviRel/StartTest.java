/*
 * Starts the app as the home screen would and checks the menu rows in order, the screen each row
 * leads to and whether the menu finishes. It also checks the toast when external storage is
 * missing and both answers of the exit dialog. Each check launches a fresh menu, so a finished
 * menu from the previous row does not carry over.
 */
package com.norviRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The launcher shows the top menu; its rows open their screens; Exit asks, then ends. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public Host.Screens host = new Host.Screens();

	/**
	 * The intent comes from the package manager, so the manifest's launcher activity is tested;
	 * the cast fails if that is not AcMainCategory.
	 */
	private AcMainCategory Launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.norviRel");
		return (AcMainCategory) Host.Open(AcMainCategory.class, launch);
	}

	@Test
	public void LauncherShowsTheTopMenu() {
		AcMainCategory a = Launch();
		ListView lv = (ListView) a.findViewById(R.id.lv);
		a.getWindow().getDecorView().measure(0, 0);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			TextView tv = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv);
			rows.append(i == 0 ? "" : " | ").append(tv.getText());
		}
		System.out.println("First screen (" + a.getClass().getSimpleName() + "): " + rows);
		assertEquals(5, lv.getAdapter().getCount());
		assertEquals(a.getString(R.string.main_category_live) + " | " + a.getString(R.string.main_category_image)
				+ " | " + a.getString(R.string.main_category_favorite) + " | " + a.getString(R.string.main_category_help)
				+ " | " + a.getString(R.string.main_category_about), rows.toString());
	}

	private static void Row(Activity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.lv);
		// Passes the laid-out child at i, unlike the adapter-built views used for reading rows.
		lv.performItemClick(lv.getChildAt(i), i, 0);
		ShadowLooper.idleMainLooper();
	}

	// Each row opens its screen (pictures need the SD card), the menu stays under Help and About; Exit asks, No stays, Yes releases and kills
	@Test
	public void RowsOpenTheirScreensAndExitEnds() throws Exception {
		Class<?>[] next = { AcMain.class, AcMediaList.class, AcFavorite.class, AcMainHelp.class, AcAbout.class };
		for (int i = 0; i < next.length; i++) {
			AcMainCategory a = Launch();
			Row(a, i);
			Host.Next(a, (Class<Activity>) next[i]);
			// Live, pictures and favourites finish the menu; Help and About leave it open beneath
			// them.
			assertEquals(next[i].getSimpleName(), i < 3, a.isFinishing());
			if (i == 0)
				Host.Await(() -> CommonData.NodeList.size() > 0);
		}
		// With storage removed, the picture row shows sdcard_unavaible and the menu stays.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		AcMainCategory a = Launch();
		Row(a, 1);
		assertEquals(a.getString(R.string.sdcard_unavaible), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// No is clicked before Yes: after No the client stays and the process lives, while Yes
		// clears CommonData.playerclient and kills the process.
		for (int b : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
			Host.Click(a, R.id.btnExit);
			AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(a.getString(R.string.exit_info), Shadows.shadowOf(d).getMessage());
			d.getButton(b).performClick();
			ShadowLooper.idleMainLooper();
			boolean yes = b == AlertDialog.BUTTON_POSITIVE;
			assertEquals(yes, CommonData.playerclient == null);
			assertEquals(yes, ShadowProcess.wasKilled(Process.myPid()));
		}
	}
}
