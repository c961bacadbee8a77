package org.zendedor.dweller.common.animations;

import org.zendedor.dweller.common.application.DwellerCanvas;
import org.zendedor.dweller.common.application.DwellerGraphics;

public class Animation
{
	public Animation(int x, int y, int color, String text) { }
	public boolean isFinished() { return true; }
	public void draw(DwellerCanvas canvas, DwellerGraphics g) { }
}
