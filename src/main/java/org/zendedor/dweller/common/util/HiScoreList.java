package org.zendedor.dweller.common.util;

import java.util.Vector;

import org.zendedor.dweller.common.application.DataStorage;
import org.zendedor.dweller.common.game.Player;
import org.zendedor.dweller.common.util.logger.Logger;

/**
 * The best players, best score first, kept in the record "hiscores".
 */
public class HiScoreList
{
	private static final String RECORD = "hiscores";

	private int max;
	private DataStorage storage;
	private Vector scores = new Vector();

	/**
	 * Reads the stored list; a list that cannot be read counts as empty.
	 */
	public HiScoreList(int max, DataStorage storage)
	{
		this.max = max;
		this.storage = storage;
		try
		{
			StorableData data = storage.load(RECORD, false);
			if (data != null)
			{
				int count = data.readInt();
				for (int i = 0; i < count; i++)
				{
					scores.addElement(new Player(data));
				}
				data.close();
			}
		}
		catch (Exception e)
		{
			Logger.error("HiScoreList() unable to read the high scores: " + e);
			scores.removeAllElements();
		}
	}

	public int size()
	{
		return scores.size();
	}

	public Player getScore(int i)
	{
		return (Player)scores.elementAt(i);
	}

	/**
	 * Adds a player after those with an equal or better score, keeps the best max and stores the
	 * list.
	 */
	public void addScore(Player p) throws Exception
	{
		int i = 0;
		while (i < scores.size() && getScore(i).getScore() >= p.getScore())
		{
			i++;
		}
		scores.insertElementAt(p, i);
		if (scores.size() > max)
		{
			scores.setSize(max);
		}
		StorableData data = new StorableData();
		data.writeInt(scores.size());
		for (i = 0; i < scores.size(); i++)
		{
			getScore(i).save(data);
		}
		storage.store(RECORD, data, false);
		data.close();
	}
}
