/*
 * Gives DataObject subclasses Parcel support through reflection instead of hand-written field
 * code. writeToParcel takes the field list from getAllFields and writes one Bundle to the Parcel
 * per field. The Parcel constructor walks the same list and reads one Bundle back per field. Both
 * sides test the field's type name in the same order: DataObject children as Parcelables,
 * ArrayList and HashMap through the paired In/Out helpers, String, primitives, Date as epoch
 * milliseconds, and String arrays. Other types are logged and skipped. Reading only lines up if
 * the field list has the same length and order as when it was written.
 */
package com.lorretor.android.datahandler;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorretor.android.util.FZLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.json.JSONObject;
import org.w3c.dom.Node;

/**
 * DataObject Class that implements the Parcelable interface. Every field
 * returned by getAllFields is written to and read back from the Parcel through
 * a Bundle, so no Parcel storage code has to be written by hand.
 */
public class ParcelableDO extends DataObject implements Parcelable {
	public ParcelableDO() {
	}

	public ParcelableDO(Cursor cursor) {
		super(cursor);
	}

	public ParcelableDO(JSONObject inJSONObject) {
		super(inJSONObject);
	}

	public ParcelableDO(JsonParser inJsonParser) {
		super(inJsonParser);
	}

	public ParcelableDO(Node inXmlNode) {
		super(inXmlNode);
	}

