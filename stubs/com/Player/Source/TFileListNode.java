// Stand-in for the player SDK's node record: a plain holder of one node of the platform file.
package com.Player.Source;

public class TFileListNode {
	public int dwNodeId;
	public int dwParentNodeId;	// 0 at the top
	public int iNodeType;		// 0 directory, 1 DVR, 2 camera
	public String sDevId;
	public String sNodeName;
	public byte ucIfLongLat;	// 1 = has coordinates
	public long dwLatitude;		// degrees * 1E6
	public long dwLongitude;
	public byte ucDevState;		// 1 online
	public byte ucIfPtz;		// 1 PTZ
	public int iDevPopNum;
	public byte[] ucDevPopTable;
	public int iPromptId;
}
