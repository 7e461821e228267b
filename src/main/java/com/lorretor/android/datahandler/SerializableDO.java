/*
 * Makes a DataObject usable with Java serialization. Each constructor forwards its source
 * unchanged (cursor, JSON object, Jackson parser or DOM node) to the matching DataObject
 * constructor.
 */
package com.lorretor.android.datahandler;

import android.database.Cursor;

import java.io.Serializable;

import org.codehaus.jackson.JsonParser;
import org.json.JSONObject;
import org.w3c.dom.Node;

/**
 * DataObject Class that implements the Serializable interface.
 */
public class SerializableDO extends DataObject implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after compatible
	 * class changes.
	 */
	private static final long	serialVersionUID					= -8738791445612073614L;

	public SerializableDO() {
		super();
	}

	/**
	 * @param cursor
	 */
	public SerializableDO(Cursor cursor) {
		super(cursor);
	}

	/**
	 * @param inJSONObject
	 */
	public SerializableDO(JSONObject inJSONObject) {
		super(inJSONObject);
	}

	/**
	 * @param inJsonParser
	 */
	public SerializableDO(JsonParser inJsonParser) {
		super(inJsonParser);
	}

	/**
	 * @param inXmlNode
	 */
	public SerializableDO(Node inXmlNode) {
		super(inXmlNode);
	}

}
