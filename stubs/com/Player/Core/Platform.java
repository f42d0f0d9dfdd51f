// Stand-in for the player SDK's server side: reads and writes the platform file, the XML file
// named by System property player.platform (read at each call).
package com.Player.Core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class Platform {
	static final String TIME = "yyyy-MM-dd HH:mm:ss";

	// null when there is no platform file or it cannot be read
	static synchronized Document Load() {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			try { f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); } catch (Exception e) {}
			return f.newDocumentBuilder().parse(new File(System.getProperty("player.platform")));
		} catch (Exception e) {
			return null;
		}
	}

	static synchronized boolean Save(Document doc) {
		try (OutputStream out = new FileOutputStream(System.getProperty("player.platform"))) {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.transform(new DOMSource(doc), new StreamResult(out));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static List<Element> Elements(Document doc, String tag) {
		List<Element> list = new ArrayList<Element>();
		NodeList nl = doc.getElementsByTagName(tag);
		for (int i = 0; i < nl.getLength(); i++)
			list.add((Element) nl.item(i));
		return list;
	}

	// first element with attribute name == value, null when none
	static Element Find(Document doc, String tag, String name, String value) {
		for (Element e : Elements(doc, tag))
			if (e.getAttribute(name).equals(value))
				return e;
		return null;
	}

	static boolean Online(String devId) {
		Document doc = Load();
		Element e = doc == null ? null : Find(doc, "node", "dev", devId);
		return e != null && "1".equals(e.getAttribute("online"));
	}

	static long ParseTime(String s) throws Exception {
		return new SimpleDateFormat(TIME).parse(s).getTime();
	}

	static String FormatTime(long ms) {
		return new SimpleDateFormat(TIME).format(ms);
	}
}
