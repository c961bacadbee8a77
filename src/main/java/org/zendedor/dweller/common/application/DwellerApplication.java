package org.zendedor.dweller.common.application;

import java.io.InputStream;

public class DwellerApplication
{
	public DwellerApplication() { }
	public static void main(String[] args) { }
	public DwellerCanvas getCanvas() { return null; }
	public String getVersion() { return null; }
	public boolean isDebuggable() { return false; }
	public boolean launchURL(String url) { return false; }
	public InputStream getFile(String name) { return null; }
}
