package com.telnonor.android.froyo.utils;

import java.lang.reflect.Method;

public class ReflexiveManager {

	/*
	 * Generic class for reflected status requests
	 * 
	 */

	protected Object mManager;

	public ReflexiveManager(Object manager) {
		mManager = manager;
	}

	/**
	 * Null parameter types select the no-argument method.
	 */
	protected Object invoke(String methodName) {
		return invoke(methodName, null, (Object[])null);
	}
	
	/**
	 * Looks up a public method by exact parameter types on the runtime class of mManager. Any
	 * exception gives null, as does a void or null-returning method.
	 */
	protected Object invoke(String methodName, Class[] clParams,
			Object... vaObjects) {
		Object o = null;
		try {
			Method localMethod = mManager.getClass().getMethod(methodName,
					clParams);
			o = localMethod.invoke(mManager, vaObjects);
		} catch (Exception e) {
			// The method could not be found or invoked, so we return null
		}
		return o;
	}
}
