package com.norviRel;

/**
 * One group of the XML list, filled by OperateXML.
 */
public class GroupItem
{
	public String id;
	public String name;
	public String parentid;
	public String remark;
}
