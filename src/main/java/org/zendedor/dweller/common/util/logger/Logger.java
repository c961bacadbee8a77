package org.zendedor.dweller.common.util.logger;

/**
 * Log output: debug lines only when started with -Ddweller.debug=true, errors always.
 */
public class Logger
{
	public static void debug(String s)
	{
		if (Boolean.getBoolean("dweller.debug"))
		{
			System.out.println(s);
		}
	}

	public static void error(String s)
	{
		System.err.println(s);
	}
}
