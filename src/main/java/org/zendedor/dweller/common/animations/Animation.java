package org.zendedor.dweller.common.animations;

import org.zendedor.dweller.common.application.DwellerCanvas;
import org.zendedor.dweller.common.application.DwellerGraphics;
import org.zendedor.dweller.common.ui.Constants;

/**
 * A short text (e.g. the damage of a hit) shown at a spot of the screen that rises and fades out
 * after about half a second.
 */
public class Animation
{
	private static final long DURATION = 500;

	private int x;
	private int y;
	private int color;
	private String text;
	private long start;

	/**
	 * @param x Canvas x of the spot (the text is centred on it).
	 * @param y Canvas y of the spot (top of the text).
	 * @param color Colour id (Constants.getColorFromColorId).
	 * @param text The text shown.
	 */
	public Animation(int x, int y, int color, String text)
	{
		this.x = x;
		this.y = y;
		this.color = color;
		this.text = text;
		start = System.currentTimeMillis();
	}

	public boolean isFinished()
	{
		return System.currentTimeMillis() - start >= DURATION;
	}

	public void draw(DwellerCanvas canvas, DwellerGraphics g)
	{
		// The text rises one pixel every 50 ms.
		int rise = (int)(System.currentTimeMillis() - start) / 50;
		g.setColor(Constants.getColorFromColorId(color));
		g.drawString(text, x - canvas.getStringWidth(text, 0) / 2, y - rise, 0);
	}
}
