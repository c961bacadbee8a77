package org.zendedor.dweller.common.application;

public class DwellerCanvas extends javax.swing.JComponent
{
	public static final int WIDTH = 640;
	public static final int HEIGHT = 480;
	public DwellerCanvas() { }
	public int getCanvasWidth() { return WIDTH; }
	public int getCanvasHeight() { return HEIGHT; }
	public int getCharacterHeight(int font) { return 0; }
	public int getCharacterWidth(char c, int font) { return 0; }
	public int getStringWidth(String s, int font) { return 0; }
	public boolean isTouchEnabled() { return true; }
}
