/*
 * Open modes with a lookup by ordinal: getOpenMode(4) returns ROOT, while 6 or -1 returns null.
 */
package com.elneren.securefilemanager.utils;

public enum OpenMode
{
	UNKNOWN, FILE, SMB, CUSTOM, ROOT, OTG;
	
	
	public static OpenMode getOpenMode(int value)
	{
		for (OpenMode mode : OpenMode.values())
		{
			if(mode.ordinal()==value)
				return mode;
		}
		return null;
	}

}
