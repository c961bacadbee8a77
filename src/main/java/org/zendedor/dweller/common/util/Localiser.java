package org.zendedor.dweller.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The texts of the current language, read from the resource "/<locale>.lang" (UTF-8 lines
 * KEY=text, '#' comments, "\n" in a text is a new line).
 */
public class Localiser
{
	private static final String[] LANGUAGES = new String[] { "English", "中文" };
	private static final String[] LOCALES = new String[] { "en", "zh" };

	private static Hashtable texts = new Hashtable();

	public static void load(String locale) throws IOException
	{
		InputStream in = Localiser.class.getResourceAsStream("/" + locale + ".lang");
		if (in == null)
		{
			throw new IOException("No language file for " + locale);
		}
		Hashtable table = new Hashtable();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String line;
		while ((line = reader.readLine()) != null)
		{
			int eq = line.indexOf('=');
			if (!line.startsWith("#") && eq > 0)
			{
				table.put(line.substring(0, eq).trim(), replace(line.substring(eq + 1), "\\n", "\n"));
			}
		}
		reader.close();
		texts = table;
	}

	/**
	 * The text of a key; an unknown key gives the key itself.
	 */
	public static String get(String key)
	{
		String text = (String)texts.get(key);
		return text == null ? key : text;
	}

	public static String get(String key, Object a)
	{
		return replace(get(key), "{0}", String.valueOf(a));
	}

	public static String get(String key, Object a, Object b)
	{
		return replace(get(key, a), "{1}", String.valueOf(b));
	}

	public static String get(String key, Object a, Object b, Object c)
	{
		return replace(get(key, a, b), "{2}", String.valueOf(c));
	}

	/**
	 * The display names of the languages, in the order of getLocale.
	 */
	public static String[] getLanguages()
	{
		return LANGUAGES;
	}

	public static String getLocale(int index)
	{
		return LOCALES[index];
	}

	private static String replace(String s, String what, String with)
	{
		StringBuffer result = new StringBuffer();
		int start = 0;
		int i;
		while ((i = s.indexOf(what, start)) >= 0)
		{
			result.append(s.substring(start, i)).append(with);
			start = i + what.length();
		}
		return result.append(s.substring(start)).toString();
	}
}
