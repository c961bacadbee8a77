package org.zendedor.dweller.common.application;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Drawing on the canvas: colours, rectangles, text in the canvas fonts and placeholder tiles.
 */
public class DwellerGraphics
{
	private Graphics g;
	private DwellerCanvas canvas;

	public DwellerGraphics(Graphics g, DwellerCanvas canvas)
	{
		this.g = g;
		this.canvas = canvas;
		if (g instanceof Graphics2D)
		{
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
	}

	/**
	 * Sets the colour as 0xRRGGBB.
	 */
	public void setColor(int rgb)
	{
		g.setColor(new Color(rgb));
	}

	public void fillRect(int x, int y, int w, int h)
	{
		g.fillRect(x, y, w, h);
	}

	public void drawRect(int x, int y, int w, int h)
	{
		g.drawRect(x, y, w, h);
	}

	/**
	 * Draws text with its line's top at y.
	 */
	public void drawString(String s, int x, int y, int font)
	{
		g.setFont(canvas.getDwellerFont(font));
		g.drawString(s, x, y + canvas.getAscent(font));
	}

	public void drawChar(char c, int x, int y, int font)
	{
		drawString(String.valueOf(c), x, y, font);
	}

	/**
	 * There is no tile art: a tile is a blank square outlined in the current colour.
	 */
	public void drawTile(int tile, int x, int y, int size)
	{
		g.drawRect(x + 1, y + 1, size - 3, size - 3);
	}
}
