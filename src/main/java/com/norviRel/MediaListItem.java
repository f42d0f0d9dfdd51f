/*
 * Mutable holder for one media list entry; bmp starts null and isShowDelete starts false.
 */
package com.norviRel;

import android.graphics.Bitmap;

public class MediaListItem {
	public String fileName;
	public Bitmap bmp=null;
	public String description;
	public boolean isShowDelete=false;

}