	/**
	 * Default field loading.
	 * 
	 * @param in
	 */
	protected ParcelableDO(Parcel in) {
		List<Field> classFields = new ArrayList<Field>();
		// Each field consumes exactly one Bundle below, so this list must match, in count and
		// order, the one writeToParcel used.
		classFields = getAllFields(classFields, getClass());
		FZLog.d("Fuzz", "!!!!!!!!!!!!!!!!!!!! NEW ParcelableDO !!!!!!!!!!!!!!!!!!!!!");
		for (Field f : classFields) {
			Bundle bundle = in.readBundle();
			// Without this class loader the Bundle cannot unmarshal app-defined Parcelables such
			// as nested DataObjects.
			bundle.setClassLoader(DataObject.class.getClassLoader());
			f.setAccessible(true);
			try {
				// isClassChild is checked first, so a DataObject-derived field is never handled by
				// the type-name branches below.
				if (isClassChild(f, "com.lorretor.android.datahandler.DataObject")) {
					f.set(this, bundle.getParcelable(f.getName()));
				} else if (f.getType().getName().equalsIgnoreCase("java.util.arraylist")) {
					arrayListOut(bundle, f);
				} else if (f.getType().getName().equalsIgnoreCase("java.util.HashMap")) {
					hashMapOut(bundle, f);
				} else if (f.getType().getName().equalsIgnoreCase("java.lang.String")) {
					f.set(this, bundle.getString(f.getName()));
				} else if (f.getType().getName().equalsIgnoreCase("int")) {
					f.setInt(this, bundle.getInt(f.getName()));
				} else if (f.getType().getName().equalsIgnoreCase("boolean")) {
					f.setBoolean(this, bundle.getBoolean(f.getName()));
				} else if (f.getType().getName().equalsIgnoreCase("float")) {
					f.setFloat(this, bundle.getFloat(f.getName()));
				} else if (f.getType().getName().equalsIgnoreCase("double")) {
					f.setDouble(this, bundle.getDouble(f.getName()));
				} else if (f.getType().getName().equalsIgnoreCase("long")) {
					f.setLong(this, bundle.getLong(f.getName()));
				} else if (f.getType().getName().equalsIgnoreCase("java.util.date")) {
					// writeToParcel puts no key for a null Date, so a missing key restores null; a
					// stored 0L gives a Date at the epoch.
					Date date = bundle.containsKey(f.getName()) ? new Date(bundle.getLong(f.getName())) : null;
					f.set(this, date);
				} else if (f.getType().getName().equalsIgnoreCase("[Ljava.lang.String;")) {
					f.set(this, bundle.getStringArray(f.getName()));
				} else {
					// The field keeps whatever value the object already had, since nothing is read
					// for it.
					FZLog.v("FuzzRaD", "writeToParcel: Unknown data type - " + f.getType());
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @see android.os.Parcelable#describeContents()
	 */
	public int describeContents() {
		// Zero means the flattened form holds no file descriptors.
		return 0;
	}

	/**
	 * Flattens the map into two parallel String arrays stored under name+"Key" and name+"Values".
	 * For example, a field "tags" holding {a=1, b=2} gives tagsKey ["a","b"] and tagsValues
	 * ["1","2"] in the map's iteration order. A null map writes nothing, which hashMapOut turns
	 * back into null.
	 */
	protected void hashMapIn(Bundle bundle, String theName, HashMap theMap) {
		if (theMap == null) {
			return;
		}
		String[] keyStorage = new String[theMap.size()];
		String[] valueStorage = new String[theMap.size()];
		Iterator<String> keyIterator = theMap.keySet().iterator();
		Integer count = 0;
		while (keyIterator.hasNext()) {
			String theVal = keyIterator.next();
			keyStorage[count] = theVal;
			// Values are cast to String, so only String-valued maps can pass through here.
			valueStorage[count] = (String) theMap.get(theVal);
			++count;
		}
		bundle.putStringArray(theName + "Key", keyStorage);
		bundle.putStringArray(theName + "Values", valueStorage);
	}

	protected void hashMapOut(Bundle bundle, Field f) throws IllegalArgumentException, IllegalAccessException {
		// Rebuilds the map by pairing index i of the key array with index i of the value array,
		// the reverse of hashMapIn.
		String[] keyStorage = bundle.getStringArray(f.getName() + "Key");
		String[] valueStorage = bundle.getStringArray(f.getName() + "Values");
		// A missing key array means the map was null when written.
		if (keyStorage == null) {
			f.set(this, null);
			return;
		}
		HashMap<String, String> theMap = new HashMap<String, String>();
		for (int i = 0; i < keyStorage.length; ++i) {
			theMap.put(keyStorage[i], valueStorage[i]);
		}
		f.set(this, theMap);
	}

	/*
	 * Write out the ParcelableDO to the parcel, one Bundle per field.
	 * 
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	public void writeToParcel(Parcel out, int flags) {
		List<Field> classFields = new ArrayList<Field>();
		classFields = getAllFields(classFields, getClass());
		ParcelableDO pdo;
		// The Bundle is created once, so each Bundle written below also carries every entry put
		// for the earlier fields. The reader only looks up the current field's name.
		Bundle bundle = new Bundle();
		for (Field f : classFields) {
			f.setAccessible(true);
			try {
				if (isClassChild(f, "com.lorretor.android.datahandler.DataObject")) {
					// The field's value is cast to ParcelableDO, so such fields must hold
					// ParcelableDO instances or null.
					pdo = (ParcelableDO) f.get(this);
					bundle.putParcelable(f.getName(), pdo);
				} else if (f.getType().getName().equalsIgnoreCase("java.util.arraylist")) {
					ArrayList<Parcelable> list = (ArrayList<Parcelable>) f.get(this);
					arrayListIn(bundle, f.getName(), list);
				} else if (f.getType().getName().equalsIgnoreCase("java.util.HashMap")) {
					HashMap map = (HashMap) f.get(this);
					hashMapIn(bundle, f.getName(), map);
				} else if (f.getType().getName().equalsIgnoreCase("java.lang.String")) {
					bundle.putString(f.getName(), (String) f.get(this));
				} else if (f.getType().getName().equalsIgnoreCase("int")) {
					bundle.putInt(f.getName(), f.getInt(this));
				} else if (f.getType().getName().equalsIgnoreCase("boolean")) {
					bundle.putBoolean(f.getName(), f.getBoolean(this));
				} else if (f.getType().getName().equalsIgnoreCase("float")) {
					bundle.putFloat(f.getName(), f.getFloat(this));
				} else if (f.getType().getName().equalsIgnoreCase("double")) {
					bundle.putDouble(f.getName(), f.getDouble(this));
				} else if (f.getType().getName().equalsIgnoreCase("long")) {
					bundle.putLong(f.getName(), f.getLong(this));
				} else if (f.getType().getName().equalsIgnoreCase("java.util.date")) {
					Date date = (Date) f.get(this);
					// A null Date puts no key at all, which the reading side treats as null.
					if (date != null) {
						bundle.putLong(f.getName(), date.getTime());
					}
				} else if (f.getType().getName().equalsIgnoreCase("[Ljava.lang.String;")) {
					bundle.putStringArray(f.getName(), (String[]) f.get(this));
				} else {
					FZLog.v("FuzzRaD", "writeToParcel: Unknown data type - " + f.getType());
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// Runs after every field, including failures and unknown types, so the number of
			// Bundles written equals the number of fields the constructor will read.
			out.writeBundle(bundle);
		}
	}

	/**
	 * Rebuilds objects through the protected Parcel constructor. newArray returns a DataObject
	 * array of the requested size.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public DataObject createFromParcel(Parcel in) {
			return new ParcelableDO(in);
		}

		public DataObject[] newArray(int size) {
			return new DataObject[size];
		}
	};

	protected void arrayListIn(Bundle bundle, String tag, ArrayList list) {
		// The whole list is stored under the field name, so its elements must be Parcelable.
		bundle.putParcelableArrayList(tag, list);
	}

	@SuppressWarnings("unchecked")
	protected void arrayListOut(Bundle bundle, Field f) throws IllegalArgumentException, IllegalAccessException {
		// Reads the list back under the field name that arrayListIn used.
		f.set(this, bundle.getParcelableArrayList(f.getName()));
	}
}
