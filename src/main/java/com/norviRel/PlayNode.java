/*
 * Wraps a copy of an SDK tree node together with tree-view state (selection, route, level, child
 * count), helpers that read device flags from the node, and fetching of a per-device map image.
 * The constructor deep-copies the node, so later changes to the SDK's node are not seen here.
 * getMapImage serves the cached file when allowed; otherwise it downloads the device image, falls
 * back to the default image, and writes whichever succeeded into the cache directory. Most
 * accessors read node directly, so a PlayNode made with the no-argument constructor throws on them
 * until node is set.
 */
package com.norviRel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.Player.Core.PlayerClient;
import com.Player.Source.TFileListNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PlayNode {
	public static final int MAIN_STREAM = 0;
	public static final int	SUB_STREAM = 1;
	
	public boolean isSelected = false;	//当前节点状态
	public TFileListNode  node = null;		//SDK 节点
	private String  route = null;		//该节点的节点路径
	/**
	 * Stays -1 until setLevel is called.
	 */
	private int level = -1;				//第几级节点.
	private int childrenCount = 0;		//子节点个数
	/**
	 * Separate from the node's dwLatitude and dwLongitude, which getLat and getLon return; nothing
	 * in this class assigns these.
	 */
	public double lat;
	public double lon;
	public boolean hasLat = false;
	public boolean hasLon = false;
	private boolean childrenHasLatLon = false;
	
	public PlayNode() {
	}
	
	public PlayNode(TFileListNode node) {
		this.node = DeepCopy(node);
	}
	
	/**
	 * Reads the whole HTTP response into memory and decodes it. Returns null on any network error,
	 * and also when the bytes are not an image, since decodeByteArray gives null then.
	 */
	public Bitmap DownloadMapImage(boolean defaultImage)
	{
		String url = null;
		if (defaultImage)
		{
			url = getDefaultMapImageUrl();
		}
		else
		{
			url = getMapImageUrl();
		}
		Bitmap bmp = null;
		byte [] buffer = new byte[1024];
		int length = 0;
		int nDownCount = 0;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream(); 
		try {
			System.out.println("下载图片：" + url);
			URL u = new URL(url);
			HttpURLConnection http = (HttpURLConnection) u.openConnection();
			http.getContentLength();
			InputStream in = http.getInputStream();
			while((length = in.read(buffer)) != -1)
			{
				if (length > 0)
				{
					outStream.write(buffer, 0 , length);
					nDownCount += length; 
				}
			}
			in.close();
			
			byte [] bitmapData = outStream.toByteArray();
			bmp = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
		} catch (Exception e) {
			System.out.println("下载出错：" + e.getMessage());
			e.printStackTrace();
		}
		
		return bmp;
		
	}
	
	public String getMapImagePath()
	{
		return "/sdcard/MEyeHKS/Cache/";
	}
	
	public String getMapImageUrl()
	{
		return "http://maps.vendor.example:8080/mappic/" + this.node.sDevId + ".png";		
	}

	public String getDefaultMapImageUrl()
	{
		return "http://maps.vendor.example:8080/mappic/0000.png";		
	}

	
	public String getMapImageName()
	{
		// Slashes are removed to make one flat file name, so a/b/1.png becomes ab1.png.
		return getMapImageUrl().replace("/", "");
	}

	public void SaveImageAsCache(String localFile, Bitmap bmp)
	{
		try {
			LocalFile.CreateDirectory(getMapImagePath());
			FileOutputStream outstream;
		
			outstream = new FileOutputStream(localFile);
		
			// PNG is lossless, so the quality argument is ignored; any failure, including a null
			// bmp, is only printed.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, outstream); 
			outstream.close(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Bitmap getMapImage(boolean useCache)
	{
		String localFile = getMapImagePath() + getMapImageName();
		File file = new File(localFile);
		Bitmap bmp = null;
		// The cache is read only when the file exists and useCache is true; otherwise a fresh
		// download replaces it.
		if (file.exists() && useCache)
		{
			bmp = BitmapFactory.decodeFile(localFile);
		}
		else
		{
			bmp = DownloadMapImage(false);
			if (bmp == null)
			{
				// When the device image cannot be fetched, the default image is cached under the
				// device's file name, so later cached reads return the default.
				bmp = DownloadMapImage(true);
			}
			if (bmp != null)
			{
				SaveImageAsCache(localFile, bmp);
			}
		}
		return bmp;
	}
	
	public void setChildrenHasLatLon(boolean hasLatLon)
	{
		this.childrenHasLatLon = hasLatLon;
	}
	
	public boolean getChilderHasLatLon()
	{
		return false;
	}
	
	public long getLon()
	{
		return this.node.dwLongitude;
	}
	
	public long getLat()
	{
		return this.node.dwLatitude;
	}
	
	public boolean IsPurchase()
	{
		boolean bPurchase = false;
		// Scans only the first iDevPopNum entries; true when any of them equals 0x3c.
		for (int i = 0; i < node.iDevPopNum; i++)
		{
			if (node.ucDevPopTable[i] == 0x3c)
			{
				bPurchase = true;
				break;
			}
		}
		return bPurchase;
	}
	
	public String getPurchaseInfo(PlayerClient client)
	{
		String szPurchase = "";
		// A prompt id of zero or less skips the client lookup; a null message becomes an empty
		// string, so callers never get null.
		if (node.iPromptId > 0)
		{
			szPurchase = client.GetMessage(node.iPromptId);
		}

		if (szPurchase != null)
		{
			System.out.println("购买提示信息:" + szPurchase);
		}
		else
		{
			System.out.println("无购买提示信息");
			szPurchase = "";
		}
		
		return szPurchase;

	}
	
	public boolean isOnline()
	{
		if (node.ucDevState == 1)
			return true;
		return false;
	}
	
	public boolean HasLatLon()
	{
		if (1 == node.ucIfLongLat)
			return true;
		return false;
	}
	
	public boolean IsSupportPtz()
	{
		if (1 == node.ucIfPtz)
			return true;
		return false;
	}
	public boolean IsDirectory()
	{
		if (node.iNodeType == NodeType.DIRECTORY)
		{
			return true;
		}
		
		return false;
	}
	
	public int getLevel()
	{
		return level;
	}
	
	public int getChildrenCount()
	{
		return childrenCount;
	}
	
	public void setChildrenCount(int childrenCount)
	{
		this.childrenCount = childrenCount;
	}
	
	public String getName()
	{
		return this.node.sNodeName;
	}
	
	public String getDeviceId()
	{
		return node.sDevId;
	}
	
	public int getParentId()
	{
		return node.dwParentNodeId;
	}
	
	/**
	 * The pop table gets a fresh array of iDevPopNum entries, so changes to the copy's table never
	 * reach the source; the source table must hold at least that many entries.
	 */
	public TFileListNode DeepCopy(TFileListNode node)
	{
		TFileListNode temp = new TFileListNode();
		temp.dwNodeId = node.dwNodeId;
		temp.dwParentNodeId = node.dwParentNodeId;
		temp.iNodeType = node.iNodeType;
		temp.sDevId = node.sDevId;
		temp.sNodeName = node.sNodeName;
		temp.ucIfLongLat = node.ucIfLongLat;
		temp.dwLatitude = node.dwLatitude;
		temp.dwLongitude = node.dwLongitude;
		temp.ucDevState = node.ucDevState;
		temp.ucIfPtz = node.ucIfPtz;
		temp.iDevPopNum = node.iDevPopNum;
		temp.ucDevPopTable = new byte[temp.iDevPopNum];
		for (int i= 0; i < node.iDevPopNum;i++)
		{
			temp.ucDevPopTable[i] = node.ucDevPopTable[i];
		}
		temp.iPromptId = node.iPromptId;
		return temp;
	}
	
	public String getRoute()
	{
		return route;
	}
	
	public void setRoute(String route)
	{
		this.route = route;
	}
	
	public void setLevel(int level)
	{
		this.level = level;
	}
	
	/**
	 * Only name, device id and route are set; the other node fields keep what new TFileListNode()
	 * gives them, and level stays -1.
	 */
	public static PlayNode CreateSimplePlayNode(String Name,String devId,String route)
	{
		PlayNode playNode = new PlayNode();
		TFileListNode  node = new TFileListNode();
		node.sNodeName = Name;
		node.sDevId = devId;
		playNode.node = node;
		playNode.setRoute(route);
		return playNode;
	}
	
	

}
