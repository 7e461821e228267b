/*
 * One image effect: its name and a parameter list whose shape depends on that name. parseArrayList
 * turns the "values" JSON array into Floats, lists of Floats, or PointFSerializable points,
 * choosing the form by effect and element index. PointFSerializable holds x and y in a
 * SerializableDO and converts to PointF on demand.
 */
package com.evtetec.android.memories.dataobjects;

import android.graphics.PointF;

import com.lorretor.android.datahandler.SerializableDO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EffectObject extends SerializableDO implements Cloneable
{
	String effect;
	ArrayList<Object> values;
	
	public EffectObject()
	{
		
	}
	
	public EffectObject(JSONObject jObj)
	{
		super(jObj);
	}
	
	public String getEffect() {
		return effect;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

	public ArrayList<Object> getValues() {
		return values;
	}
	
	public void setValues(ArrayList<Object> values) {
		this.values = values;
	}
	
	@Override
	protected void parseArrayList(String name, JSONArray array){
		// effect must already be set when "values" is parsed, because every branch compares it; an
		// element that fails is logged and skipped.
		if(name.equalsIgnoreCase("values")){
			values = new ArrayList<Object>();
			for(int index = 0; index < array.length(); index++){
				if(effect.equalsIgnoreCase("tonecurve")){
					try {
						ArrayList<Object> tempArray = new ArrayList<Object>();
						JSONArray jArray = array.getJSONArray(index);
						
						for(int i = 0; i < jArray.length(); i++){
							try {
								
								// Each tonecurve entry is a "{x, y}" string: "{0.5, 0.25}" becomes
								// "0.5,0.25" and then the point (0.5, 0.25), and each inner array
								// yields one list of points.
								String hold = jArray.getString(i).replace("{", "").replace("}", "").replace(" ","");
								String tempString[] = hold.split(",");
								
								PointFSerializable point = new PointFSerializable(Float.parseFloat(tempString[0]), Float.parseFloat(tempString[1]));
								tempArray.add(point);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
						
						values.add(tempArray);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}else if(effect.equalsIgnoreCase("monochrome")){
					// For monochrome, element 0 is a single number, and each later element is an
					// array of numbers added as one nested list.
					if(index == 0){
						try {
							values.add(Float.parseFloat(array.getString(index)));
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}else{
						try {
							ArrayList<Object> tempArray = new ArrayList<Object>();
							JSONArray jArray = array.getJSONArray(index);
							
							for(int i = 0; i < jArray.length(); i++){
								try {
									tempArray.add(Float.parseFloat(jArray.getString(i)));
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}
							
							values.add(tempArray);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}else if(effect.equalsIgnoreCase("gaussianselectiveblur")){
					// For gaussianselectiveblur, element 2 is a point string and every other
					// element is a single number.
					if(index == 2){
						try {
							String hold = array.getString(index).replace("{", "").replace("}", "").replace(" ","");
							
							String tempString[] = hold.split(",");
							PointFSerializable point = new PointFSerializable(Float.parseFloat(tempString[0]), Float.parseFloat(tempString[1]));
							values.add(point);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}else{
						try {
							values.add(Float.parseFloat(array.getString(index)));
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}else{
					try {
						// Any other effect flattens each element's numbers, so "{1, 2}" adds 1.0
						// and 2.0; a bad number stops that element, with its earlier numbers
						// already added.
						String hold = array.getString(index).replace("{", "").replace("}", "").replace(" ","");
						
						String tempString[] = hold.split(",");
						
						for(int i = 0; i < tempString.length; i++){
							values.add(Float.parseFloat(tempString[i]));
						}
					} catch (Throwable e) {
						
					}
				}
			}
		}
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		EffectObject newObj = (EffectObject) super.clone();
		newObj.setEffect(effect);
		// The values list is passed by reference, so the clone and the original share one list.
		newObj.setValues(values);
		return newObj;
	}
	
	/**
	 * x and y are public and read directly; toPointF builds a new PointF on each call.
	 */
	public static class PointFSerializable extends SerializableDO{
		public float x;
		public float y;
		
		PointFSerializable(){
			this.x = 0.0f;
			this.y = 0.0f;
		}
		
		public PointFSerializable(float x, float y){
			this.x = x;
			this.y = y;
		}
		
		public PointF toPointF(){
			PointF pointF = new PointF(x, y);
			return pointF;
		}
	}
}
