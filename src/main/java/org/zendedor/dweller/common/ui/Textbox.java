package org.zendedor.dweller.common.ui;

import java.util.Vector;

import org.zendedor.dweller.common.application.DwellerCanvas;
import org.zendedor.dweller.common.application.DwellerGraphics;
import org.zendedor.dweller.common.util.Position;

/**
 * Wrapped, coloured text in a box with a scrolling viewport. Each addText is one entry (the
 * first is the title, entry 0) that may wrap into several lines; "\n" starts a new line and
 * {i:N} or {m:N} draws tile N. A width of -1 reaches the right edge of the canvas, a height of
 * -1 grows with the text (at least one line, at most to the bottom of the canvas).
 */
public class Textbox
{
	private DwellerCanvas canvas;
	private int x, y, width, height, marginX, marginY, font;
	// everything added, kept to wrap it again after setSize
	private Vector entries = new Vector();
	private Vector lines = new Vector();
	// the first line shown
	private int top;

	private static class Entry
	{
		String text;
		int color;
		boolean noWrap;
	}

	private static class Line
	{
		String text;
		int color;
		int entry;
	}

	public Textbox(DwellerCanvas canvas, int x, int y, int w, int h, int marginX, int marginY, int font)
	{
		this.canvas = canvas;
		this.font = font;
		setSize(x, y, w, h, marginX, marginY);
	}

	public void addText(String s, int color)
	{
		addText(s, color, false);
	}

	/**
	 * Adds an entry; with noWrap true its lines are not wrapped.
	 */
	public void addText(String s, int color, boolean noWrap)
	{
		Entry e = new Entry();
		e.text = s;
		e.color = color;
		e.noWrap = noWrap;
		entries.addElement(e);
		wrap(e, entries.size() - 1);
	}

	public void clear()
	{
		entries.removeAllElements();
		lines.removeAllElements();
		top = 0;
	}

	/**
	 * The number of lines after wrapping.
	 */
	public int lineCount()
	{
		return lines.size();
	}

	public int getHeight()
	{
		if (height != -1)
		{
			return height;
		}
		int h = Math.max(1, lines.size()) * lineHeight() + 2 * marginY;
		return Math.min(h, canvas.getCanvasHeight() - y);
	}

	public int getFont()
	{
		return font;
	}

	public void setSize(int x, int y, int w, int h, int marginX, int marginY)
	{
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
		this.marginX = marginX;
		this.marginY = marginY;
		lines.removeAllElements();
		for (int i = 0; i < entries.size(); i++)
		{
			wrap((Entry)entries.elementAt(i), i);
		}
		setTop(top);
	}

	/**
	 * Scrolls so that the first line of an entry is in the middle.
	 */
	public void centerViewportOnLine(int entry)
	{
		int line = 0;
		while (line < lines.size() - 1 && getLine(line).entry < entry)
		{
			line++;
		}
		setTop(line - visibleLines() / 2);
	}

	public void moveViewportDown()
	{
		setTop(top + 1);
	}

	public void moveViewportTop()
	{
		top = 0;
	}

	public boolean isLastLineSeen()
	{
		return top + visibleLines() >= lines.size();
	}

	/**
	 * The entry of the line at a point (the title is 0), -1 outside the text.
	 */
	public int handlePointerClick(Position p)
	{
		int dy = p.y - y - marginY;
		if (p.x < x || p.x >= x + boxWidth() || dy < 0 || p.y >= y + getHeight())
		{
			return -1;
		}
		int row = dy / lineHeight();
		if (row >= visibleLines() || top + row >= lines.size())
		{
			return -1;
		}
		return getLine(top + row).entry;
	}

	public void drawWithFrame(DwellerGraphics g)
	{
		drawWithFrame(g, 0);
	}

	/**
	 * Draws the box in a background colour id, its frame and the lines in view.
	 */
	public void drawWithFrame(DwellerGraphics g, int backgroundColor)
	{
		int w = boxWidth();
		int h = getHeight();
		g.setColor(Constants.getColorFromColorId(backgroundColor));
		g.fillRect(x, y, w, h);
		g.setColor(Constants.getColorFromColorId(1));
		g.drawRect(x, y, w - 1, h - 1);
		int end = Math.min(lines.size(), top + visibleLines());
		for (int i = top; i < end; i++)
		{
			Line line = getLine(i);
			g.setColor(Constants.getColorFromColorId(line.color));
			drawLine(g, line.text, x + marginX, y + marginY + (i - top) * lineHeight());
		}
	}

	private void drawLine(DwellerGraphics g, String s, int lx, int ly)
	{
		int start = 0;
		int i = 0;
		while (i <= s.length())
		{
			int end = i < s.length() ? atomEnd(s, i) : i + 1;
			if (end > i + 1 || i == s.length())
			{
				// the plain text before a tile, or at the end
				String text = s.substring(start, i);
				g.drawString(text, lx, ly, font);
				lx += canvas.getStringWidth(text, font);
				if (i < s.length())
				{
					g.drawTile(Integer.parseInt(s.substring(i + 3, end - 1)), lx, ly, lineHeight());
					lx += lineHeight();
				}
				start = end;
			}
			i = end;
		}
	}

	private void wrap(Entry e, int entry)
	{
		int maxWidth = boxWidth() - 2 * marginX;
		String[] paragraphs = e.text.split("\n", -1);
		for (int p = 0; p < paragraphs.length; p++)
		{
			String s = paragraphs[p];
			int start = 0;
			int lineWidth = 0;
			int lastSpace = -1;
			int i = 0;
			while (i < s.length())
			{
				int end = atomEnd(s, i);
				int w = measure(s, i, end);
				if (s.charAt(i) == ' ')
				{
					lastSpace = i;
				}
				if (!e.noWrap && lineWidth + w > maxWidth && i > start)
				{
					// break at the last space, or else before this character
					int cut = lastSpace > start ? lastSpace : i;
					addLine(s.substring(start, cut), e.color, entry);
					start = s.charAt(cut) == ' ' ? cut + 1 : cut;
					i = Math.max(i, start);
					lineWidth = measure(s, start, i);
					lastSpace = -1;
					continue;
				}
				lineWidth += w;
				i = end;
			}
			addLine(s.substring(start), e.color, entry);
		}
	}

	private void addLine(String text, int color, int entry)
	{
		Line line = new Line();
		line.text = text;
		line.color = color;
		line.entry = entry;
		lines.addElement(line);
	}

	/**
	 * The end of the character or tile token that starts at i.
	 */
	private static int atomEnd(String s, int i)
	{
		if (s.startsWith("{i:", i) || s.startsWith("{m:", i))
		{
			int close = s.indexOf('}', i);
			if (close > i + 3 && s.substring(i + 3, close).matches("-?[0-9]+"))
			{
				return close + 1;
			}
		}
		return i + 1;
	}

	private int measure(String s, int from, int to)
	{
		int w = 0;
		int i = from;
		while (i < to)
		{
			int end = atomEnd(s, i);
			w += end > i + 1 ? lineHeight() : canvas.getCharacterWidth(s.charAt(i), font);
			i = end;
		}
		return w;
	}

	private Line getLine(int i)
	{
		return (Line)lines.elementAt(i);
	}

	private int lineHeight()
	{
		return canvas.getCharacterHeight(font);
	}

	private int boxWidth()
	{
		return width == -1 ? canvas.getCanvasWidth() - x : width;
	}

	private int visibleLines()
	{
		return Math.max(1, (getHeight() - 2 * marginY) / lineHeight());
	}

	private void setTop(int line)
	{
		top = Math.max(0, Math.min(line, lines.size() - visibleLines()));
	}
}
