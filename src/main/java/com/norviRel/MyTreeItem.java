/*
 * Package-private data holder for a tree node's string attributes, its coordinates, and flags
 * recording whether each coordinate was obtained.
 */
package com.norviRel;

final class MyTreeItem {
	String parentid = "";
	String caption;
	String address;
	String yt;
	String p2paddress;
	String comment;
	String route="这是路径";
	String isptz;
	String la;
	String rtspaddress;
	String status;
	String mt;
	String linktype;
	String devicetype;
	public double lat;
	public double lon;
	// 是否经纬度获取完整
	boolean hasLat=false;
	boolean hasLon=false;
}
