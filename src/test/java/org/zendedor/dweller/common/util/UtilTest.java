package org.zendedor.dweller.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.zendedor.dweller.common.util.compression.RangeEncoding;
import org.zendedor.dweller.common.util.queue.PriorityQueue;

public class UtilTest
{
	private static void assertRoundTrip(byte[] in)
	{
		assertArrayEquals(in, RangeEncoding.decompress(RangeEncoding.compress(in)));
	}

	@Test
	public void runLengthEncodingRoundTrips()
	{
		byte[] in = new byte[] { 10, 10, 10, 10, 10, 10, 10, 2, 2, 2, 2, 2, 10, 10, 10, 3, 4, 4, 4 };
		assertTrue(RangeEncoding.compress(in).length < in.length);
		assertRoundTrip(in);
		assertRoundTrip(new byte[0]);
		assertRoundTrip(new byte[] { -1 });
		// runs longer than one control byte holds, then plain bytes of every value
		byte[] mixed = new byte[1000];
		for (int i = 700; i < mixed.length; i++)
		{
			mixed[i] = (byte)i;
		}
		assertRoundTrip(mixed);
	}

	@Test
	public void queueKeepsOrderOfEqualPriorities()
	{
		PriorityQueue q = new PriorityQueue();
		String a = "a", b = "b", c = "c", d = "d";
		q.add(a, 5);
		q.add(b, 1);
		q.add(c, 5);
		q.add(d, 3);
		assertEquals(1, q.peekFirstPriority());
		assertTrue(q.remove(d));
		assertEquals(5, q.getPriority(c));
		assertEquals(b, q.popFirst());
		assertEquals(a, q.popFirst());
		assertEquals(c, q.popFirst());
		assertTrue(q.isEmpty());
		// nothing is ever due in an empty queue
		assertEquals(Long.MAX_VALUE, q.peekFirstPriority());
	}

	@Test
	public void neighbouringSeedsGiveSpreadFirstDraws()
	{
		// the levels of a game are seeded with seed + depth; the first draw picks the cave theme
		DwellerRandom rng = new DwellerRandom();
		long start = 1797000000000L;
		int noCave = 0;
		int allCaves = 0;
		for (long seed = start; seed < start + 1000; seed++)
		{
			int caves = 0;
			for (int depth = 2; depth <= 10; depth++)
			{
				rng.setSeed(seed + depth);
				caves += rng.oneIn(4) ? 1 : 0;
			}
			noCave += caves == 0 ? 1 : 0;
			allCaves += caves == 9 ? 1 : 0;
		}
		// one level in four: about 75 games in 1000 have no cave, almost none has nine
		assertTrue("no cave in " + noCave, noCave > 30 && noCave < 150);
		assertTrue("nine caves in " + allCaves, allCaves < 5);
	}

	@Test
	public void localiserFillsArgumentsAndKeepsUnknownKeys() throws Exception
	{
		Localiser.load("en");
		assertEquals("You buy the sword from the trader for 5 gold.",
			Localiser.get("ACTION_BUY_OK", "the sword", "the trader", Integer.valueOf(5)));
		assertEquals("NO_SUCH_KEY", Localiser.get("NO_SUCH_KEY"));
		Localiser.load("zh");
		assertEquals("你花5金币从商人那里买了剑。", Localiser.get("ACTION_BUY_OK", "剑", "商人", Integer.valueOf(5)));
		Localiser.load("en");
	}
}
