package org.zendedor.dweller.common.util;

import org.zendedor.dweller.common.application.DataStorage;
import org.zendedor.dweller.common.game.Player;

public class HiScoreList
{
	public HiScoreList(int max, DataStorage storage) { }
	public int size() { return 0; }
	public Player getScore(int i) { return null; }
	public void addScore(Player p) throws Exception { }
}
