/*
 * Exposes fields of android.os.Build as static getters and maps the release string to a named
 * AndroidVersion bucket. GetDeviceVersionName keeps at most the first three characters of the
 * release and parses them as a double. It then walks a chain of range and exact-value tests, so
 * the enum it returns depends only on that prefix.
 */
package com.Dravoria.ForestCars.Beans;

import android.os.Build;

public class AndroidVersionCheck {
	
	public static String GetDeviceVersion(){
		return Build.VERSION.RELEASE;
	}

	public static String GetDeviceBrand() {

		return Build.BRAND;
	}
	
	public static String GetDeviceModel() {

		return Build.MODEL;
	}
	
	public static String GetDeviceProduct() {

		return Build.PRODUCT;
	}
	
	public static AndroidVersion GetDeviceVersionName(){
		String Version=GetDeviceVersion();
		String MajorVersion;
		// Trimming keeps the major.minor prefix, so "4.4.2" becomes "4.4" and gives KitKat, while
		// "10" stays "10" and parses to 10.0.
		if(Version.length()> 3)
		{
			MajorVersion = Version.substring(0, 3);	
		}
		else
		{
			MajorVersion = Version;
		}
		double VersionNumber = 0;
		try
		{ 
		  // A prefix that is not a number leaves VersionNumber at 0, which the first test below
		  // maps to Alpha.
		  VersionNumber = Double.parseDouble(MajorVersion);
		}catch(Exception e){}
		
		
		// Values that fall between the listed ranges, such as 2.5 or 3.5, and anything from 6.0 up
		// reach the final Unknown.
		if ( VersionNumber <= 1.0) return AndroidVersion.Alpha;
		else if (VersionNumber >= 1.1 && VersionNumber < 1.5) return AndroidVersion.Beta;
		else if (VersionNumber == 1.5) return AndroidVersion.Cupcake;
		else if (VersionNumber >= 1.6 && VersionNumber < 2.0) return AndroidVersion.Donut;
		else if (VersionNumber >= 2.0 && VersionNumber < 2.2) return AndroidVersion.Eclair;
		else if (VersionNumber == 2.2) return AndroidVersion.Froyo;
		else if (VersionNumber == 2.3) return AndroidVersion.Gingerbread;
		else if (VersionNumber >= 3.0 && VersionNumber < 3.3) return AndroidVersion.Honeycomb;
		else if (VersionNumber == 4.0) return AndroidVersion.IceCreamSandwich;
		else if (VersionNumber >= 4.1 && VersionNumber < 4.4) return AndroidVersion.JellyBean;
		else if (VersionNumber == 4.4) return AndroidVersion.KitKat;
		else if (VersionNumber >= 5.0 && VersionNumber < 6.0) return AndroidVersion.Lollipop;
	
		else return AndroidVersion.Unknown;
	}
	public static enum AndroidVersion
	{
	 
	 Unknown,
	 Alpha,
	 Beta,
	 Cupcake,
	 Donut,
	 Eclair,
	 Froyo,
	 Gingerbread,
	 Honeycomb,
	 IceCreamSandwich,
	 JellyBean,
	 KitKat,
	 Lollipop
	 }
}
