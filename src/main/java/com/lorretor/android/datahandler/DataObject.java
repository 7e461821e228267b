package com.lorretor.android.datahandler;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;

/**
 * Base of the library's data objects. Its constructors fill the fields whose names equal the keys
 * of a JSON object, the columns of a database row or the child elements of an XML node, walking
 * the class hierarchy. Lists go through the parseArrayList hooks, after the plain values, so that
 * a hook can read them.
 */
public class DataObject {

	public DataObject() {
	}

	public DataObject(Cursor cursor) {
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			Field field = findField(cursor.getColumnName(i));
			if (field != null && !cursor.isNull(i)) {
				setValue(field, cursor.getString(i));
			}
		}
	}

	public DataObject(JSONObject json) {
		List<String> lists = new ArrayList<String>();
		Iterator<?> keys = json.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			Object value = json.opt(key);
			if (value instanceof JSONArray) {
				lists.add(key);
				continue;
			}
			Field field = findField(key);
			if (field != null && value != null && value != JSONObject.NULL) {
				setValue(field, value);
			}
		}
		for (String key : lists) {
			parseArrayList(key, json.optJSONArray(key));
		}
	}

	public DataObject(JsonParser parser) {
		this(readObject(parser));
	}

	public DataObject(Node node) {
		List<Node> lists = new ArrayList<Node>();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			if (hasElements(child)) {
				lists.add(child);
				continue;
			}
			Field field = findField(child.getNodeName());
			if (field != null) {
				setValue(field, child.getTextContent());
			}
		}
		for (Node child : lists) {
			Field field = findField(child.getNodeName());
			if (field != null) {
				parseArrayList(field, child);
			}
		}
	}

	/** Hook for a JSON array value under name. */
	protected void parseArrayList(String name, JSONArray array) {
	}

	/** Hook for an XML element with child elements, for the field of its name. */
	protected void parseArrayList(Field field, Node item) {
	}

	/** Format of Date fields read from text. */
	protected DateFormat getDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	public int getID() {
		return 0;
	}

	public void clear() {
	}

	/** The instance fields of type and its superclasses below DataObject, in a fixed order. */
	protected List<Field> getAllFields(List<Field> fields, Class<?> type) {
		if (type == null || type == DataObject.class || type == Object.class) {
			return fields;
		}
		getAllFields(fields, type.getSuperclass());
		List<Field> own = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
				own.add(field);
			}
		}
		own.sort(new Comparator<Field>() {
			@Override
			public int compare(Field a, Field b) {
				return a.getName().compareTo(b.getName());
			}
		});
		fields.addAll(own);
		return fields;
	}

	/** Whether the field's type is className or one of its subclasses. */
	protected boolean isClassChild(Field field, String className) {
		for (Class<?> type = field.getType(); type != null; type = type.getSuperclass()) {
			if (type.getName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	private Field findField(String name) {
		for (Class<?> type = getClass(); type != null && type != DataObject.class; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
					return null;
				}
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	private void setValue(Field field, Object value) {
		Class<?> type = field.getType();
		String text = String.valueOf(value);
		try {
			if (type == String.class) {
				field.set(this, text);
			} else if (type == int.class || type == Integer.class) {
				field.set(this, value instanceof Number ? ((Number) value).intValue() : (int) Double.parseDouble(text));
			} else if (type == long.class || type == Long.class) {
				field.set(this, value instanceof Number ? ((Number) value).longValue() : (long) Double.parseDouble(text));
			} else if (type == float.class || type == Float.class) {
				field.set(this, Float.parseFloat(text));
			} else if (type == double.class || type == Double.class) {
				field.set(this, Double.parseDouble(text));
			} else if (type == boolean.class || type == Boolean.class) {
				field.set(this, text.equalsIgnoreCase("true") || text.equals("1"));
			} else if (type == Date.class) {
				field.set(this, getDateFormat().parse(text));
			} else if (type.isInstance(value)) {
				field.set(this, value);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			// a value that does not fit the field leaves it as it was
		} catch (ParseException e) {
			// an unreadable date leaves the field as it was
		}
	}

	private static boolean hasElements(Node node) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				return true;
			}
		}
		return false;
	}

	/** Reads the object at the parser's position into a JSONObject. */
	private static JSONObject readObject(JsonParser parser) {
		try {
			if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
				parser.nextToken();
			}
			return (JSONObject) readValue(parser);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static Object readValue(JsonParser parser) throws java.io.IOException, JSONException {
		switch (parser.getCurrentToken()) {
		case START_OBJECT:
			JSONObject object = new JSONObject();
			while (parser.nextToken() == JsonToken.FIELD_NAME) {
				String name = parser.getCurrentName();
				parser.nextToken();
				object.put(name, readValue(parser));
			}
			return object;
		case START_ARRAY:
			JSONArray array = new JSONArray();
			while (parser.nextToken() != JsonToken.END_ARRAY) {
				array.put(readValue(parser));
			}
			return array;
		case VALUE_NUMBER_INT:
			return parser.getLongValue();
		case VALUE_NUMBER_FLOAT:
			return parser.getDoubleValue();
		case VALUE_TRUE:
			return Boolean.TRUE;
		case VALUE_FALSE:
			return Boolean.FALSE;
		case VALUE_NULL:
			return JSONObject.NULL;
		default:
			return parser.getText();
		}
	}
}
