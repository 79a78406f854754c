/*
 * Reads the app's version name and version code from PackageManager for the given context,
 * returning an empty string if the package lookup fails. IsAmazon and revisionNumber both inspect
 * the last character of the "V"-prefixed version name.
 */
package com.nortetor.android.handa;

import android.content.Context;
import android.content.pm.PackageManager;

public class Version {
	private Context parent;
	
	public Version(Context calling){
		parent = calling;
	}

	public String VersionNumber()
	{
		String x = "";
		try {
			x = "V" + parent.getPackageManager().getPackageInfo(parent.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return x;
	}
	
	public String VersionNumberNoV()
	{
		String x = "";
		try {
			// Returns the integer versionCode as a string, not the version name.
			x = "" + parent.getPackageManager().getPackageInfo(parent.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return x;
	}
	
	/**
	 * True only when the version name ends in "4".
	 */
	public boolean IsAmazon()
	{
		//Check if the last character is a 4 - this is reserved for Amazon compilations
		if(VersionNumber().substring(VersionNumber().length()-1).equals("4"))
			return true;
		else
			return false;
	}
	
	public String revisionNumber()
	{
		// For example a version name of 2.1.4 gives "V2.1.4" and returns "4".
		return VersionNumber().substring(VersionNumber().length()-1);
	}
}
