/*
 * Drives the record-playback screens under Robolectric against the player SDK stubs. It walks the
 * device tree, picks date and time ranges, and searches. It filters the result list by a query key
 * and plays a file with pause, seek, step and replay. Small static helpers read a TextView, join a
 * list's row texts, click a row, and answer date or time pickers; each one idles the main looper
 * so posted work has run before the next assertion. The tests share static fields of CommonData
 * and AcSearchRecord, so what one step sets is what the screens opened next read.
 */
package com.norviRel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.*;

import com.Player.Source.TVideoFile;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class RecordPlaybackTest {
	Application app = RuntimeEnvironment.getApplication();

	@Rule
	public Host.Screens host = new Host.Screens();

	static String Text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Each row view is built through the adapter rather than read from the ListView's children, so
	 * rows are read even before layout. Every text is followed by a bar: an empty list gives ""
	 * and two rows give "a|b|".
	 */
	static String Rows(Activity a, int lv, int tv) {
		ListView l = a.findViewById(lv);
		String s = "";
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			s += ((TextView) l.getAdapter().getView(i, null, l).findViewById(tv)).getText() + "|";
		return s;
	}

	/**
	 * The position is passed as the id too. Idling afterwards lets anything the click posted run
	 * before the caller asserts.
	 */
	static void Row(Activity a, int lv, int i) {
		ListView l = a.findViewById(lv);
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * v is year, month 1-12 and day for a date button, or hour and minute for a time button. The
	 * month is made zero-based, so 2024, 5, 20 picks 20 May 2024. Both picker dialogs extend
	 * AlertDialog, which is why one cast reaches their positive button.
	 */
	static void Pick(Activity a, int btn, int... v) {
		Host.Click(a, btn);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof DatePickerDialog)
			((DatePickerDialog) d).updateDate(v[0], v[1] - 1, v[2]);
		else
			((TimePickerDialog) d).updateTime(v[0], v[1]);
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Gives the toast shown by the search, or null when the search started another activity
	 * instead. The reset keeps an earlier toast from being read again.
	 */
	static String Search(AcSearchRecord s) throws Exception {
		ShadowToast.reset();
		Host.Click(s, R.id.btnSearch);
		// Waits until one of the two outcomes appears, since the search result is not known to be
		// ready when the click returns.
		Host.Await(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(s).peekNextStartedActivity() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test // Tree -> AcSearchRecord -> AcSearchRecordResult -> AcVod, which plays again after the end
	public void RecordPlaybackFromTreeToPlayer() throws Exception {
		CommonData.InitClientPlayer("server.example", 8300, "demo_user", "PASSWORD_PLACEHOLDER", app);
		// LoginEx is positive only on success, so a rejected account stops the test here.
		assertTrue(CommonData.playerclient.LoginEx() > 0);
		CommonData.GetDataFromServer(CommonData.playerclient);
		AcRecordList r = Host.Open(AcRecordList.class, new Intent(app, AcRecordList.class));
		// top is the first level and gy the level under its first row. Each is checked again after
		// going back, so back must restore the same rows.
		String top = "贵阳市(2)|遵义市(2)|", gy = "南明区(2)|黔灵山|";
		assertEquals(top, Rows(r, R.id.lvLive, R.id.tvCaption));
		Row(r, R.id.lvLive, 0);
		assertEquals(gy, Rows(r, R.id.lvLive, R.id.tvCaption));
		Row(r, R.id.lvLive, 0);
		assertEquals("甲秀楼|花果园|", Rows(r, R.id.lvLive, R.id.tvCaption));
		Row(r, R.id.lvLive, 0);
		Host.Click(r, R.id.btnLiveBack);
		assertEquals(gy, Rows(r, R.id.lvLive, R.id.tvCaption));
		Host.Click(r, R.id.btnLiveBack);
		assertEquals(top, Rows(r, R.id.lvLive, R.id.tvCaption));
		Host.Click(r, R.id.btnLiveBack);
		Host.Next(r, AcMainCategory.class);
		AcSearchRecord s = Host.Next(r, AcSearchRecord.class);
		assertTrue(r.isFinishing());
		assertEquals("甲秀楼", Text(s, R.id.tvTitle));
		Pick(s, R.id.btnStartDate, 2024, 5, 20);
		Pick(s, R.id.btnEndDate, 2024, 5, 19);
		// A start on the 20th after an end on the 19th is refused with the start_big_end toast.
		assertEquals(s.getString(R.string.start_big_end), Search(s));
		Pick(s, R.id.btnEndDate, 2024, 5, 20);
		Pick(s, R.id.btnEndTime, 7, 0);
		// Ending at 07:00 on the same day finds nothing, as the day's files in this data start at
		// 08:00.
		assertEquals(s.getString(R.string.not_found_record), Search(s));
		Pick(s, R.id.btnEndTime, 12, 5);
		assertEquals("2024-05-20", Text(s, R.id.btnStartDate));
		// Ending at 12:05 overlaps both 08:00-08:30 and 12:00:00-12:00:10, so no toast is shown
		// and the result screen opens.
		assertNull(Search(s));
		AcSearchRecordResult l = Host.Next(s, AcSearchRecordResult.class);
		assertEquals("GY0001_20240520_080000|GY0001_20240520_120000|", Rows(l, R.id.lvResult, R.id.tvName));
		assertEquals("2024-05-20 08:00:00 - 08:30:00|2024-05-20 12:00:00 - 12:00:10|", Rows(l, R.id.lvResult, R.id.tvRange));
		Intent q = new Intent(app, AcSearchRecordResult.class).putExtra("query", "1200");
		// A screen opened with query "1200" keeps only the name containing that text.
		assertEquals("GY0001_20240520_120000|", Rows(Host.Open(AcSearchRecordResult.class, q), R.id.lvResult, R.id.tvName));
		Row(l, R.id.lvResult, 0);
		AcVod v = Host.Next(l, AcVod.class);
		SeekBar sb = v.findViewById(R.id.sbProgress);
		// The first file runs 08:00-08:30, i.e. 1800000 ms, shown as "30:0" and used as the seek
		// bar's maximum.
		Host.Await(() -> "30:0".equals(Text(v, R.id.total)) && sb.getProgress() > 0
				&& ((ImageView) v.findViewById(R.id.imgVod)).getDrawable() != null);
		assertEquals("甲秀楼", Text(v, R.id.tvTitle));
		assertEquals(1800000, sb.getMax());
		Host.Click(v, R.id.btnPause);
		// The sleep gives the player time to leave the playing state before the drag.
		Thread.sleep(300);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(sb).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(sb);
		// 600000 ms is 10 minutes, hence "10:0" below.
		sb.setProgress(600000);
		drag.onStopTrackingTouch(sb);
		Host.Await(() -> "10:0".equals(Text(v, R.id.current)));
		// While paused, 1.2 s of waiting must leave the position at 10:0.
		Thread.sleep(1200);
		ShadowLooper.idleMainLooper();
		assertEquals("10:0", Text(v, R.id.current));
		Host.Click(v, R.id.btnForward);
		Host.Await(() -> "10:10".equals(Text(v, R.id.current)));
		Host.Click(v, R.id.btnBackward);
		Host.Click(v, R.id.btnBackward);
		// A forward step adds 10 s (10:10); two backward steps take 20 s off, giving 9:50.
		Host.Await(() -> "9:50".equals(Text(v, R.id.current)));
		Host.Click(v, R.id.btnPause);
		// 9:50 is 590000 ms, so passing it shows playback runs again after the second pause click.
		Host.Await(() -> sb.getProgress() > 590000);
		drag.onStartTrackingTouch(sb);
		// Half a second before the 1800000 ms end, so playback soon reaches "30:0" and stops.
		sb.setProgress(1799500);
		drag.onStopTrackingTouch(sb);
		Host.Await(() -> "30:0".equals(Text(v, R.id.current)));
		Thread.sleep(600);
		Host.Click(v, R.id.btnPause);
		// Pressing play after the end restarts from the beginning, so progress is back under 5 s.
		Host.Await(() -> sb.getProgress() > 0 && sb.getProgress() < 5000);
		Host.Click(v, R.id.btnBack);
		assertTrue(v.isFinishing());
	}

	/**
	 * t holds start day, hour, minute and end day, hour, minute, all in May 2024. The result is
	 * the toast text, or the listed file names when the result screen opened.
	 */
	static String Found(AcSearchRecord s, int... t) throws Exception {
		Pick(s, R.id.btnStartDate, 2024, 5, t[0]);
		Pick(s, R.id.btnStartTime, t[1], t[2]);
		Pick(s, R.id.btnEndDate, 2024, 5, t[3]);
		Pick(s, R.id.btnEndTime, t[4], t[5]);
		String toast = Search(s);
		return toast != null ? toast : Rows(Host.Next(s, AcSearchRecordResult.class), R.id.lvResult, R.id.tvName);
	}

	@Test // rule: start after end refused (equal allowed); files overlapping the range are listed
	public void RangeRefusesStartAfterEndAndListsOverlaps() throws Exception {
		Intent i = new Intent(app, AcSearchRecord.class).putExtra("deviceId", "GY0001");
		AcSearchRecord s = Host.Open(AcSearchRecord.class, i);
		// 12:01 to 12:00 is refused.
		assertEquals(s.getString(R.string.start_big_end), Found(s, 20, 12, 1, 20, 12, 0));
		// Equal start and end are allowed; the 12:00:00 file is listed because its start equals
		// the range end.
		assertEquals("GY0001_20240520_120000|", Found(s, 20, 12, 0, 20, 12, 0));
		assertEquals("GY0001_20240520_080000|", Found(s, 20, 8, 15, 20, 8, 20));
		// A range across midnight lists files of both days, ordered by start.
		assertEquals("GY0001_20240520_180000|GY0001_20240521_090000|", Found(s, 20, 18, 30, 21, 9, 10));
	}

	static TVideoFile F(String name) {
		TVideoFile f = new TVideoFile();
		f.FileName = name;
		return f;
	}

	AcSearchRecordResult Query(String key) {
		return Host.Open(AcSearchRecordResult.class, new Intent(app, AcSearchRecordResult.class).putExtra("query", key));
	}

	@Test // rule: a letters-only key matches pinyin initials, any other key the name
	public void QueryMatchesNameOrPinyinInitials() {
		List<TVideoFile> all = new ArrayList<>(List.of(F("甲秀楼录像"), F("花果园录像"), F("GY0001_0800")));
		// Queries filter this list. The check after the loop shows that filtering leaves the
		// shared list at its three entries.
		AcSearchRecord.data = all;
		String[][] cases = { { "jxl", "甲秀楼录像|" }, { "HGY", "花果园录像|" }, { "录像", "甲秀楼录像|花果园录像|" },
				{ "01_", "GY0001_0800|" }, { "jx楼", "" }, { "gy", "花果园录像|GY0001_0800|" } };
		AcSearchRecordResult a = null;
		for (String[] c : cases)
			assertEquals(c[0], c[1], Rows(a = Query(c[0]), R.id.lvResult, R.id.tvName));
		assertEquals(app.getString(R.string.keyword) + "\"gy\"" + app.getString(R.string.search_result), Text(a, R.id.tvTitle));
		assertEquals(3, AcSearchRecord.data.size());
		// Row 1 of the "gy" result is GY0001_0800. The same object, not a copy, must reach
		// CommonData.VideoFile before AcVod starts.
		Row(a, R.id.lvResult, 1);
		assertSame(all.get(2), CommonData.VideoFile);
		assertEquals(AcVod.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test // rule: StreamData.GetFileTimeFormatstring gives minutes:seconds
	public void ProgressTextIsMinutesColonSeconds() {
		// 125000 ms is 2 min 5 s, giving "2:5": seconds are not zero-padded, 59999 truncates to
		// 0:59, and 3600000 stays "60:0" with no hours part.
		int[] ms = { 125000, 0, 59999, 60000, 3600000 };
		String[] text = { "2:5", "0:0", "0:59", "1:0", "60:0" };
		for (int i = 0; i < ms.length; i++) {
			StreamData.FileTime = ms[i];
			assertEquals(text[i], StreamData.GetFileTimeFormatstring());
		}
	}
}
