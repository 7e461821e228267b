/*
 * Small reflection helpers that compare an object's runtime class with a Class and build new
 * instances from a Class's name.
 */
package com.evtetec.android.memories.util;

import java.lang.reflect.Constructor;

public class ClassUtil {
	
    /**
     * Compares fully qualified names, so an instance of a subclass does not match; otherClass must
     * be non-null.
     */
    public static boolean isPackageClassEqual(Class clazz, Object otherClass){
    	return getPackageClassName(clazz).equals(otherClass.getClass().getName());
    }

    public static String getPackageClassName(Class clazz){
        return clazz.getName();
    }

    /**
     * Looks the class up again by name and calls its no-argument constructor; any failure is
     * swallowed and null is returned.
     */
    public static Object getPackageClassInstance(Class clazz){
        String className = getPackageClassName(clazz);
        Object o = null;

        try{
            Class<?> newClass = Class.forName(className);
            o = newClass.newInstance();
        } catch (Throwable e) {
        }

        return o;
    }
    
    /**
     * classParams must list the constructor's parameter types in order, and getConstructor only
     * finds public constructors. On any failure the stack trace is printed and null returned.
     */
    public static Object getPackageClassInstance(Class clazz, Class[] classParams, Object[] params){
    	String className = getPackageClassName(clazz);
        Object o = null;
        
        try {
			Class<?> newClass = Class.forName(className);
			Constructor<?> newConstructor = newClass.getConstructor(classParams);
			o = newConstructor.newInstance(params);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
    	return o;
    }
}
