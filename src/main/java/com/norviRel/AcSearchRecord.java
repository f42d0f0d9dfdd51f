/*
 * Lets the user pick a start and an end date and time for one device, then searches its record
 * files on a worker thread. onCreate reads title and deviceId from the intent and sets start to
 * today at midnight and end to now. Each picker change edits start or end in place and refreshes
 * the button labels through ShowTime. Search runs the client search off the UI thread, stores the
 * result in the static data, and signals MyHandler. The handler closes the progress dialog, then
 * either shows a toast for an empty result or opens the result screen, which reads data.
 */
package com.norviRel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.Player.Source.TVideoFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Chooses a time span and searches the device's record files in it. The result goes to
 * AcSearchRecordResult through data.
 */
public class AcSearchRecord extends Activity
{
	/**
	 * Static so the result screen can read the list without it being passed through the intent;
	 * each search replaces it.
	 */
	public static List<TVideoFile> data = new ArrayList<TVideoFile>();

	private TextView tvTitle;
	private Button btnBack;
	private Button btnStartDate, btnStartTime, btnEndDate, btnEndTime;
	private Button btnSearch;
	private ProgressDialog pdSearch;
	private Handler handler;
	private String title;
	private String deviceId;
	private Calendar start;	//开始时间，默认今天00:00
	private Calendar end;	//结束时间，默认现在

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_search_record);

		title = getIntent().getStringExtra("title");
		deviceId = getIntent().getStringExtra("deviceId");
		end = Calendar.getInstance();
		start = Calendar.getInstance();
		// Example: opened at 14:35, start becomes today 00:00:00.000 and end stays today 14:35
		// with the current seconds.
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		handler = new MyHandler();
		InitView();
	}

	private void InitView()
	{
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		OnClick onClick = new OnClick();
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onClick);
		btnStartDate = (Button) findViewById(R.id.btnStartDate);
		btnStartDate.setOnClickListener(onClick);
		btnStartTime = (Button) findViewById(R.id.btnStartTime);
		btnStartTime.setOnClickListener(onClick);
		btnEndDate = (Button) findViewById(R.id.btnEndDate);
		btnEndDate.setOnClickListener(onClick);
		btnEndTime = (Button) findViewById(R.id.btnEndTime);
		btnEndTime.setOnClickListener(onClick);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(onClick);
		ShowTime();
	}

	//按钮上显示选中的日期和时间
	private void ShowTime()
	{
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat time = new SimpleDateFormat("HH:mm");
		btnStartDate.setText(date.format(start.getTime()));
		btnStartTime.setText(time.format(start.getTime()));
		btnEndDate.setText(date.format(end.getTime()));
		btnEndTime.setText(time.format(end.getTime()));
	}

	private void PickDate(final Calendar cal)
	{
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day)
			{
				// month is zero-based in both the dialog and Calendar, so it passes through
				// unchanged; the time of day is kept.
				cal.set(year, month, day);
				ShowTime();
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void PickTime(final Calendar cal)
	{
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener()
		{
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute)
			{
				cal.set(Calendar.HOUR_OF_DAY, hour);
				cal.set(Calendar.MINUTE, minute);
				// Seconds and milliseconds are cleared so the pick is an exact minute; picking
				// 09:30 for end gives 09:30:00.000.
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				ShowTime();
			}
		}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show();
	}

	public void Search()
	{
		// Equal times pass; only a start strictly later than end is rejected.
		if (start.after(end))
		{
			Toast.makeText(this, R.string.start_big_end, Toast.LENGTH_SHORT).show();
			return;
		}
		pdSearch = new ProgressDialog(this);
		// The dialog can't be cancelled, so no second search can start before the handler
		// dismisses it.
		pdSearch.setCancelable(false);
		pdSearch.setMessage(getString(R.string.searching));
		pdSearch.show();
		// The milliseconds are read on the UI thread before the thread starts, so later picker
		// edits don't change a running search.
		final long startMs = start.getTimeInMillis();
		final long endMs = end.getTimeInMillis();
		new Thread()
		{
			@Override
			public void run()
			{
				data = CommonData.playerclient.SearchRecordFile(deviceId, startMs, endMs);
				// The handler was created on the UI thread in onCreate, so the message is handled
				// there, where the dialog and toast may be touched.
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			pdSearch.dismiss();
			if (data.size() == 0)
			{
				Toast.makeText(AcSearchRecord.this, R.string.not_found_record, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(AcSearchRecord.this, AcSearchRecordResult.class);
			intent.putExtra("title", title);
			intent.putExtra("deviceId", deviceId);
			startActivity(intent);
		}
	}

	class OnClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnStartDate:
				PickDate(start);
				break;
			case R.id.btnStartTime:
				PickTime(start);
				break;
			case R.id.btnEndDate:
				PickDate(end);
				break;
			case R.id.btnEndTime:
				PickTime(end);
				break;
			case R.id.btnSearch:
				Search();
				break;
			}
		}
	}
}
