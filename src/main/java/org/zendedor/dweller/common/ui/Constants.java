package org.zendedor.dweller.common.ui;

public class Constants
{
	public static int getColorFromColorId(int id) { return 0; }
}
