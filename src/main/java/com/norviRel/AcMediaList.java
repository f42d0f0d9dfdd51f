/*
 * Lists the user's saved JPEG images or MP4 videos, chosen by the isImage intent extra, and opens
 * a tapped entry in an image detail screen or an external video player. onCreate shows a
 * non-cancelable busy dialog and starts a worker thread that makes sure the media directory
 * exists, scans it and fills data with placeholder items. The worker then posts INIT_LIST or
 * CREATE_FAILE to a handler created on the main thread, which builds the adapter, attaches the
 * list and dismisses the dialog. For images an AsyncTask then swaps each placeholder for a 50x50
 * thumbnail and refreshes the list after each one.
 */
package com.norviRel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class AcMediaList extends Activity {
	private ListView list;
	private List<MediaListItem> data = null;

	/**
	 * Message codes the loading thread sends to MyHandler.
	 */
	private final int INIT_LIST = 8888;
	private final int CREATE_FAILE = 8889;
	private MediaAdapter adapter;

	private Button btnBack, btnEdit;
	private TextView tvTitle;
	/**
	 * isEdit mirrors whether the adapter shows its edit state; the Edit button's label names the
	 * state the next tap switches to.
	 */
	private boolean isEdit = false;
	private boolean isImage = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_media_list);

		// Defaults to true, so a launch without the extra lists images.
		isImage = getIntent().getBooleanExtra("isImage", true);

		data = new ArrayList<MediaListItem>();
		data.clear();

		// Created on the main thread before the loader starts, so the worker can post to it and
		// handleMessage runs where views may be changed.
		handler = new MyHandler();

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		if (isImage)
			tvTitle.setText(R.string.main_category_image);
		else
			tvTitle.setText(R.string.main_category_video);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClick());
		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(new OnClick());

		dlgBusy = new ProgressDialog(this);
		dlgBusy.setCancelable(false);
		dlgBusy.setTitle(getString(R.string.loading_list));
		dlgBusy.setMessage(getString(R.string.wait_list));
		// Cannot be cancelled by the user; only MyHandler dismisses it, on both success and
		// failure.
		dlgBusy.show();

		LoadDataThread thread = new LoadDataThread();
		thread.start();
	}

	private Handler handler;
	private ProgressDialog dlgBusy;

	class LoadDataThread extends Thread {
		@Override
		public void run() {
			LoadMediaData();
		}
	}

	public class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				GoBack();
				break;
			case R.id.btnEdit:
				// adapter is null until INIT_LIST arrives and stays null after CREATE_FAILE, so
				// Edit does nothing in those cases.
				if (adapter == null)
					break;
				if (isEdit) {
					adapter.ShowFinishState();
					btnEdit.setText(R.string.edit);
					isEdit = false;
				} else {
					adapter.ShowEditState();
					btnEdit.setText(R.string.finish);
					isEdit = true;
				}
				break;
			}
		}
	}

	public void GoBack() {
		// The menu finished itself when it opened this list, so a new instance is started before
		// this one finishes.
		Intent intent = new Intent(this, AcMainCategory.class);
		startActivity(intent);
		finish();
	}

	public void OpenMp4(String fileName) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(fileName);
		// ACTION_VIEW with the video/mp4 type hands the file to another installed app for
		// playback.
		it.setDataAndType(uri, "video/mp4");
		startActivity(it);
	}

	public class ImageLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a background thread; each item's placeholder is replaced in place, and
			// publishProgress makes onProgressUpdate redraw the list on the main thread after
			// every thumbnail.
			for (int i = 0; i < data.size(); i++) {
				MediaListItem item = data.get(i);
				item.bmp = Utility.GetThumbImage(item.fileName, 50, 50);
				this.publishProgress();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			adapter.notifyDataSetChanged();
		}

	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == INIT_LIST) {
				if (isImage)
					adapter = new MediaAdapter(data, AcMediaList.this,
							Config.UserImageDir);
				else
					adapter = new MediaAdapter(data, AcMediaList.this,
							Config.UserVideoDir);
				if (data.size() == 0) {
					Toast.makeText(AcMediaList.this, R.string.none_files, Toast.LENGTH_SHORT)
							.show();
				}
				list = (ListView) findViewById(R.id.list);
				list.setAdapter(adapter);
				list.setOnItemClickListener(new OnItemClick());
				dlgBusy.dismiss();

				// Only images get real thumbnails; video items keep the video_thumb placeholder.
				if (isImage)
					new ImageLoadTask().execute();

			} else if (msg.what == CREATE_FAILE) {
				Toast.makeText(AcMediaList.this, "\u65e0\u6cd5\u521b\u5efa\u8bbf\u95eeSD\u5361\u5185\u5bb9", Toast.LENGTH_SHORT)
						.show();
				dlgBusy.dismiss();
			}

			super.handleMessage(msg);
		}
	}

	public void LoadMediaData() {
		List<String> files;
		if (isImage) {
			// Each branch returns right after a directory failure, so a single load sends either
			// CREATE_FAILE or INIT_LIST, never both.
			if (!LocalFile.CreateDirectory(Config.UserImageDir)) {
				handler.sendEmptyMessage(CREATE_FAILE);
				return;
			}
			files = LocalFile.GetMatchExtFiles(Config.UserImageDir, "jpeg");
		} else {
			if (!LocalFile.CreateDirectory(Config.UserVideoDir)) {
				handler.sendEmptyMessage(CREATE_FAILE);
				return;
			}
			files = LocalFile.GetMatchExtFiles(Config.UserVideoDir, "MP4");
		}
		for (int i = 0; i < files.size(); i++) {
			String fileName = files.get(i);
			// Keeps the text after the last slash as the shown name, e.g. /sd/user/a.jpeg gives
			// a.jpeg; a path with no slash is used whole, since lastIndexOf returns -1.
			String name = fileName.substring(fileName.lastIndexOf("/") + 1);
			Bitmap bitmap;
			if (isImage) {
				bitmap = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.icon);
			} else {
				bitmap = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.video_thumb);
			}
			AddPicture(bitmap, fileName, name);
		}
		// Sent only after every file has been added, so the adapter is built over the complete
		// list.
		Message msg = Message.obtain();
		msg.what = INIT_LIST;
		handler.sendMessage(msg);
	}

	public void AddPicture(Bitmap bmp, String fileName, String des) {
		MediaListItem item = new MediaListItem();
		item.bmp = bmp;
		item.fileName = fileName;
		item.description = des;
		data.add(item);
	}

	/**
	 * Compares paths ignoring case and returns the first match, or null when none matches.
	 */
	public MediaListItem GetItemByName(String fileName) {
		for (int i = 0; i < data.size(); i++) {
			MediaListItem item = data.get(i);
			if (item.fileName.equalsIgnoreCase(fileName)) {
				return item;
			}
		}
		return null;
	}

	class OnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (isImage) {
				Intent intent = new Intent(AcMediaList.this,
						AcImageDetail.class);
				// The position indexes data directly, since the adapter is built over the same
				// list.
				intent.putExtra("fileName", data.get(position).fileName);
				intent.putExtra("index", position);
				startActivity(intent);
			} else {
				OpenMp4(data.get(position).fileName);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back returns to the menu the same way as the Back button.
			GoBack();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
