/*
 * Robolectric tests for browsing pictures and recordings saved on the card. Each test writes files
 * under Config.UserImageDir or Config.UserVideoDir, including subfolders. It then opens the media
 * list from menu row 1, or opens a detail screen directly with an index. List contents are read by
 * building each adapter row with getView, not from the on-screen children. The tests cover storage
 * that is unavailable, thumbnails, deleting from the list and from the detail screens with
 * wrap-around, and the extension rules of LocalFile.GetMatchExtFiles.
 */
package com.norviRel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	@Rule
	public Host.Screens host = new Host.Screens();

	/**
	 * Pictures are written as a real 120x90 JPEG so thumbnails can decode them. Videos get 64 zero
	 * bytes, since their row picture comes from a resource.
	 */
	private static File Put(String path, boolean jpeg) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			if (jpeg)
				Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
			else
				o.write(new byte[64]);
		}
		return f;
	}

	/**
	 * The adapter is set only after the files are loaded off the main thread, so the helper waits
	 * for it.
	 */
	private static ListView Loaded(AcMediaList a) throws Exception {
		ListView lv = (ListView) a.findViewById(R.id.list);
		Host.Await(() -> lv.getAdapter() != null);
		return lv;
	}

	/**
	 * A null convertView makes the adapter build a fresh row from its current data, so rows read
	 * after a delete reflect the new list.
	 */
	private static View Row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	/**
	 * Each name is prefixed with "|", so an empty list gives "" and three files give "|a|b|c".
	 */
	private static String Names(ListView lv) {
		String s = "";
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			s += "|" + ((TextView) Row(lv, i).findViewById(R.id.tvName)).getText();
		return s;
	}

	private static Bitmap Thumb(ListView lv, int i) {
		return ((BitmapDrawable) ((ImageView) Row(lv, i).findViewById(R.id.img)).getDrawable()).getBitmap();
	}

	private static AcMediaList OpenFromMenu() {
		AcMainCategory menu = Host.Open(AcMainCategory.class, new Intent());
		ListView lv = (ListView) menu.findViewById(R.id.lv);
		lv.performItemClick(Row(lv, 1), 1, 1);
		return Host.Next(menu, AcMediaList.class);
	}

	private static String Info(Activity a) {
		return ((TextView) a.findViewById(R.id.tvInfo)).getText().toString();
	}

	private static String Text(Activity a, int id) {
		return a.getString(id);
	}

	// Menu picture row (Edit without a list when the folder can't be made), list with thumbnails, edit-delete, detail, delete to empty, back.
	@Test
	public void PicturesOnTheCard() throws Exception {
		AcMainCategory menu = Host.Open(AcMainCategory.class, new Intent());
		// With storage removed, tapping the picture row must only toast and start nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ListView lv = (ListView) menu.findViewById(R.id.lv);
		lv.performItemClick(Row(lv, 1), 1, 1);
		assertEquals(Text(menu, R.string.sdcard_unavaible), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A plain file is created where the picture folder's parent should be, so the folder
		// cannot be made. Edit is then clicked on a list that has no data.
		File user = new File(Config.UserImageDir).getParentFile();
		user.getParentFile().mkdirs();
		user.createNewFile();
		AcMediaList none = OpenFromMenu();
		Host.Await(() -> !ShadowDialog.getLatestDialog().isShowing());
		Host.Click(none, R.id.btnEdit);
		// Removing the blocking file lets the next open create the folder, which is empty and
		// toasts none_files.
		assertTrue(user.delete());
		AcMediaList list = OpenFromMenu();
		assertEquals("", Names(Loaded(list)));
		assertEquals(Text(list, R.string.none_files), ShadowToast.getTextOfLatestToast());
		String d = Config.UserImageDir;
		File a = Put(d + "a.jpeg", true), b = Put(d + "r1/b.jpeg", true), c = Put(d + "r1/r2/c.jpeg", true);
		// GregorianCalendar months start at 0, so month 4 appears as 5 in the detail text.
		b.setLastModified(new GregorianCalendar(2024, 4, 20, 8, 9, 5).getTimeInMillis());
		Host.Click(list, R.id.btnBack);
		Host.Next(list, AcMainCategory.class);
		list = OpenFromMenu();
		ListView rows = Loaded(list);
		assertEquals("|a.jpeg|b.jpeg|c.jpeg", Names(rows));
		File[] files = { a, b, c };
		for (int i = 0; i < 3; i++) {
			int n = i;
			// Thumbnails load asynchronously; a bitmap whose shadow description names the file
			// shows it was decoded from that file.
			Host.Await(() -> shadowOf(Thumb(rows, n)).getDescription().contains(files[n].getPath()));
		}
		// The 120-pixel-wide JPEG is shown as a 50-pixel-wide thumbnail.
		assertEquals(50, Thumb(rows, 0).getWidth());
		Host.Click(list, R.id.btnEdit);
		Row(rows, 0).findViewById(R.id.btnDelete).performClick();
		assertFalse(a.exists());
		assertEquals("|b.jpeg|c.jpeg", Names(rows));
		rows.performItemClick(Row(rows, 0), 0, 0);
		AcImageDetail img = Host.Next(list, AcImageDetail.class);
		assertEquals(b.getPath(), img.getIntent().getStringExtra("fileName"));
		assertEquals(0, img.getIntent().getIntExtra("index", -1));
		// The directory is shown relative to the picture folder, and time parts carry no leading
		// zeros.
		assertEquals(Text(img, R.string.file_name) + ":b.jpeg\n" + Text(img, R.string.date) + ":2024-5-20 8:9:5\n"
				+ Text(img, R.string.dirctory) + ":r1/b.jpeg", Info(img));
		Host.Click(img, R.id.btnDelete);
		assertFalse(b.exists());
		// After a delete, the detail screen moves on to the next file in the list.
		assertTrue(Info(img), Info(img).endsWith(":r1/r2/c.jpeg"));
		assertEquals(Text(img, R.string.delete_success), ShadowToast.getTextOfLatestToast());
		Host.Click(img, R.id.btnDelete);
		assertFalse(c.exists());
		// Deleting the last remaining picture hides the delete button, picture, thumbnail strip
		// and info panel.
		for (int id : new int[] { R.id.btnDelete, R.id.imgDetail, R.id.gaThumb, R.id.rlInfo })
			assertEquals(View.INVISIBLE, img.findViewById(id).getVisibility());
		Host.Click(img, R.id.btnBack);
		assertEquals("", Names(Loaded(Host.Next(img, AcMediaList.class))));
	}

	// A recording plays with its information, Delete moves to the next, Back lists the videos, a row views the video.
	@Test
	public void VideosOnTheCard() throws Exception {
		Host.Open(AcMainCategory.class, new Intent());
		String d = Config.UserVideoDir;
		File a = Put(d + "a.mp4", false), b = Put(d + "r1/b.MP4", false), c = Put(d + "r1/c.mp4", false);
		b.setLastModified(new GregorianCalendar(2024, 4, 21, 9, 0, 7).getTimeInMillis());
		// Index 1 is b, the second file in the listing a, r1/b, r1/c.
		AcVideoDetail v = Host.Open(AcVideoDetail.class, new Intent().putExtra("index", 1));
		ShadowVideoView vv = shadowOf((VideoView) v.findViewById(R.id.vvRecord));
		assertEquals(b.getPath(), vv.getVideoPath());
		assertEquals(ShadowVideoView.START, vv.getCurrentVideoState());
		assertEquals("文件名: b.MP4\n日期: 2024-5-21 9:0:7\n目录: r1/b.MP4", Info(v));
		Host.Click(v, R.id.btnDelete);
		assertFalse(b.exists());
		assertEquals(c.getPath(), vv.getVideoPath());
		assertTrue(Info(v), Info(v).endsWith("目录: r1/c.mp4"));
		Host.Click(v, R.id.btnBack);
		Intent back = shadowOf(v).peekNextStartedActivity();
		// Back passes isImage=false, so the list it opens shows recordings.
		assertFalse(back.getBooleanExtra("isImage", true));
		AcMediaList list = Host.Next(v, AcMediaList.class);
		ListView rows = Loaded(list);
		assertEquals(Text(list, R.string.main_category_video), ((TextView) list.findViewById(R.id.tvTitle)).getText());
		assertEquals("|a.mp4|c.mp4", Names(rows));
		assertEquals(R.drawable.video_thumb, shadowOf(Thumb(rows, 1)).getCreatedFromResId());
		// A video row is not shown in the app; it is handed to another app through ACTION_VIEW
		// with the mp4 type and the file path.
		rows.performItemClick(Row(rows, 1), 1, 1);
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/mp4", view.getType());
		assertEquals(c.getPath(), view.getData().toString());
	}

	// Rule: GetMatchExtFiles walks subdirectories, matches the extension in any case, only after the last dot.
	@Test
	public void MatchExtFiles() throws Exception {
		String r = Files.createTempDirectory("media").toString() + "/";
		// Besides three true matches in nested folders, the names hold "mp4" without a dot,
		// without being the last extension, or as a folder name; none of those may match "mp4".
		for (String n : new String[] { "x.mp4", "s/y.MP4", "s/t/z.Mp4", "mp4", "clipmp4", "mp4.txt", "a.mp4.jpeg", "d.mp4/w.jpeg" })
			Put(r + n, false);
		for (String ext : new String[] { "MP4", "mp4" })
			assertEquals(Arrays.asList(r + "s/t/z.Mp4", r + "s/y.MP4", r + "x.mp4"), LocalFile.GetMatchExtFiles(r, ext));
		// d.mp4 is a folder, so it is searched into rather than matched, and its jpeg is found.
		assertEquals(Arrays.asList(r + "a.mp4.jpeg", r + "d.mp4/w.jpeg"), LocalFile.GetMatchExtFiles(r, "jpeg"));
		assertNull(LocalFile.GetMatchExtFiles(r + "missing", "mp4"));
		// A missing root and a root that is a file both give null, not an empty list.
		assertNull(LocalFile.GetMatchExtFiles(r + "x.mp4", "mp4"));
	}

	// Rule: list rows delete their own file; picture and video detail wrap to the first after deleting the last.
	@Test
	public void DeletePaths() throws Exception {
		Host.Open(AcMainCategory.class, new Intent());
		String d = Config.UserImageDir;
		File a = Put(d + "a.jpeg", true), b = Put(d + "r/b.jpeg", true), c = Put(d + "r/c.jpeg", true);
		AcMediaList list = Host.Open(AcMediaList.class, new Intent());
		ListView rows = Loaded(list);
		Host.Click(list, R.id.btnEdit);
		// Both row views are built before any delete. Deleting through r2 and then r0 removes c
		// and a, which shows each button deletes the file of its own row, not the file now at that
		// position.
		View r0 = Row(rows, 0), r2 = Row(rows, 2);
		assertEquals(View.VISIBLE, r2.findViewById(R.id.btnDelete).getVisibility());
		r2.findViewById(R.id.btnDelete).performClick();
		r0.findViewById(R.id.btnDelete).performClick();
		assertFalse(a.exists() || c.exists());
		assertTrue(b.exists());
		assertEquals("|b.jpeg", Names(rows));
		Host.Click(list, R.id.btnEdit);
		// Leaving edit mode hides the row delete buttons completely.
		assertEquals(View.GONE, Row(rows, 0).findViewById(R.id.btnDelete).getVisibility());
		Put(d + "a.jpeg", true);
		// With a.jpeg written again, index 1 is r/b, the last file, so deleting it wraps round to
		// a.jpeg.
		AcImageDetail img = Host.Open(AcImageDetail.class, new Intent().putExtra("index", 1));
		Host.Click(img, R.id.btnDelete);
		assertFalse(b.exists());
		assertTrue(Info(img), Info(img).endsWith(":a.jpeg"));
		d = Config.UserVideoDir;
		File v1 = Put(d + "1.mp4", false), v2 = Put(d + "2.mp4", false);
		// Index 1 is 2.mp4, the last recording; after deleting it, playback wraps to 1.mp4.
		AcVideoDetail v = Host.Open(AcVideoDetail.class, new Intent().putExtra("index", 1));
		Host.Click(v, R.id.btnDelete);
		assertFalse(v2.exists());
		assertEquals(v1.getPath(), shadowOf((VideoView) v.findViewById(R.id.vvRecord)).getVideoPath());
	}
}
