/*
 * One row of a flattened tree: visibility, depth, route, and a group or item reference.
 */
package com.norviRel;

final class UnitItem 
{
	//是否隐藏
	boolean isHide = false;
	
	//是否是目录
	boolean isDir = false;
	
	String route;
	
	int level = 0;
	
	//节点指针 
	GroupItem Gitem = null;
	MyTreeItem Titem = null;
}
