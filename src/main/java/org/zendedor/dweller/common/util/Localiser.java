package org.zendedor.dweller.common.util;

import java.io.IOException;

public class Localiser
{
	public static void load(String locale) throws IOException { }
	public static String getCurrentLocale() { return null; }
	public static String get(String key) { return key; }
	public static String get(String key, Object a) { return key; }
	public static String get(String key, Object a, Object b) { return key; }
	public static String get(String key, Object a, Object b, Object c) { return key; }
	public static String[] getLanguages() { return null; }
	public static String getLocale(int index) { return null; }
}
