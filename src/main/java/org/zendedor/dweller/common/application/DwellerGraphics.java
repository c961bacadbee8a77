package org.zendedor.dweller.common.application;

public class DwellerGraphics
{
	public DwellerGraphics(java.awt.Graphics g, DwellerCanvas canvas) { }
	public void setColor(int rgb) { }
	public void fillRect(int x, int y, int w, int h) { }
	public void drawRect(int x, int y, int w, int h) { }
	public void drawString(String s, int x, int y, int font) { }
	public void drawChar(char c, int x, int y, int font) { }
	public void drawTile(int tile, int x, int y, int size) { }
}
