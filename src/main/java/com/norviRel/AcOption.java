/*
 * Shows a screen for changing a user's password and for requesting a forgotten one. Save checks
 * the four text fields, shows a progress dialog the user cannot cancel, and starts ModifyThread,
 * which calls CommonData.ModifyUserPwd off the UI thread and posts MODIFY_OK or MODIFY_FAIL to
 * MyHandler. Forget sends the user name on its own thread, disables its button and starts
 * CountThread, which posts one COUNT message per second. MyHandler runs these messages on the
 * thread that built it, so it alone closes the dialog, shows toasts and changes the button.
 */
package com.norviRel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class AcOption extends Activity  {

	private Button btnLogin;
	private Button btnLeftOption;
	private Button btnSave;
	private Button btnForget;
	private EditText txtUserName;
	private EditText txtOldPassword;
	private EditText txtNewPassword;
	private EditText txtConfirmPassword;
	private ProgressDialog pdLoading;
	/**
	 * Built with no Looper argument inside InitView, called from onCreate, so it is bound to the
	 * main thread; background threads must post through it rather than touch views.
	 */
	private MyHandler handler;
	/**
	 * The three codes have distinct values so handleMessage can tell the two save results apart
	 * from the countdown ticks.
	 */
	private final int MODIFY_OK=1;
	private final int MODIFY_FAIL=2;
	private final int COUNT=3;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.ac_option);
		InitView();
	}
	public void InitView(){
		btnLogin=(Button)findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new OnLogin());
		btnLeftOption=(Button)findViewById(R.id.btnLeftOption);
		btnLeftOption.setOnClickListener(new OnLeft());
		btnSave=(Button)findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new OnSave());
		btnForget=(Button)findViewById(R.id.btnForget);
		btnForget.setOnClickListener(new OnForget());
		
		txtUserName=(EditText)findViewById(R.id.txtUser);
		txtOldPassword=(EditText)findViewById(R.id.txtOldPassword);
		txtNewPassword=(EditText)findViewById(R.id.txtNewPassword);
		txtConfirmPassword=(EditText)findViewById(R.id.txtConfirm);
		
		// The password fields start empty each time the screen is created; the user name field is
		// left as the layout sets it.
		txtOldPassword.setText("");
		txtNewPassword.setText("");
		txtConfirmPassword.setText("");
		handler=new MyHandler();
	}
	class OnForget implements OnClickListener{

		@Override
		public void onClick(View v) {
			// A blank or spaces-only name stops here, before any request is sent or the countdown
			// starts.
			if(txtUserName.getText().toString().trim().equals("")){
				Toast.makeText(AcOption.this, R.string.enter_user_name, Toast.LENGTH_SHORT).show();
				return;
			}
			// The request runs on a new thread because it is a network call; the toast below
			// appears at once, without waiting for the call to finish.
			new Thread(){
				public void run()
				{
					CommonData.playerclient.CLTForgetPwd("www.pwdserver.example", 8300, txtUserName.getText().toString().trim());
				}
			}.start();
			Toast.makeText(AcOption.this, R.string.sms_later, Toast.LENGTH_LONG).show();
			// The button stays disabled until the handler sees the last COUNT tick, so repeated
			// taps cannot queue more requests.
			btnForget.setEnabled(false);
			new CountThread().start();
		}
		
	}
	public class CountThread extends Thread
	{
		public void run()
		{
			// Sends arg1 = 1, 2, … TotalSencod, one per second. With 30, the final tick carries 30
			// about 30 seconds in. If the sleep is interrupted, that tick is still sent.
			for (int i = 1; i <= TotalSencod; i++) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = Message.obtain();
				msg.arg1 = i;
				msg.what = COUNT;
				handler.sendMessage(msg);
			}
		}
	}
	class OnSave implements OnClickListener{

		@Override
		public void onClick(View v) {
			// ShowLoading must run before the thread starts, so pdLoading already exists when the
			// handler dismisses it.
			if(CheckInput()){
				ShowLoading();
				new ModifyThread().start();
			}
		}
		
	}
	class OnLeft implements OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
		
	}
	class OnLogin implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Opens the login screen and closes this one, so Back from login does not return here.
			Intent i=new Intent(AcOption.this,AcLogin.class);
			startActivity(i);
			finish();
		}
		
	}	
	/**
	 * 检查输入
	 */
	private boolean CheckInput(){
		// The checks run in order and only the first failure is shown. The confirm field is
		// compared with the new password after trimming, so "abc " and "abc" count as equal.
		boolean ret=false;
		
		if(txtUserName.getText().toString().trim().equals("")){
			Toast.makeText(this, R.string.enter_user_name, Toast.LENGTH_SHORT).show();	
		}
		else if(txtOldPassword.getText().toString().trim().equals("")){
			Toast.makeText(this, this.getResources().getString(R.string.enter_old), Toast.LENGTH_SHORT).show();
		}else if(txtNewPassword.getText().toString().trim().equals("")){
			Toast.makeText(this, this.getResources().getString(R.string.enter_new), Toast.LENGTH_SHORT).show();
		}else if(txtConfirmPassword.getText().toString().trim().equals("")){
			Toast.makeText(this, this.getResources().getString(R.string.enter_confirm), Toast.LENGTH_SHORT).show();
		}else if(!txtConfirmPassword.getText().toString().trim().equals(txtNewPassword.getText().toString().trim())){
			Toast.makeText(this, this.getResources().getString(R.string.different_password), Toast.LENGTH_SHORT).show();
		}else
			ret=true;
		return ret;	
	}
	public class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == MODIFY_OK) {
				pdLoading.dismiss();
				Toast.makeText(AcOption.this, R.string.modify_pwd_ok, Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == MODIFY_FAIL) {
				pdLoading.dismiss();
				String error = getString(R.string.server_fail);
				Toast.makeText(AcOption.this, error, Toast.LENGTH_LONG).show();
			}
			else if (msg.what == COUNT) {
				// The button shows the seconds elapsed, not the seconds remaining: "1", then "2",
				// up to "30".
				btnForget.setText(msg.arg1+ "");
				if (msg.arg1 == TotalSencod)
				{
					btnForget.setEnabled(true);
					btnForget.setText(R.string.forget_password);
				}
			}
		}
	}
	public class ModifyThread extends Thread
	{
		public void run(){
			// The trimmed values are read here, on the worker thread, and match what CheckInput
			// checked.
			String userName=txtUserName.getText().toString().trim();
			String newPwd=txtNewPassword.getText().toString().trim();
			String old=txtOldPassword.getText().toString().trim();
			if(CommonData.ModifyUserPwd(userName,old,newPwd)){
				handler.sendEmptyMessage(MODIFY_OK);
			}else{
				handler.sendEmptyMessage(MODIFY_FAIL);
			}
		}
	}
	/**
	 * The length of the Forget countdown in one-second ticks; it is also the arg1 value that
	 * re-enables the button.
	 */
	private int TotalSencod=30;
	public void ShowLoading(){
		// A new dialog is made for each save; it cannot be cancelled, so it stays up until a
		// result message arrives.
		pdLoading=new ProgressDialog(this);
		pdLoading.setCancelable(false);
		pdLoading.setTitle(getString(R.string.modify));
		pdLoading.setMessage(this.getString(R.string.modifying_pwd));
		pdLoading.show();
	}
	@Override
	public boolean onSearchRequested() { 
	    return false; 
	}
}
