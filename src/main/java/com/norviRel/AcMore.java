/*
 * Shows a menu of rows that start AcLogin, AcOption, AcNew, AcMainHelp and AcAbout, show a version
 * message, or ask to exit. Every row and the exit button share one OnClick that dispatches on the
 * view id. The exit dialog releases the shared player client and kills the process, in the same
 * order as the main category menu. An OnBackReceiver is built in InitView to show a confirmation
 * dialog for any broadcast it receives, and onDestroy tries to unregister it.
 */
package com.norviRel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class AcMore extends Activity {

	private RelativeLayout llLogin;
	private RelativeLayout llModify;
	private RelativeLayout llVersion;
	private RelativeLayout llNew;
	private RelativeLayout llHelp;
	private RelativeLayout llAbout;
	private Button btnExit;
	private OnBackReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_more);

		InitView();
	}

	public void InitView() {
		// One listener instance serves all seven clickable views.
		OnClick onClick = new OnClick();
		llLogin = (RelativeLayout) findViewById(R.id.llLogin);
		llLogin.setOnClickListener(onClick);
		llModify = (RelativeLayout) findViewById(R.id.llModify);
		llModify.setOnClickListener(onClick);
		llVersion = (RelativeLayout) findViewById(R.id.llVersion);
		llVersion.setOnClickListener(onClick);
		llNew = (RelativeLayout) findViewById(R.id.llNew);
		llNew.setOnClickListener(onClick);
		llHelp = (RelativeLayout) findViewById(R.id.llHelp);
		llHelp.setOnClickListener(onClick);
		llAbout = (RelativeLayout) findViewById(R.id.llAbout);
		llAbout.setOnClickListener(onClick);
		btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(onClick);

		receiver = new OnBackReceiver();
	}
	
	public class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnExit:
				ExitDialog();
				break;
			case R.id.llLogin:
				startActivity(new Intent(AcMore.this, AcLogin.class));
				break;
			case R.id.llModify:
				startActivity(new Intent(AcMore.this, AcOption.class));
				break;
			case R.id.llVersion:
				// Shows a fixed message without checking any server.
				Toast.makeText(AcMore.this, R.string.newest_version, Toast.LENGTH_SHORT)
						.show();
				break;
			case R.id.llNew:
				startActivity(new Intent(AcMore.this, AcNew.class));
				break;
			case R.id.llHelp:
				startActivity(new Intent(AcMore.this, AcMainHelp.class));
				break;
			case R.id.llAbout:
				startActivity(new Intent(AcMore.this, AcAbout.class));
				break;
			}
		}
	}

	private void ExitDialog() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(getResources().getString(R.string.exit));
		ab.setMessage(getResources().getString(R.string.exit_info));
		ab.setPositiveButton(getResources().getString(R.string.positive),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Releases and clears the shared player client first, then ends the whole
						// process.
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

	class OnBackReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any intent delivered here triggers the dialog; the intent's contents are not read.
			Utility.ShowConfirmDialog(AcMore.this);
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that isn't
			// registered; catching it lets super.onDestroy still run.
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// the receiver is never registered
		}
		super.onDestroy();
	}
}
