/*
 * Result of an update check; State stays CONNECT_FAIL until a check sets it.
 */
package com.norviRel;

public class UpdateInfo {

	public final static int NEED_UPDATE = -200;
	public final static int LATEST_VERSTION = -300;
	public final static int CONNECT_FAIL = -100;
	
	public int State = CONNECT_FAIL;
	public String Url = null;
	public  int Version = -100000;
	public String Log = "";
	
}
