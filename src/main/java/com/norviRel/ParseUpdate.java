/*
 * Reads an update descriptor XML string with SAX during construction, keeping the version value
 * and the item's target and log for the getters. On any failure, the exception is printed and the
 * fields keep whatever was set before it, so url and log may be null and versionCode 0.
 */
package com.norviRel;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseUpdate
{
	private String url;
	private int  versionCode;
	private String log;
	public ParseUpdate(String xml)
	{
		try
		{
			// getBytes uses the platform default charset.
			ByteArrayInputStream is = new ByteArrayInputStream(xml.getBytes());
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			// localName is filled only by a namespace-aware parser
			spfactory.setNamespaceAware(true);
			// external entities are never resolved
			spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = spfactory.newSAXParser();
			parser.parse(is, new EventHandler());
					
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	class EventHandler extends DefaultHandler
	{
		public EventHandler() 
		{	
		}
	
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException 
		{
			// Tag names match regardless of case. A non-numeric version, or an item with no log
			// attribute, throws and ends the parse; with several items, the last one wins.
			if (localName.equalsIgnoreCase("version"))
			{
				versionCode = Integer.parseInt(attributes.getValue("value"));
			}else if (localName.equalsIgnoreCase("item"))
			{
				url = attributes.getValue("target");
				log = attributes.getValue("log").replace("\\n", "\n");
			}

			super.startElement(uri, localName, qName, attributes);
		}
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public int  getVersionCode()
	{
		return versionCode;
	}
	
	public String	getLog()
	{
		return log;
	}
	
	
}
