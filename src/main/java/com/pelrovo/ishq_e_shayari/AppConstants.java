/*
 * Shared static settings: the database file names, the directory from which the database helpers
 * build file paths, and global lists that any class can read or change.
 */
package com.pelrovo.ishq_e_shayari;

import java.util.ArrayList;

public final class AppConstants {

	/**	 * Database name	 */
	public static String smsDbName = "sms.db";
	public static String imagesDbName = "images.db";
	public static String dbDirectory = "/data/data/com.pelrovo.ishq_e_shayari/databases";

	/**	 * Images */
	public static ArrayList<Image> images = new ArrayList<Image>();
	public static ArrayList<Object> items = new ArrayList<Object>();
	public static ArrayList<String> stringList  = new ArrayList<String>();
	public static int version = 312;
}
