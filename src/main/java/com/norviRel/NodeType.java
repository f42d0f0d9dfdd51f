/*
 * Integer codes telling a directory node from the two device kinds.
 */
package com.norviRel;

public class NodeType {
	//目录
	public final static int DIRECTORY=0;
	//dvr设备
	public final static int DVR=1;
	//摄像头设备
	public final static int CAMERA=2;
}
