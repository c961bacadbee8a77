package org.zendedor.dweller.common.application;

import java.awt.Desktop;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URI;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.zendedor.dweller.common.game.GameHandler;

/**
 * The program: main() opens the window with the canvas and starts the game. The constructor
 * builds only the canvas, so tests can run the game without a screen.
 */
public class DwellerApplication
{
	private static final String VERSION = "1.0";

	private DwellerCanvas canvas;
	private JFrame frame;

	public DwellerApplication()
	{
		canvas = new DwellerCanvas();
	}

	public static void main(String[] args)
	{
		final DwellerApplication app = new DwellerApplication();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				app.open();
			}
		});
	}

	/**
	 * Opens the window and starts the game; runs on the Swing thread.
	 */
	private void open()
	{
		frame = new JFrame("Dweller " + VERSION);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				GameHandler.getInstance().exit();
				quit();
			}
		});
		frame.getContentPane().add(canvas);
		frame.setResizable(false);
		frame.pack();
		GameHandler game = new GameHandler(this);
		try
		{
			game.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.exit(1);
		}
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		canvas.requestFocusInWindow();
		canvas.startTimer();
	}

	/**
	 * Closes the window and ends the program. An application without a window (tests) goes on.
	 */
	public void quit()
	{
		if (frame != null)
		{
			frame.dispose();
			System.exit(0);
		}
	}

	public DwellerCanvas getCanvas()
	{
		return canvas;
	}

	public String getVersion()
	{
		return VERSION;
	}

	public boolean isDebuggable()
	{
		return Boolean.getBoolean("dweller.debug");
	}

	/**
	 * Opens a web page in the browser; false when that is not possible.
	 */
	public boolean launchURL(String url)
	{
		try
		{
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			{
				Desktop.getDesktop().browse(new URI(url));
				return true;
			}
		}
		catch (Exception e)
		{
			// no browser could be started: false, and the caller shows its error
		}
		return false;
	}

	/**
	 * A data file shipped with the program (src/main/resources), null when missing.
	 */
	public InputStream getFile(String name)
	{
		return DwellerApplication.class.getResourceAsStream("/" + name);
	}
}
