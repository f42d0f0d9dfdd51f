package com.norviRel;

/**
 * One favourite: route is the "###" route, as AcLive.Favorite stores it.
 */
public class FavoriteListItem
{
	public String route;
	public String deviceId;
	public boolean isSupportPTZ;
}
