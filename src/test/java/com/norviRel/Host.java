package com.norviRel;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part, as a phone gives it to the app: the ActivityGroup flag, a mounted SD card, the
 * login file in the app's data directory, and a fresh copy of the sample platform for each test.
 */
public class Host {
	public static File platform;
	static final List<ActivityController<?>> opened = new ArrayList<>();

	public static void Start() throws Exception {
		FakeFeatureFlagsImpl f = new FakeFeatureFlagsImpl();
		f.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", f);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		android.content.Context app = RuntimeEnvironment.getApplication();
		StreamData.ConfigXmlname = new File(app.getDataDir(), "ConfigXml.xml").getPath();
		new File(StreamData.ConfigXmlname).delete();
		platform = File.createTempFile("platform", ".xml");
		Files.copy(new File("stubs/platform.xml").toPath(), platform.toPath(), StandardCopyOption.REPLACE_EXISTING);
		System.setProperty("player.platform", platform.getPath());
		// the app's static state lives as long as the process, which a test does not
		CommonData.playerclient = new com.Player.Core.PlayerClient();
		CommonData.NodeList.clear();
		CommonData.MapList.clear();
		CommonData.PlayList.clear();
		AcLogin.isLiveListRefresh = true;
		StreamData.ServerAddress = "";
		StreamData.UserName = "";
		StreamData.Password = "";
	}

	/** Runs the main looper until the condition holds (the app's threads post to it). */
	public static void Await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	public static <T extends Activity> T Open(Class<T> c, Intent intent) {
		ActivityController<T> ac = Robolectric.buildActivity(c, intent);
		opened.add(ac);
		return ac.setup().get();
	}

	/**
	 * Starts the host before a test and destroys the screens it opened after it, so that no
	 * screen's thread posts into the next test.
	 */
	public static class Screens extends ExternalResource {
		@Override
		protected void before() throws Exception {
			Start();
		}

		@Override
		protected void after() {
			for (int i = opened.size() - 1; i >= 0; i--)
				try { opened.get(i).destroy(); } catch (Throwable ignored) {}
			opened.clear();
		}
	}

	/** The activity that the given one asked to start next, started for real. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T Next(Activity from, Class<T> c) {
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(c.getName()))
			throw new AssertionError("expected " + c.getSimpleName() + " but got " + next);
		return Open(c, next);
	}

	/** An activity embedded in AcMain's container. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T Embedded(ActivityGroup group, Class<T> c) {
		return (T) group.getLocalActivityManager().getActivity(c.getName());
	}

	public static void Click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		ShadowLooper.idleMainLooper();
	}
}
