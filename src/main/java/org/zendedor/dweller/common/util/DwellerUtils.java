package org.zendedor.dweller.common.util;

import java.util.Hashtable;

public class DwellerUtils
{
	public static String replaceTokens(String s, String token, String first, String second) { return s; }
	public static String capitalize(String s) { return s; }
	public static Hashtable cloneEffectHashtable(Hashtable h) { return null; }
	public static boolean compareArrays(Object[] a, Object[] b) { return false; }
	public static String byteArrayDump(byte[] b) { return null; }
}
