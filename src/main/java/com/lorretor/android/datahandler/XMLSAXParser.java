/*
 * Runs a SAX parse of the XML fetched from the URL string given to the constructor, with this
 * object as its own content handler. startElement records the element's qualified name and clears
 * the text buffer. characters appends every text chunk, because SAX may split one element's text
 * across several calls. endElement does nothing here, so the counter, lists, ContentValues and
 * handler fields are not filled by this code.
 */
package com.lorretor.android.datahandler;

import android.content.ContentValues;
import android.os.Handler;

import com.lorretor.android.util.FZLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XMLSAXParser extends DefaultHandler
{
	protected String				URL;
	protected String				tempVal, tempName, tempType;
	protected int					counter				= 0;
	protected ArrayList<ContentValues>	infoRay				= new ArrayList<ContentValues>();
	protected ContentValues			nameValues			= new ContentValues();
	protected ContentValues			infoValues			= new ContentValues();
	protected ArrayList<ContentValues>	valArrayList		= new ArrayList<ContentValues>();
	protected Handler				handler;

	public XMLSAXParser(String inURL)
	{
		URL = inURL;
	}

	public void parseDocument()
	{
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try
		{
			// Reset on each call so repeated parses start counting from zero.
			counter = 0;
			SAXParser sp = spf.newSAXParser();
			URL url = new URL(URL);
			XMLReader xr = sp.getXMLReader();
			// Do not resolve external entities where the reader supports turning them off
			try
			{
				// A reader that does not support one of these features throws SAXException, which
				// is ignored so parsing still goes ahead.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException unsupported)
			{
			}
			xr.setContentHandler(this);
			InputStream in = url.openStream();
			try
			{
				InputSource source = new InputSource(in);
				xr.parse(source);
			} finally
			{
				// Closes the network stream even when parsing throws.
				in.close();
			}
		} catch (SAXException se)
		{
			// Errors are only printed or logged and never rethrown, so the caller gets no sign
			// that parsing failed.
			se.printStackTrace();
		} catch (ParserConfigurationException pce)
		{
			pce.printStackTrace();
		} catch (IOException ie)
		{
			ie.printStackTrace();
		} catch (Exception e)
		{
			FZLog.e("ERROR", "ERROR IN CODE: " + e.toString());
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		tempName = qName;
		// Cleared at each start tag so text from the previous element does not carry over.
		tempVal = "";
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		// Appends rather than assigns, since one text node can arrive in several chunks.
		tempVal += new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
	}
}
