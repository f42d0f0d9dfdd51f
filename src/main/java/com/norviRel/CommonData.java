/*
 * Holds static state shared by the screens: one player client, the node tree fetched from it, and
 * the lists passed between screens. GetDataFromServer builds NodeList, giving each node a level, a
 * "###" route and a children count. GetList and GetParent read that list. GetChildrenListHasLanLon
 * also reads it and fills MapList.
 */
package com.norviRel;

import android.content.Context;

import com.Player.Core.PlayerClient;
import com.Player.Source.TFileListNode;
import com.Player.Source.TVideoFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data shared by the screens: the player client and the node tree read from it.
 */
public class CommonData
{
	public static PlayerClient playerclient = new PlayerClient();
	public static boolean IsTest = false;
	public static volatile List<PlayNode> NodeList = new ArrayList<PlayNode>();	//全部节点
	public static List<PlayNode> MapList = new ArrayList<PlayNode>();	//有经纬度的设备
	public static List<PlayNode> PlayList = new ArrayList<PlayNode>();	//播放列表
	public static String VideoDeviceId;
	public static TVideoFile VideoFile;

	public static void InitClientPlayer(String address, int port, String user, String pwd, Context c)
	{
		// The server parameters are only stored here; a new client is created only when the field
		// is null.
		if (playerclient == null)
			playerclient = new PlayerClient();
		playerclient.SetServerParam(address, port, user, pwd);
	}

	/**
	 * 从客户端取节点列表，算出层次、路径和子节点数
	 */
	public static void GetDataFromServer(PlayerClient c)
	{
		List<PlayNode> nodes = new ArrayList<PlayNode>();
		Map<Integer, PlayNode> map = new HashMap<Integer, PlayNode>();
		List<TFileListNode> list = c.GetNodeList();
		for (int i = 0; i < list.size(); i++)
		{
			PlayNode node = new PlayNode(list.get(i));
			// A parent is found only if it came earlier in the list. A child listed before its
			// parent, or with an unknown parent, becomes a level 0 root whose route is just its
			// own name.
			PlayNode parent = map.get(node.getParentId());
			if (node.getParentId() == 0 || parent == null)
			{
				node.setLevel(0);
				node.setRoute(node.getName());
			}
			else
			{
				node.setLevel(parent.getLevel() + 1);
				// Example: root "A" with child "B" gives B level 1 and route "A###B", and A's
				// children count becomes 1.
				node.setRoute(parent.getRoute() + "###" + node.getName());
				parent.setChildrenCount(parent.getChildrenCount() + 1);
			}
			map.put(node.node.dwNodeId, node);
			nodes.add(node);
		}
		NodeList = nodes;	//读者只看到旧的或完整的新树
	}

	//某一层某个父节点下的节点
	public static List<PlayNode> GetList(int level, int parentId)
	{
		List<PlayNode> list = new ArrayList<PlayNode>();
		for (int i = 0; i < NodeList.size(); i++)
		{
			PlayNode node = NodeList.get(i);
			if (node.getLevel() == level && node.getParentId() == parentId)
				list.add(node);
		}
		return list;
	}

	private static PlayNode GetNode(int id)
	{
		// Linear scan; the first node with the id wins.
		for (int i = 0; i < NodeList.size(); i++)
		{
			if (NodeList.get(i).node.dwNodeId == id)
				return NodeList.get(i);
		}
		return null;
	}

	//节点id的上一级节点，顶层时为null
	public static PlayNode GetParent(int id)
	{
		PlayNode node = GetNode(id);
		if (node == null || node.getParentId() == 0)
			return null;
		return GetNode(node.getParentId());
	}

	/**
	 * 把节点下有经纬度的设备放入MapList（设备时就是它自己）
	 */
	public static void GetChildrenListHasLanLon(PlayNode node)
	{
		// Cleared first, so MapList holds only the result of the latest call.
		MapList.clear();
		if (!node.IsDirectory())
		{
			if (node.HasLatLon())
				MapList.add(node);
			return;
		}
		for (int i = 0; i < NodeList.size(); i++)
		{
			PlayNode temp = NodeList.get(i);
			if (!temp.IsDirectory() && temp.HasLatLon() && IsUnder(temp, node.node.dwNodeId))
				MapList.add(temp);
		}
	}

	//temp是否在目录id之下
	private static boolean IsUnder(PlayNode temp, int id)
	{
		PlayNode p = GetNode(temp.getParentId());
		while (p != null)
		{
			if (p.node.dwNodeId == id)
				return true;
			// Walks up until a top node (parent id 0) or an id not in the list. For a device under
			// C under B under A, asking for A checks C, then B, then A.
			p = p.getParentId() == 0 ? null : GetNode(p.getParentId());
		}
		return false;
	}

	//非目录节点
	public static List<PlayNode> getPlayList(List<PlayNode> list)
	{
		List<PlayNode> temp = new ArrayList<PlayNode>();
		for (int i = 0; i < list.size(); i++)
		{
			if (!list.get(i).IsDirectory())
				temp.add(list.get(i));
		}
		return temp;
	}

	public static int getIndex(List<PlayNode> list, String devId)
	{
		for (int i = 0; i < list.size(); i++)
		{
			if (list.get(i).getDeviceId().equals(devId))
				return i;
		}
		// Also returns 0 when no node matches, so a miss looks the same as a match on the first
		// item.
		return 0;
	}

	public static boolean ModifyUserPwd(String user, String old, String newPwd)
	{
		return playerclient.ModifyPwd(user, old, newPwd) == 0;
	}
}
