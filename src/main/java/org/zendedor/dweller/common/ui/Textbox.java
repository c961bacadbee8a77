package org.zendedor.dweller.common.ui;

import org.zendedor.dweller.common.application.DwellerCanvas;
import org.zendedor.dweller.common.application.DwellerGraphics;
import org.zendedor.dweller.common.util.Position;

public class Textbox
{
	public Textbox(DwellerCanvas canvas, int x, int y, int w, int h, int marginX, int marginY, int font) { }
	public void addText(String s, int color) { }
	public void addText(String s, int color, boolean noWrap) { }
	public void clear() { }
	public int lineCount() { return 0; }
	public int getHeight() { return 0; }
	public int getFont() { return 0; }
	public void setSize(int x, int y, int w, int h, int marginX, int marginY) { }
	public void centerViewportOnLine(int line) { }
	public void moveViewportDown() { }
	public void moveViewportTop() { }
	public boolean isLastLineSeen() { return true; }
	public int handlePointerClick(Position p) { return -1; }
	public void drawWithFrame(DwellerGraphics g) { }
	public void drawWithFrame(DwellerGraphics g, int frameColor) { }
}
