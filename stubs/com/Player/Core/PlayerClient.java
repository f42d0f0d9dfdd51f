// Stand-in for the player SDK's client: a plain login, node list, message, password and record
// search over the platform file (see Platform).
package com.Player.Core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.Player.Source.TFileListNode;
import com.Player.Source.TVideoFile;

public class PlayerClient {
	private volatile String user;
	private volatile String password;
	private volatile boolean login = false;
	private volatile int lastError = 0;

	public PlayerClient() {
	}

	public void SetServerParam(String address, int port, String user, String password) {
		this.user = user;
		this.password = password;
	}

	// >0 on success; on failure the negative error code
	public int LoginEx() {
		Document doc = Platform.Load();
		Element a = doc == null ? null : Platform.Find(doc, "account", "user", user);
		if (doc == null)
			lastError = 2;		// connect fail
		else if (a == null)
			lastError = 101;	// unknown user
		else if (!a.getAttribute("password").equals(password))
			lastError = 103;	// wrong password
		else
			lastError = 0;
		login = lastError == 0;
		return login ? 1 : -lastError;
	}

	public int Login() {
		return LoginEx();
	}

	public boolean IsLogin() {
		return login;
	}

	public int GetLastErrorEx() {
		return lastError;
	}

	public void Realse() {
		login = false;
	}

	public List<TFileListNode> GetNodeList() {
		List<TFileListNode> list = new ArrayList<TFileListNode>();
		Document doc = login ? Platform.Load() : null;
		if (doc == null)
			return list;
		for (Element e : Platform.Elements(doc, "node")) {
			TFileListNode n = new TFileListNode();
			n.dwNodeId = Int(e, "id");
			n.dwParentNodeId = Int(e, "parent");
			n.iNodeType = Int(e, "type");
			n.sDevId = e.getAttribute("dev");
			n.sNodeName = e.getAttribute("name");
			if (e.hasAttribute("lat") && e.hasAttribute("lon")) {
				n.ucIfLongLat = 1;
				n.dwLatitude = Long.parseLong(e.getAttribute("lat"));
				n.dwLongitude = Long.parseLong(e.getAttribute("lon"));
			}
			n.ucDevState = (byte) Int(e, "online");
			n.ucIfPtz = (byte) Int(e, "ptz");
			String[] pop = e.getAttribute("pop").isEmpty() ? new String[0] : e.getAttribute("pop").split(",");
			n.iDevPopNum = pop.length;
			n.ucDevPopTable = new byte[pop.length];
			for (int i = 0; i < pop.length; i++)
				n.ucDevPopTable[i] = (byte) Integer.parseInt(pop[i].trim(), 16);
			n.iPromptId = Int(e, "prompt");
			list.add(n);
		}
		return list;
	}

	public String GetMessage(int promptId) {
		Document doc = Platform.Load();
		Element m = doc == null ? null : Platform.Find(doc, "message", "id", "" + promptId);
		return m == null ? null : m.getAttribute("text");
	}

	// 0 ok (the request is written to the platform file), 101 unknown user
	public int CLTForgetPwd(String address, int port, String user) {
		Document doc = Platform.Load();
		if (doc == null)
			return 2;
		if (Platform.Find(doc, "account", "user", user) == null)
			return 101;
		Element f = doc.createElement("forget");
		f.setAttribute("user", user);
		f.setAttribute("time", Platform.FormatTime(System.currentTimeMillis()));
		doc.getDocumentElement().appendChild(f);
		doc.getDocumentElement().appendChild(doc.createTextNode("\n"));
		return Platform.Save(doc) ? 0 : 2;
	}

	// 0 ok, 101 unknown user, 103 wrong old password
	public int ModifyPwd(String user, String oldPwd, String newPwd) {
		Document doc = Platform.Load();
		if (doc == null)
			return 2;
		Element a = Platform.Find(doc, "account", "user", user);
		if (a == null)
			return 101;
		if (!a.getAttribute("password").equals(oldPwd))
			return 103;
		a.setAttribute("password", newPwd);
		return Platform.Save(doc) ? 0 : 2;
	}

	// the device's record files that overlap [startMs, endMs], ordered by start
	public List<TVideoFile> SearchRecordFile(String devId, long startMs, long endMs) {
		List<TVideoFile> list = new ArrayList<TVideoFile>();
		Document doc = Platform.Load();
		if (doc == null)
			return list;
		for (Element e : Platform.Elements(doc, "record")) {
			try {
				TVideoFile f = new TVideoFile();
				f.FileName = e.getAttribute("name");
				f.sDevId = e.getAttribute("dev");
				f.StartTime = Platform.ParseTime(e.getAttribute("start"));
				f.EndTime = Platform.ParseTime(e.getAttribute("end"));
				if (f.sDevId.equals(devId) && f.StartTime <= endMs && f.EndTime >= startMs)
					list.add(f);
			} catch (Exception err) {
			}
		}
		Collections.sort(list, new Comparator<TVideoFile>() {
			public int compare(TVideoFile a, TVideoFile b) {
				return Long.compare(a.StartTime, b.StartTime);
			}
		});
		return list;
	}

	private static int Int(Element e, String name) {
		String s = e.getAttribute(name);
		return s.isEmpty() ? 0 : Integer.parseInt(s);
	}
}
