/*
 * Defines the string name of the app's custom C2D_MESSAGE permission.
 */
package com.elneren.securefilemanager;

public final class Manifest
{
	public static final class permission
	{
		public static final java.lang.String C2D_MESSAGE = "com.elneren.securefilemanager.permission.C2D_MESSAGE";
	}
}
