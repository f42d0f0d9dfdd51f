/*
 * Shows the top-level menu: a list whose rows start AcMain, the SD-card media list, AcFavorite,
 * help and about screens, plus an exit button. onCreate first sets up the per-user directories in
 * Config from the StreamData credentials, then wires the views, then turns the update result
 * carried by the launching intent into an optional update dialog. The Exit button and the Back key
 * both open the same confirmation dialog, whose positive answer releases the shared player client
 * and kills the process.
 */
package com.norviRel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

public class AcMainCategory extends Activity {

	private Button btnExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main_category);

		// Runs before InitView, so Config's user directories are set before any row can be tapped
		// and a screen that reads them is opened.
		Config.InitUserDir(StreamData.ServerAddress, StreamData.UserName,
				StreamData.Password);
		InitView();

		UpdateInfo info = new UpdateInfo();
		// Missing extras fall back to CONNECT_FAIL and version -1000, so a launch without update
		// data shows no dialog, because CheckUpdate only reacts to NEED_UPDATE.
		info.State=getIntent().getIntExtra("state", UpdateInfo.CONNECT_FAIL);
		info.Url=getIntent().getStringExtra("url");
		info.Log=getIntent().getStringExtra("log");
		info.Version=getIntent().getIntExtra("version",-1000);
		CheckUpdate(info);
	}

	private MainCategoryAdapter adapter;
	private ListView lv;

	public void InitView() {
		adapter = new MainCategoryAdapter(this);
		lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClick());

		btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new OnClick());
	}

	public class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ExitDialog();
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Replays the list's layout animation when the activity is shown again after being
		// stopped, for example on return from Help or About.
		lv.startLayoutAnimation();
	}

	public class OnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = null;
			// Positions above 4 leave intent null, so such a tap does nothing.
			switch (position) {
			case 0:
				intent = new Intent(AcMainCategory.this, AcMain.class);
				break;
			case 1:
				// The media list reads from the SD card, so without one a toast is shown and the
				// menu stays open without starting anything.
				if (Utility.isSDCardAvaible())
					intent = new Intent(AcMainCategory.this, AcMediaList.class);
				else {
					Toast.makeText(AcMainCategory.this, R.string.sdcard_unavaible, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				break;
			case 2:
				intent = new Intent(AcMainCategory.this, AcFavorite.class);
				break;
			case 3:
				intent = new Intent(AcMainCategory.this, AcMainHelp.class);
				break;
			case 4:
				intent = new Intent(AcMainCategory.this, AcAbout.class);
				break;
			}
			if (intent != null) {
				startActivity(intent);
				// The menu is finished, so returning needs a new AcMainCategory, as
				// AcMediaList.GoBack starts. Help and About only finish on Back, so the menu stays
				// under them.
				if (position < 3)
					finish();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is consumed and returns true; every other key returns false here without
		// reaching the superclass.
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ExitDialog();
			handled = true;
			break;
		}
		return handled;
	}

	protected void ExitDialog() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(getResources().getString(R.string.exit));
		ab.setMessage(getResources().getString(R.string.exit_info));
		ab.setPositiveButton(getResources().getString(R.string.positive),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Releases the shared player client before the process is killed, and
						// clears the static field so it holds no released object.
						if (CommonData.playerclient != null) {
							CommonData.playerclient.Realse();
							CommonData.playerclient = null;
						}
						Process.killProcess(Process.myPid());
					}
				});
		ab.setNegativeButton(getResources().getString(R.string.negative),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		ab.create().show();
	}

	public void CheckUpdate(UpdateInfo info) {
		int version = -1;
		// Holds the version the user chose not to be reminded about; with nothing saved, version
		// stays -1.
		String code = Utility.ReadLocal(this, "UpdateLog", "NotRemindVersion");
		if (code == null)
			version = -1;
		else {
			version = Integer.parseInt(code);
		}
		// Example: an offer of version 12 is suppressed when 12 is stored and shown when 11 or
		// nothing is stored, so skipping one version still lets a later one through.
		if ((info.State == UpdateInfo.NEED_UPDATE) && (info.Version != version)) {
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle(R.string.update);
			ab.setMessage(info.Log);
			ab.setPositiveButton(R.string.ok, new OnDialogClick(this, info.Url,
					info.Version));
			// A null listener lets Cancel just dismiss the dialog.
			ab.setNegativeButton(R.string.cancel, null);
			ab.setNeutralButton(R.string.no_remind, new OnDialogClick(this,
					info.Url, info.Version));
			ab.create().show();
		}
	}

	/**
	 * One class serves both the OK and the no-remind buttons and tells them apart by the which
	 * argument; each instance keeps the URL and version of the offer it was built for.
	 */
	class OnDialogClick implements DialogInterface.OnClickListener {
		private Context context;
		private String remoteUrl;
		private int version;

		public OnDialogClick(Context context, String remoteUrl, int version) {
			this.context = context;
			this.remoteUrl = remoteUrl;
			this.version = version;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				UpdateTask task = new UpdateTask(context, remoteUrl);
				task.execute();
			} else if (which == DialogInterface.BUTTON_NEUTRAL) {
				// Saving the offered version makes later CheckUpdate calls skip exactly this
				// version.
				Utility.WriteLocal(AcMainCategory.this, "UpdateLog",
						"NotRemindVersion", String.valueOf(this.version));
				Toast.makeText(AcMainCategory.this, R.string.use_in_option,
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}
