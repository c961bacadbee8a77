package org.zendedor.dweller.common.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Small string and array helpers.
 */
public class DwellerUtils
{
	/**
	 * Replaces the first token with first and the next one with second.
	 */
	public static String replaceTokens(String s, String token, String first, String second)
	{
		int i = s.indexOf(token);
		if (i < 0)
		{
			return s;
		}
		s = s.substring(0, i) + (first == null ? "" : first) + s.substring(i + token.length());
		i = s.indexOf(token, i + (first == null ? 0 : first.length()));
		if (i < 0)
		{
			return s;
		}
		return s.substring(0, i) + (second == null ? "" : second) + s.substring(i + token.length());
	}

	public static String capitalize(String s)
	{
		if (s == null || s.length() == 0)
		{
			return s;
		}
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * Copies a table of trigger -> effect array; the arrays are new, the effects shared.
	 */
	public static Hashtable cloneEffectHashtable(Hashtable h)
	{
		Hashtable copy = new Hashtable();
		Enumeration keys = h.keys();
		while (keys.hasMoreElements())
		{
			Object key = keys.nextElement();
			copy.put(key, ((Object[])h.get(key)).clone());
		}
		return copy;
	}

	/**
	 * True when both arrays hold equal elements in the same order (or both are null).
	 */
	public static boolean compareArrays(Object[] a, Object[] b)
	{
		if (a == null || b == null)
		{
			return a == b;
		}
		if (a.length != b.length)
		{
			return false;
		}
		for (int i = 0; i < a.length; i++)
		{
			if (a[i] == null ? b[i] != null : !a[i].equals(b[i]))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * The length and the values of a byte array, e.g. "[3] 10 10 2".
	 */
	public static String byteArrayDump(byte[] b)
	{
		StringBuffer s = new StringBuffer("[" + b.length + "]");
		for (int i = 0; i < b.length; i++)
		{
			s.append(' ').append(b[i]);
		}
		return s.toString();
	}
}
