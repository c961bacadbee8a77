package org.zendedor.dweller.common.game.worldfactory;

import java.util.Random;

import org.zendedor.dweller.common.game.Entity;

/**
 * Made-up names for unique entities.
 */
public class NameGenerator
{
	private static final String[] SYLLABLES =
	{
		"ka", "zor", "mel", "dra", "thu", "gri", "vel", "nok", "ash", "ur", "bel", "mor", "rik",
		"tha", "gul", "esh", "var", "on", "zi", "lok"
	};

	/**
	 * The name is built from syllables picked by a generator seeded with the entity's id, so an
	 * entity always gets the same name. Null when the entity is not unique.
	 */
	public static String getName(Entity e)
	{
		if (!e.isUnique())
			return null;

		Random r = new Random(e.getId());
		int count = 2 + r.nextInt(2);
		String name = "";
		for (int i = 0; i < count; i++)
			name += SYLLABLES[r.nextInt(SYLLABLES.length)];
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}
}
