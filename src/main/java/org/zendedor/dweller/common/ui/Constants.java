package org.zendedor.dweller.common.ui;

/**
 * The colours of the game by colour id.
 */
public class Constants
{
	private static final int[] COLORS = new int[] {
		0x000000, // 0 background black
		0x808080, // 1 frame grey
		0x505050, // 2 dark grey, remembered cells
		0xC0C0C0, // 3 text light grey
		0xFFFF40, // 4 highlight yellow
		0xE02020, // 5 red
		0x30D030, // 6 green
		0x4060FF, // 7 blue
		0xA06020, // 8 brown
		0x30D0D0, // 9 cyan
		0xD030D0, // 10 magenta
		0xFFFFFF, // 11 white
		0xFF9020, // 12 orange
		0x107010, // 13 dark green
		0x80B0FF, // 14 light blue
		0x9040C0  // 15 purple
	};

	/**
	 * The 0xRRGGBB colour of a colour id; an unknown id gives the text colour.
	 */
	public static int getColorFromColorId(int id)
	{
		return id >= 0 && id < COLORS.length ? COLORS[id] : COLORS[3];
	}
}
