/*
 * Shows the login screen, validates the server address and credentials, and logs in on a
 * background thread before opening AcMain. onCreate fills the fields from the saved config file
 * and StreamData, then may log in at once when the launching intent asks for it. Login and
 * LoginTest each start a thread that creates CommonData.playerclient, calls LoginEx, fetches node
 * data on success and saves the login to XML. The thread then posts a code to handler, which
 * dismisses the shared progressDialog. On LOGIN_OK it copies the fields into StreamData and starts
 * AcMain; otherwise it shows the error text and allows a new attempt.
 */
package com.norviRel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.RandomAccessFile;

public class AcLogin extends Activity 
{	
	public final static String ADDRESS = "www.video-service.example";
	public final static int PORT = 8300;
	public final static String USER = "apptest";
	public final static String PWD = "apptest";
	public static final int CONNECT_FAIL = 	-1;
	public static final int DES = -2;
	public static final int OK = 1024;

	private Button btnTest;
	private Button mLogin,mCancel;
	private EditText txtAddress, txtUserName, txtPassword, txtDomain;
	private TextView IMSI_Text,tvVersion;
	private CheckBox cbRemeber; 
	private String mUserID, mPassword, mAddress, mDomain;
	private String imsi = null;
	private boolean isCancel=false;
	/**
	 * Guards against starting a second login thread while one is running; Login sets it and
	 * handler clears it on both outcomes.
	 */
	boolean Islogining = false;
	/**
	 * Created by the login thread before it posts to handler, so the success branch can read its
	 * fields for the AcMain extras.
	 */
	private UpdateInfo info = null;
	public static String currentIP, currentPort, currentCaption, currentDeviceID, currentChannelIndex;
	public static boolean isLiveListRefresh = true;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login);	
		CommonData.IsTest = false;
		isCancel=false;
		txtAddress = (EditText) findViewById(R.id.tvAddress);
		txtUserName = (EditText) findViewById(R.id.userid);
		txtPassword = (EditText) findViewById(R.id.password);
		IMSI_Text = (TextView) findViewById(R.id.imsi);
		cbRemeber = (CheckBox) findViewById(R.id.cbRemeber);
		tvVersion = (TextView)findViewById(R.id.tvVersion);
		tvVersion.setText(getString(R.string.version) + ":" + Utility.GetVersionName(this) + "\n\n" + getString(R.string.login_tip));
		txtDomain = (EditText) findViewById(R.id.txtDomain);
		// Values from the config file reach StreamData first and are then copied into the member
		// strings and edit fields below, so the file must be parsed before those copies.
		ConfigXml tmpXml = new ConfigXml();
		try 
		{
			File file = new File(StreamData.ConfigXmlname);
			if (file.exists()) 
			{
				String xmlStr = tmpXml.getXml(StreamData.ConfigXmlname);
				tmpXml.parseXml(xmlStr);
				StreamData.ServerAddress = tmpXml.server;
				StreamData.UserName = tmpXml.username;
				StreamData.Password = tmpXml.password;
				StreamData.Domain = tmpXml.domain;
				cbRemeber.setChecked(tmpXml.rememberPassword);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		StreamData.ServerAddress = "www.video-service.example";
		mAddress = StreamData.ServerAddress;
		mUserID = StreamData.UserName;
		mPassword = StreamData.Password;
		mDomain = StreamData.Domain;

		txtUserName.setText(mUserID);
		txtPassword.setText(mPassword);
		txtDomain.setText(mDomain);
		mLogin = (Button) findViewById(R.id.btn_login);
		mCancel = (Button) findViewById(R.id.cancel);
		btnTest = (Button) findViewById(R.id.btnTest);
		txtAddress.setText(mAddress);
		if (StreamData.mContext == null)
			StreamData.mContext = this;
		TelephonyManager mTelephonyMgr = (TelephonyManager) (StreamData.mContext
				.getSystemService(Context.TELEPHONY_SERVICE));
		// getSubscriberId can return null, for example with no SIM, so a fixed placeholder is used
		// and the label never shows null.
		imsi = mTelephonyMgr.getSubscriberId();
		if (imsi == null)
			imsi = "000000000000";
		if (IMSI_Text != null) 
			IMSI_Text.setText("IMSI:" + imsi);
		
		mLogin.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{  
				CommonData.IsTest = false;
				Login();
			}
		});
		
	
		mCancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{			
				isCancel=true;
				finish();
			}
		});
		btnTest.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				CommonData.IsTest = true;
				LoginTest();
			}
		});
		// Runs after the password field is filled, so an unchecked remember box blanks the
		// password that was just loaded.
		CheckRemeberPassword();
		// May start a login at once, so it runs only after all listeners and fields are set up.
		CheckIsCall();
		// When both fields still hold the built-in test account, they are cleared, so that account
		// never shows as the user's own login.
		if (txtUserName.getEditableText().toString().trim().equals("apptest")) 
			if (txtPassword.getEditableText().toString().trim().equals("apptest")) 
			{
				txtUserName.setText("");
				txtPassword.setText("");
			}		
	}
	
	void OnDestroy() 
	{
		if (CommonData.playerclient != null) 
		{
			CommonData.playerclient.Realse();
			CommonData.playerclient = null;
		}

		super.onDestroy();

		StreamData.oldurl = "";
		StreamData.oldvodurl = "";
	}
	/**
	 * Writes a one-element XML file holding server, user, password, domain and the remember flag;
	 * htmlEncode escapes quotes and ampersands so a value cannot break the attribute syntax.
	 */
	private void SaveLoginInfotoXml(String userName,String password)
	{
		String xmlStr = "<root>"+'\n'
						+"<Item server=\""+TextUtils.htmlEncode(StreamData.ServerAddress)
						+"\" username=\""+TextUtils.htmlEncode(userName)
						+"\" password=\""+TextUtils.htmlEncode(password)
						+"\" domain=\""+TextUtils.htmlEncode(StreamData.Domain)
						+"\" remember=\""+cbRemeber.isChecked()
						+"\"/>"+'\n'
						+"</root>";
		try
		{
		File file = new File(StreamData.ConfigXmlname);
		// The file is deleted and recreated because RandomAccessFile writes from offset 0 without
		// truncating, so a shorter new XML would otherwise leave old trailing bytes.
		if(file.exists())
			file.delete();
		file.createNewFile();
		RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
		try
		{
			randomFile.write(xmlStr.getBytes(), 0, xmlStr.getBytes().length);
		}
		finally
		{
			randomFile.close();
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs once at startup: the password is always saved, and this only decides whether it is
	 * shown again.
	 */
	private void CheckRemeberPassword(){
		if (!cbRemeber.isChecked())
			txtPassword.setText("");
	}
	
	@Override
	public boolean onSearchRequested(){
		return false;
	}
	
	/**
	 * Trims the address, user and domain fields in place, then rejects an empty address or a
	 * malformed one with a toast. A value with letters, such as "cam.example:80", skips the IP
	 * check and only its port part must pass isValidNumber; a value with no letters must also pass
	 * IsIllegalIPAddress.
	 */
	public boolean CheckInput() 
	{
		Resources res = getResources();
		String msg;
		txtAddress.setText(txtAddress.getText().toString().trim());
		txtUserName.setText(txtUserName.getText().toString().trim());
		txtDomain.setText(txtDomain.getText().toString().trim());
		if (txtAddress.getText().toString().trim().equals("")) 
		{
			msg = res.getString(R.string.enter_server_address);
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		} 
		else if (!IsContainLetter(txtAddress.getText().toString().trim()) && IsIllegalIPAddress(txtAddress.getText().toString().trim())
				|| txtAddress.getText().toString().contains(":") && !Utility.isValidNumber(txtAddress.getText().toString().split(":", -1)[1])) 
		{
			msg = res.getString(R.string.malformat_address);
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
		else
			return true;
		return false;
	}
	
	public boolean IsIllegalIPAddress(String ip){
		boolean result = true;
		if (ip.contains(":")){
			String[] str = ip.split(":", -1);
			if (Utility.isValidIP(str[0]) && Utility.isValidNumber(str[1]))
				result = false;
		}else{
			if (Utility.isValidIP(ip))
				result = false;
		}
		return result;
	}
	public boolean IsContainLetter(String s) 
	{
		boolean found = false;
		String lower = s.toLowerCase();
		for (int i = 0; i < lower.length(); i++) 
		{
			if (lower.charAt(i) >= 'a' && lower.charAt(i) <= 'z') 
			{
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**如果来自呼叫页面，直接登陆*/
	@Override
	protected void onNewIntent(Intent intent) 
	{
		// getIntent would otherwise still return the intent that first started the activity, so
		// CheckIsCall would read stale extras.
		setIntent(intent);
		CheckIsCall();
		
		super.onNewIntent(intent);
	}
	
	/**检查是否调用呼叫指挥平台*/
	public void CheckIsCall()
	{
		// An intent with isCall true fills all four fields from its extras and logs in without
		// user input.
		Intent intent = getIntent();
		boolean isCall = intent.getBooleanExtra("isCall", false);
		System.out.println("isCall-->" + isCall);
		if(isCall)
		{
			txtAddress.setText(intent.getStringExtra("address"));
			txtUserName.setText(intent.getStringExtra("user"));
			txtPassword.setText(intent.getStringExtra("password"));
			txtDomain.setText(intent.getStringExtra("domain"));
			Login();	
		}
	}
	
	public void Login()
	{	
		// Does nothing on bad input or while a login is already running, so repeated taps start no
		// extra threads.
		if (!CheckInput() ||Islogining)
			return;
		Islogining = true;
		progressDialog = android.app.ProgressDialog.show(this, getText(R.string.loading), getText(R.string.loadingText), true, false);
		String s = txtAddress.getText().toString();
		if (!s.contains(":"))
		{
			s += ":"+PORT;
			txtAddress.setText(s);
		}
		new Thread()
		{
			@Override
			public void run() 
			{
				String[] parts = txtAddress.getText().toString().split(":");
				String address = parts[0];
				int port = Integer.parseInt(parts[1]);
				String userName = txtUserName.getText().toString();
				String pwd = txtPassword.getText().toString();
				StreamData.UserName = userName;
				StreamData.Password = pwd;
				String imsi = Utility.GetIMSI(AcLogin.this);
				CommonData.InitClientPlayer(address, port, userName, pwd, AcLogin.this);
				int result = CommonData.playerclient.LoginEx();
				System.out.println(result);
				if (result > 0) 
				{
					System.out.println("登陆成功");
					CommonData.GetDataFromServer(CommonData.playerclient);
					if (CommonData.NodeList.size() == 0) 
						System.out.println("获取数据失败");
					else
						System.out.println("获取数据成功");
				} 
				else 
				{
					System.out.println("登陆失败");
				}
				// The UpdateInfo passed to AcMain is built here with Version -300 whatever the
				// login result.
				info = new UpdateInfo();
				info.Version = -300;
				// Saves the entered credentials before the result is checked, so failed attempts
				// are written too.
				SaveLoginInfotoXml(userName, pwd);
				// Any nonzero result posts the player's last error code; only zero posts LOGIN_OK.
				if (result != 0) 
					handler.sendEmptyMessage(CommonData.playerclient.GetLastErrorEx());
				else
					handler.sendEmptyMessage(LoginStateCode.LOGIN_OK);
			}
		}.start();
	}
	/**
	 * Static and shared by Login and LoginTest; each posts exactly one message, and handleMessage
	 * dismisses the dialog, so every show has a matching dismiss.
	 */
	static ProgressDialog progressDialog;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if (msg.what != LoginStateCode.LOGIN_OK) {
				String des = LoginStateCode.GetDes(msg.what, AcLogin.this);
				System.out.println("GetLastErrorEx():"
						+ CommonData.playerclient.GetLastErrorEx());
				Toast.makeText(AcLogin.this, des, Toast.LENGTH_SHORT).show();
				Islogining = false;
			} else {
				// The StreamData values are the ones Config.InitUserDir and later screens read, so
				// they are copied before AcMain starts.
				StreamData.ServerAddress = txtAddress.getText().toString();
				StreamData.UserName = txtUserName.getText().toString();
				StreamData.Password = txtPassword.getText().toString();
				StreamData.Domain = txtDomain.getText().toString();
				Config.InitUserDir(StreamData.ServerAddress, StreamData.UserName, StreamData.Password);
				isLiveListRefresh = false;
				Intent intent = new Intent(AcLogin.this,AcMain.class );
				intent.putExtra("url", info.Url);
				intent.putExtra("state", info.State);

				intent.putExtra("version", info.Version);

				intent.putExtra("log", info.Log);
				intent.putExtra("select", true);

				startActivity(intent);
				Islogining = false;
				finish();
			}

		}
	};
	
	/**
	 * Same flow as Login but with the fixed test server, port and account, with no input check and
	 * no Islogining guard, and it posts OK rather than LOGIN_OK when the result is zero.
	 */
	public void LoginTest() 
	{
		progressDialog = android.app.ProgressDialog.show(this,
				getText(R.string.loading), getText(R.string.loadingText), true,
				false);

		new Thread() 
		{
			@Override
			public void run() 
			{
				StreamData.UserName = USER;
				StreamData.Password = PWD;

				CommonData.InitClientPlayer(ADDRESS, PORT, USER, PWD, AcLogin.this);
				int result = CommonData.playerclient.LoginEx();
				System.out.println(result);
				if (result > 0) 
				{
					System.out.println("登陆成功");
					CommonData.GetDataFromServer(CommonData.playerclient);
					if (CommonData.NodeList.size() == 0)
						System.out.println("获取数据失败");
					else
						System.out.println("获取数据成功");
				} 
				else
				{
					System.out.println("登陆失败");
				}
				info = new UpdateInfo();
				info.Version = -300;
				SaveLoginInfotoXml(USER, PWD);
				if (result != 0) 
					handler.sendEmptyMessage(CommonData.playerclient.GetLastErrorEx());
				else
					handler.sendEmptyMessage(OK);
			}
			
		}.start();
	}
}
