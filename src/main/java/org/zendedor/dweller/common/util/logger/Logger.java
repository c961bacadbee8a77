package org.zendedor.dweller.common.util.logger;

public class Logger
{
	public static void debug(String s) { }
	public static void error(String s) { }
}
