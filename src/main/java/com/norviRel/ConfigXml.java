/*
 * Reads a login settings file into a string and takes server, user, password, domain and the
 * remember flag from its Item element.
 */
package com.norviRel;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.StringReader;

/**
 * Reads back the login file AcLogin.SaveLoginInfotoXml writes.
 */
public class ConfigXml
{
	public String server;
	public String username;
	public String password;
	public String domain;
	public boolean rememberPassword = false;

	public String getXml(String path) throws Exception
	{
		FileInputStream in = new FileInputStream(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			byte[] buffer = new byte[1024];
			int length;
			// Reads in 1 KB chunks until read returns -1; the finally block closes the stream even
			// if a read throws.
			while ((length = in.read(buffer)) != -1)
				out.write(buffer, 0, length);
		}
		finally
		{
			in.close();
		}
		// The bytes are decoded only after the whole file is read, so a multi-byte character split
		// across two chunks still decodes correctly.
		return out.toString("UTF-8");
	}

	public void parseXml(String xml) throws Exception
	{
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			// Each Item tag overwrites the fields, so the last one wins. A missing attribute gives
			// null, and for remember it gives false.
			if (eventType == XmlPullParser.START_TAG && parser.getName().equals("Item"))
			{
				server = parser.getAttributeValue(null, "server");
				username = parser.getAttributeValue(null, "username");
				password = parser.getAttributeValue(null, "password");
				domain = parser.getAttributeValue(null, "domain");
				rememberPassword = Boolean.parseBoolean(parser.getAttributeValue(null, "remember"));
			}
			eventType = parser.next();
		}
	}
}
