/*
 * Takes turns on a map; shouldScheduleAgain tells whether another follows.
 */
package org.zendedor.dweller.common.game;

public interface Actor
{
	int act(Map map, Player player);
	boolean shouldScheduleAgain();
}
