/*
 * Parses an XML byte buffer with an Android pull parser and fills two shared vectors: each Item or
 * item element becomes a MyTreeItem appended to myLvector, and each Group or group element becomes
 * a GroupItem appended to myGvector. The constructor must run first, since it installs the target
 * vectors in static fields that every instance shares. read hands the buffer to parseXml, which
 * walks events until the end of the document, sending each start tag to startElement and each text
 * node to characters. The outcome is reported through statue rather than a return value.
 */
package com.norviRel;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public class OperateXML {

	/**
	 * Name of the element last seen by startElement; characters sets it back to null.
	 */
	private String key = null;
	
	/**
	 * Static, so constructing another OperateXML redirects output for every instance; parsed items
	 * are appended and never cleared here.
	 */
	public static Vector<GroupItem> myGvector = null;
	public static Vector<MyTreeItem>myLvector = null;
	/**
	 * Starts at 1, becomes -1 when a Result value is -1, and -2 for a null buffer or a thrown
	 * exception; parseXml never resets it, so a reused instance keeps the old value.
	 */
	public int statue = 1;
	
	public OperateXML(Vector<GroupItem> Gvector,Vector<MyTreeItem>Lvector)
	{
		myGvector = Gvector;
		myLvector = Lvector;
	}
	
	/**
	 * type selects the element handling in startElement; only 1 has any effect.
	 */
	public void read(byte []buff,int type)
	{
		parseXml(buff,type);
	}
	
	public void parseXml(byte []buff,int type)
	{	
		if(buff == null){
			statue = -2;
		}else{
			ByteArrayInputStream stream = new ByteArrayInputStream(buff);
			try  
			{
				InputStreamReader inputStream=new InputStreamReader(stream,"UTF-8");
				XmlPullParser parser = Xml.newPullParser();
				boolean done = false;
		       	parser.setInput(inputStream);
				// The loop ends only on END_DOCUMENT; malformed input throws instead and lands in
				// the catch.
				while (!done)
				{
					int eventType = parser.next();
					switch(eventType)	    
					{
						case XmlPullParser.START_DOCUMENT:	
							Log.d("KXmlParser起始节点：",parser.getName());
							break;
							
						case XmlPullParser.START_TAG:
							startElement(parser,type);
							break;
							
						case XmlPullParser.TEXT:
							characters(parser);
							break;
							
						case XmlPullParser.END_DOCUMENT:
							done = true;
							break;
					}    
				}
			}
			catch(Exception e)
			{
			   // Any reader, parser or handler exception stops the parse; elements appended before
			   // the failure stay in the vectors.
			   e.printStackTrace();
			   statue = -2;
			}  
		}
	}

	public void startElement(XmlPullParser parser,int type)throws Exception
	{
		//取得元素名字
		key = parser.getName();
		// For any type other than 1, the tag name is recorded and nothing else happens.
		switch(type)
		{
			case 1:
				int count = 0;
				// Both objects are made for every start tag, but each is kept only when the tag is
				// an item or a group.
				MyTreeItem item = new MyTreeItem();
				GroupItem Gitem = new GroupItem();
				// Element names match in exactly two spellings, capitalized or all lower case;
				// another casing, such as RESULT, is ignored.
				if(key.equals("Result") || key.equals("result"))
				{
					count = parser.getAttributeCount();
					for (int i = 0; i < count; i++)
					{				
						 String AttributeName = parser.getAttributeName(i);
						 if(AttributeName.equals("value"))
						 {
							 // Only a value of exactly -1 changes statue; any other value leaves
							 // it as it was.
							 if(BytesToString(parser.getAttributeValue(i).getBytes("UTF-8")).equals("-1"))
							 statue = -1;
						 }
					}
				
				}
				else if(key.equals("Item") || key.equals("item"))
				{
					count = parser.getAttributeCount();
					for (int i = 0; i < count; i++)
					{				
						 String AttributeName = parser.getAttributeName(i);
						 // Unrecognized attributes are skipped; a repeated attribute overwrites
						 // the earlier value, because later indexes are read last.
						 if(AttributeName.equals("caption"))
						 {			 
							 item.caption = BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));				 
						 }
						 else if(AttributeName.equals("address"))
						 {	
							 item.address = BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
						 }
						 else if(AttributeName.equals("p2purl"))
						 {	
							 item.p2paddress = BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
						 }
						 else if(AttributeName.equals("rtspurl"))
						 {	
							 item.rtspaddress= BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
						 }
						 else if(AttributeName.equals("comment"))
						 {	
							 item.comment = BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
						 }
						 else if(AttributeName.equals("linktype"))
						 {	
							 item.linktype = BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
						 }
						 else if(AttributeName.equals("parentid"))
						 {	
							 item.parentid = BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
						 }
						 else if(AttributeName.equals("la"))
						 {	
							 item.la = BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
						 }
						 else if(AttributeName.equals("mt"))
						 {	
							 item.mt = BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
						 }
						 else if(AttributeName.equals("yt"))
						 {	
							 item.yt = BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
						 }
						 else if(AttributeName.equals("isptz"))
						 {	
							 item.isptz = BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
						 }
						 else if(AttributeName.equals("lat"))
						 {
							 // A coordinate that fails to parse does not abort the element: a
							 // fixed fallback is stored and hasLat is cleared, so callers test
							 // hasLat before trusting lat.
							 try
							 {
								 item.lat = Double.parseDouble(parser.getAttributeValue(i));
								 item.hasLat = true;
								 
							 }
							 catch(Exception e)
							 {
								 System.out.println("解析字符出错：" + parser.getAttributeValue(i));
								 item.lat = 23138335.1;
								 item.hasLat = false;
								 
							 }
						 }
						 else if(AttributeName.equals("lon"))
						 {	
							 try
							 {
								 item.lon = Double.parseDouble(parser.getAttributeValue(i));
								 item.hasLon = true;
							 }
							 catch(Exception e)
							 {
								 // Same fallback scheme as lat, without logging.
								 item.lon = 113344883.4;
								 item.hasLon = false;
							 }
						 }
						 else if(AttributeName.equals("dev"))
						 {	
							 item.devicetype = BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
						 }
						 else if(AttributeName.equals("status"))
						 {	
							 // Status is normalized to 0 or 1: only False, false and 0 give 0;
							 // anything else, including FALSE or an empty string, gives 1.
							 if(parser.getAttributeValue(i).equals("False") || parser.getAttributeValue(i).equals("false") || parser.getAttributeValue(i).equals("0") ){
								 item.status = "0";
							 }else{
								 item.status = "1";
							 }
						 }
					}			
					// Appended after all attributes are read, so a missing attribute leaves that
					// field at MyTreeItem's default.
					myLvector.addElement(item);
				}
				else if(key.equals("Group") || key.equals("group"))
				{
					count = parser.getAttributeCount();
					for (int i = 0; i < count; i++)
					{				
						 String AttributeName = parser.getAttributeName(i);
						 if(AttributeName.equals("id"))
						 {			 
							 Gitem.id = BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));				 
						 }
						 else if(AttributeName.equals("name"))
						 {	
							 Gitem.name = BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
						 }
						 else if(AttributeName.equals("parentid"))
						 {	
							 Gitem.parentid = BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
						 }
						 else if(AttributeName.equals("remark"))
						 {	
							 Gitem.remark = BytesToString(parser.getAttributeValue(i).getBytes("UTF-8"));
						 }
					}			
					myGvector.add(Gitem);
				}
				break;
		}
	}
	
	/**
	 * Decodes bytes as UTF-8; if the charset were unsupported, it would print the trace and return
	 * null.
	 */
	public String BytesToString(byte []rec)
	{
		String buff = null;
		try {
			buff = new String(rec,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return buff;
	}
	
	public void endElement(XmlPullParser parser)
	{
	}

	/**
	 * Text nodes are only logged; element content is never stored, since all data is read from
	 * attributes.
	 */
	public void characters(XmlPullParser parser)
	{
		String xmlText = parser.getText();
		Log.d("OperateXML",xmlText);		
		key = null;
	}
}
