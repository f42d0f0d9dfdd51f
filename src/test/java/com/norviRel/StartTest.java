package com.norviRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/** Job 1: the launcher shows the top menu; its rows open their screens; Exit asks, then ends. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() throws Exception {
		Host.Start();
	}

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
}
