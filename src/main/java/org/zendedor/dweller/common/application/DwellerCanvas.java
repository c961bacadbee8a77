/*
 * A fixed 640 by 480 Swing component that passes key presses and mouse press, drag and release to
 * the GameHandler instance. After each event, and on each timer tick, it repaints only when the
 * game reports a dirty screen. Painting clears to black, then lets the game draw through a
 * DwellerGraphics wrapper, which uses the fonts and metrics built here.
 */
package org.zendedor.dweller.common.application;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.Timer;

import org.zendedor.dweller.common.game.GameHandler;

/**
 * The drawing surface of fixed size. Keys and the mouse go to the GameHandler; a timer drives
 * the animations and repaints when the game needs it.
 */
public class DwellerCanvas extends javax.swing.JComponent
{
	public static final int WIDTH = 640;
	public static final int HEIGHT = 480;
	private static final int TIMER_MS = 50;

	/**
	 * Index is the font number used by every text call; metrics[i] always belongs to fonts[i].
	 */
	private Font[] fonts = new Font[3];
	private FontMetrics[] metrics = new FontMetrics[3];
	private long lastAnimate;

	public DwellerCanvas()
	{
		// Metrics from an image work without a screen, so the UI can be built headless.
		Graphics g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
		for (int i = 0; i < fonts.length; i++)
		{
			// Font i has size 13 + 2i: 13, 15 and 17 points for fonts 0, 1 and 2.
			fonts[i] = new Font("Monospaced", Font.PLAIN, 13 + 2 * i);
			metrics[i] = g.getFontMetrics(fonts[i]);
		}
		g.dispose();
		setPreferredSize(new Dimension(WIDTH, HEIGHT));
		setFocusable(true);
		// Otherwise Tab would move focus and never reach keyPressed.
		setFocusTraversalKeysEnabled(false);
		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				GameHandler.getInstance().keyPressed(e.getKeyCode());
				repaintIfNeeded();
			}
		});
		MouseAdapter mouse = new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				// A click takes the focus back, so keys reach the game afterwards.
				requestFocusInWindow();
				GameHandler.getInstance().pointerPressed(e.getX(), e.getY());
				repaintIfNeeded();
			}

			public void mouseDragged(MouseEvent e)
			{
				GameHandler.getInstance().pointerDragged(e.getX(), e.getY());
				repaintIfNeeded();
			}

			public void mouseReleased(MouseEvent e)
			{
				GameHandler.getInstance().pointerReleased(e.getX(), e.getY());
				repaintIfNeeded();
			}
		};
		addMouseListener(mouse);
		// mouseDragged is only called through the motion listener.
		addMouseMotionListener(mouse);
	}

	/**
	 * Starts the timer that animates the game and repaints it when needed.
	 */
	public void startTimer()
	{
		// Set here so the first tick reports about 50 ms, not the time since 1970.
		lastAnimate = System.currentTimeMillis();
		new Timer(TIMER_MS, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				long now = System.currentTimeMillis();
				// The real elapsed time is passed, since a tick can come later than 50 ms.
				GameHandler.getInstance().animate(now - lastAnimate);
				lastAnimate = now;
				repaintIfNeeded();
			}
		}).start();
	}

	private void repaintIfNeeded()
	{
		if (GameHandler.getInstance().needsRepaint())
		{
			repaint();
		}
	}

	protected void paintComponent(Graphics g)
	{
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, WIDTH, HEIGHT);
		// A paint can happen before any GameHandler exists; then the screen stays black.
		if (GameHandler.getInstance() != null)
		{
			GameHandler.getInstance().render(new DwellerGraphics(g, this));
		}
	}

	public int getCanvasWidth()
	{
		return WIDTH;
	}

	public int getCanvasHeight()
	{
		return HEIGHT;
	}

	public int getCharacterHeight(int font)
	{
		return metrics[font].getHeight();
	}

	public int getCharacterWidth(char c, int font)
	{
		return metrics[font].charWidth(c);
	}

	public int getStringWidth(String s, int font)
	{
		return metrics[font].stringWidth(s);
	}

	/**
	 * The mouse works as the pointer.
	 */
	public boolean isTouchEnabled()
	{
		return true;
	}

	Font getDwellerFont(int font)
	{
		return fonts[font];
	}

	int getAscent(int font)
	{
		return metrics[font].getAscent();
	}
}
