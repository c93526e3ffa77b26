/*
 * Holds one scanned app or file: its package name, its path, its status text and a checked flag
 * kept as the string "true" or "false", which the list adapter reads and writes.
 */
package com.elneren.securefilemanager.scanner;

public class ApplicationObject {
	String pkgName, checked, appStatus;

	public String filePath;
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}
	
	public String getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(String appStatus) {
		this.appStatus = appStatus;
	}

	/**
	 * Flips checked to "false" when it equals "true" in any case, and to "true" otherwise; a null
	 * checked throws NullPointerException.
	 */
	public void setTag() {
		if (checked.equalsIgnoreCase("true")) {
			checked = "false";
		}
		else {
			checked = "true";
		}
		
	}
}
