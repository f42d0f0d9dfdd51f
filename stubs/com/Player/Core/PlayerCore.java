// Stand-in for the player SDK's player: a plain camera that makes small Bitmaps (device id, time,
// pan/tilt/zoom; for playback the file name and position) about 5 times a second and shows them
// in the ImageView. Live state comes from the platform file (see Platform). A recording is a plain
// stand-in container: the frames' JPEG bytes appended one after another, not a real MP4.
package com.Player.Core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import com.Player.Source.TVideoFile;

public class PlayerCore {
	private volatile String devId;
	private volatile ImageView view;
	private volatile String albumPath, videoPath;
	private volatile int state = 0;	// 0 ready, 1 playing, 2 stopped, 3 connect fail, 4 connecting, 6 paused
	private volatile int pan, tilt, zoom, focus, iris;
	private volatile boolean snapPicture, snapVideo;
	private volatile File videoFile;
	private volatile TVideoFile file;	// null when live
	private volatile long position;	// playback position, ms
	private volatile int generation;	// a frame thread runs while its generation is current
	private final List<long[]> frames = new ArrayList<long[]>();	// {time, bytes} of recent frames

	public PlayerCore(Context context) {
	}

	public void InitParam(String devId, int channel, ImageView view) {
		this.devId = devId;
		this.view = view;
		file = null;
	}

	public void SetAlbumPath(String dir) {
		albumPath = dir;
	}

	public void SetVideoPath(String dir) {
		videoPath = dir;
	}

	public int GetPlayerState() {
		return state;
	}

	public void Play() {
		if (state == 6 && file != null)
			state = 1;
		else
			Start();
	}

	public void PlayFile(TVideoFile file) {
		this.file = file;
		position = 0;
		Start();
	}

	public void Pause() {
		if (state == 1)
			state = 6;
	}

	public synchronized void Stop() {
		generation++;
		snapVideo = false;
		state = 2;
	}

	public int GetFileTime() {
		TVideoFile f = file;
		return f == null ? 0 : (int) (f.EndTime - f.StartTime);
	}

	public int GetCurrentFileTime() {
		return (int) position;
	}

	public void SeekFile(int ms) {
		position = Math.max(0, Math.min(ms, GetFileTime()));
	}

	public void SetPtz(byte cmd, int speed) {
		switch (cmd) {
		case 9: tilt++; break;
		case 10: tilt--; break;
		case 11: pan--; break;
		case 12: pan++; break;
		case 6: zoom++; break;
		case 5: zoom--; break;
		case 7: focus++; break;
		case 8: focus--; break;
		case 13: iris++; break;
		case 14: iris--; break;
		}
	}

	public void SetSnapPicture(boolean on) {
		snapPicture = on;
	}

	public void SetSnapVideo(boolean on) {
		if (on) {
			File dir = new File(videoPath);
			dir.mkdirs();
			videoFile = new File(dir, Stamp() + ".mp4");
			try { videoFile.createNewFile(); } catch (Exception e) {}
		}
		snapVideo = on;
	}

	public boolean GetIsSnapVideo() {
		return snapVideo;
	}

	public int GetPlayFrameRate() {
		return (int) Recent()[0];
	}

	public int GetFrameBitRate() {
		return (int) (Recent()[1] * 8 / 1000);
	}

	// {frames, bytes} of the last second
	private long[] Recent() {
		long now = System.currentTimeMillis(), n = 0, bytes = 0;
		synchronized (frames) {
			while (!frames.isEmpty() && frames.get(0)[0] < now - 1000)
				frames.remove(0);
			for (long[] f : frames) {
				n++;
				bytes += f[1];
			}
		}
		return new long[] { n, bytes };
	}

	private static String Stamp() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	// the state is set only by the thread of the current generation
	private synchronized boolean Set(int gen, int s) {
		if (gen == generation)
			state = s;
		return gen == generation;
	}

	private synchronized void Start() {
		final int gen = ++generation;
		state = 4;
		if (file != null && position >= GetFileTime())
			position = 0;
		Thread t = new Thread() {
			public void run() {
				try {
					Thread.sleep(300);
					if (!Set(gen, file == null && !Platform.Online(devId) ? 3 : 1) || state == 3)
						return;
					long last = System.currentTimeMillis();
					while (gen == generation) {
						long now = System.currentTimeMillis();
						if (file != null && state == 1) {
							position = Math.min(position + now - last, GetFileTime());
							if (position >= GetFileTime()) {
								Set(gen, 2);
								return;
							}
						}
						last = now;
						if (state == 1)
							Frame();
						Thread.sleep(200);
					}
				} catch (Exception e) {
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	private void Frame() throws Exception {
		final Bitmap bmp = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawColor(Color.rgb(40, 60, 80));
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setTextSize(12);
		TVideoFile f = file;
		if (f == null) {
			c.drawText(String.valueOf(devId), 6, 20, p);
			c.drawText(Platform.FormatTime(System.currentTimeMillis()), 6, 40, p);
		} else {
			c.drawText(String.valueOf(f.FileName), 6, 20, p);
			c.drawText(Platform.FormatTime(f.StartTime + position), 6, 40, p);
			c.drawText(position / 1000 + "s / " + GetFileTime() / 1000 + "s", 6, 60, p);
		}
		c.drawText("P" + pan + " T" + tilt + " Z" + zoom + " F" + focus + " I" + iris, 6, 80, p);
		// the scene, a yellow square, moves against the camera's pan and tilt
		int sx = Math.floorMod(76 - pan * 4, 152), sy = Math.floorMod(56 + tilt * 4, 112);
		for (int i = 0; i < 64; i++)
			bmp.setPixel(sx + i % 8, sy + i / 8, Color.YELLOW);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
		byte[] jpeg = out.toByteArray();
		synchronized (frames) {
			frames.add(new long[] { System.currentTimeMillis(), jpeg.length });
		}
		if (snapPicture) {
			snapPicture = false;
			new File(albumPath).mkdirs();
			Write(new File(albumPath, Stamp() + ".jpeg"), jpeg, false);
		}
		if (snapVideo)
			Write(videoFile, jpeg, true);
		final ImageView v = view;
		if (v != null)
			v.post(new Runnable() {
				public void run() {
					v.setImageBitmap(bmp);
				}
			});
	}

	private static void Write(File f, byte[] data, boolean append) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f, append)) {
			out.write(data);
		}
	}
}
