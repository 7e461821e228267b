/*
 * Asset data: name, image path, uid, published value, rotation, flip and an optional nine-value
 * transform. Each instance, including each clone, takes a fresh id from a shared static counter,
 * so ids tell copies apart. equals and hashCode go by uid alone, so a clone equals its source.
 */
package com.evtetec.android.memories.dataobjects;

import com.lorretor.android.datahandler.SerializableDO;

import org.json.JSONObject;

public class AssetObject extends SerializableDO implements Cloneable {
	
	protected String name;
	protected String image_url;
	protected int published;
	protected String uid;
	protected float rotationAngle;
	protected boolean isFlipped = false;
	protected float[] mMatrixElements = null;
	/**
	 * Shared by every instance and incremented before each assignment, so the first object created
	 * gets id 1.
	 */
	protected static transient long available_id = 0;
	protected long id = -1; // need this so each instance of this class is unique!!!

	
	
	public AssetObject(){
		super();
		available_id ++;
		id = available_id;
	}

	public AssetObject(JSONObject jObj) {
		super(jObj);
		available_id ++;
		id = available_id;
	}
	
	public long getId() {
		return id;
	}
	
	public String getName(){
		return name;
	}
		
	public void setName(String mName){
		this.name = mName;
	}
	public String getFilePath() {
		return image_url;
	}

	public void setFilePath(String filePath){
		this.image_url = filePath;
	}
	public String getUid() {
		return uid;
	}

	public void setUid(String uid){
		this.uid = uid;
	}
	
    public void setFlip(boolean isFlipped){
    	this.isFlipped = isFlipped;
    }
    
    public boolean isFlipped()
    {
    	return this.isFlipped;
    }
    
    public void setMatrixElements(float[] elements)
    {
    	// Accepts only a non-null array of exactly nine values, stored by reference; anything else
    	// is ignored and the previous matrix is kept.
    	if(elements != null && elements.length == 9)
    		mMatrixElements = elements;
    }
    
    public float[] getMatrixElements()
    {
    	return mMatrixElements;
    }
    
	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone() copies fields shallowly; the steps below give the copy a new id and its
		// own matrix array, so edits to one do not reach the other.
		AssetObject newObj = (AssetObject) super.clone();
		// need to generate a new unique id
        available_id += 1;
        newObj.id = available_id;
        
        newObj.isFlipped = isFlipped;
        if(mMatrixElements != null)
        {
        	newObj.mMatrixElements = new float[mMatrixElements.length];
        	for(int i=0; i<mMatrixElements.length; i++)
        	{
        		newObj.mMatrixElements[i] = mMatrixElements[i];
        	}
        }
        if(name != null)
        {
        	newObj.name = new String(name);
        }
        if(image_url != null)
        {
        	newObj.image_url = new String(image_url);
        }
        if(uid != null)
        {
        	newObj.uid = new String(uid);
        }
        
		return newObj;
	}
	
	/**
	 * Apart from the same-instance case, equal only when both uids are non-null and equal; id is
	 * not compared.
	 */
	public boolean equals(Object obj) {
		  if (obj == this) return true;
		  else if (!(obj instanceof AssetObject)) {
		   return false;
		  }
		  else if (((AssetObject) obj).uid == null){
			  return false;
		  }
		  else if (uid == null){
			  return false;
		  }
		  else{
		   return uid.equals(((AssetObject)obj).uid);
		  }
	}
	
	/**
	 * Consistent with equals; uid must be set before the object is hashed, for example before it
	 * goes into a HashSet.
	 */
	public  int hashCode() {
		return uid.hashCode();
	}

	public void setRotationAngle(float rotationAngle) {
		this.rotationAngle = rotationAngle;
	}

	public float getRotationAngle() {
		return rotationAngle;
	}

	/**
	 * @return the published
	 */
	public int getPublished() {
		return published;
	}

	/**
	 * @param published the published to set
	 */
	public void setPublished(int published) {
		this.published = published;
	}
	
	
	
	

}
