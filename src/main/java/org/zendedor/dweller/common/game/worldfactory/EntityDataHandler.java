package org.zendedor.dweller.common.game.worldfactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.zendedor.dweller.common.game.Action;
import org.zendedor.dweller.common.game.Effect;
import org.zendedor.dweller.common.util.DwellerUtils;
import org.zendedor.dweller.common.util.Localiser;

/**
 * The entity data, read once from a text file with one entity per line (see entities.txt). The
 * entity index is the line's position among the entity lines. Names and descriptions come from
 * the language files: NAME_<id> holds the five name forms separated by '|', DESC_<id> the
 * description.
 */
public class EntityDataHandler
{
	// Columns of the numbers of an entity, as they follow the id and glyph in the file
	private static final int CLS = 0, TYPE = 1, COLOUR = 2, ATT = 3, DEF = 4, MAG = 5, SPD = 6, HP = 7,
		XP = 8, ALIGN = 9, FLAGS = 10, WEIGHT = 11, CHARGES = 12, THEMES = 13, FREQ = 14, MIND = 15,
		MAXD = 16, AMOUNT = 17, UNIQUE = 18, NUMBERS = 19;

	private static Vector ids;
	private static Vector glyphs;
	private static Vector values;
	private static Vector effects;
	private static Vector enchants;
	private static Vector templates;
	private static Vector players;
	private static Vector monsters;
	private static Vector items;

	public static void load(InputStream in) throws IOException
	{
		ids = new Vector();
		glyphs = new Vector();
		values = new Vector();
		effects = new Vector();
		enchants = new Vector();
		templates = new Vector();
		players = new Vector();
		monsters = new Vector();
		items = new Vector();
		Vector inventories = new Vector();

		BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String line;
		while ((line = r.readLine()) != null)
		{
			line = line.trim();
			if (line.length() == 0 || line.charAt(0) == '#')
				continue;

			StringTokenizer st = new StringTokenizer(line);
			ids.addElement(st.nextToken());
			glyphs.addElement(st.nextToken());
			int[] v = new int[NUMBERS];
			for (int i = 0; i < NUMBERS; i++)
				v[i] = Integer.decode(st.nextToken()).intValue();
			values.addElement(v);
			effects.addElement(parseEffects(st.nextToken()));
			inventories.addElement(st.nextToken());
			enchants.addElement(parseList(st.nextToken(), "+"));

			EntityTemplate t = new EntityTemplate();
			t.entityIndex = templates.size();
			t.attack = v[ATT];
			t.defence = v[DEF];
			t.magic = v[MAG];
			t.speed = v[SPD];
			t.hp = v[HP];
			t.themes = v[THEMES];
			t.frequency = v[FREQ];
			t.minDepth = v[MIND];
			t.maxDepth = v[MAXD];
			t.amount = v[AMOUNT];
			t.unique = v[UNIQUE];
			templates.addElement(t);
			(v[CLS] == 0 ? monsters : v[CLS] == 1 ? items : players).addElement(t);
		}
		r.close();

		// Inventories name other entities as ID or ID*count, so they are resolved once all are read
		for (int i = 0; i < templates.size(); i++)
		{
			String s = (String)inventories.elementAt(i);
			if (s.equals("-"))
				continue;
			StringTokenizer st = new StringTokenizer(s, ",");
			EntityTemplate t = getEntityTemplate(i);
			t.inventory = new EntityTemplate[st.countTokens()];
			t.inventoryAmounts = new int[t.inventory.length];
			for (int j = 0; j < t.inventory.length; j++)
			{
				String entry = st.nextToken();
				int star = entry.indexOf('*');
				t.inventoryAmounts[j] = star < 0 ? 1 : Integer.parseInt(entry.substring(star + 1));
				t.inventory[j] = getEntityTemplate(ids.indexOf(star < 0 ? entry : entry.substring(0, star)));
			}
		}

		refreshNames();
	}

	/**
	 * Reads the names again from the current language.
	 */
	public static void refreshNames()
	{
		for (int i = 0; i < templates.size(); i++)
		{
			String[] forms = split(Localiser.get("NAME_" + ids.elementAt(i)), '|');
			String[] name = getEntityTemplate(i).name;
			for (int j = 0; j < name.length; j++)
				name[j] = forms[Math.min(j, forms.length - 1)];
		}
	}

	private static String[] split(String s, char c)
	{
		Vector parts = new Vector();
		int start = 0;
		int end;
		while ((end = s.indexOf(c, start)) >= 0)
		{
			parts.addElement(s.substring(start, end));
			start = end + 1;
		}
		parts.addElement(s.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/**
	 * Parses numbers separated by the given characters; "-" is the empty list.
	 */
	private static int[] parseList(String s, String separators)
	{
		if (s.equals("-"))
			return new int[0];
		StringTokenizer st = new StringTokenizer(s, separators);
		int[] result = new int[st.countTokens()];
		for (int i = 0; i < result.length; i++)
			result[i] = Integer.parseInt(st.nextToken());
		return result;
	}

	private static int value(int idx, int column)
	{
		return ((int[])values.elementAt(idx))[column];
	}

	public static EntityTemplate getEntityTemplate(int idx)
	{
		return (EntityTemplate)templates.elementAt(idx);
	}

	public static int getAttack(int idx)
	{
		return value(idx, ATT);
	}

	public static int getDefence(int idx)
	{
		return value(idx, DEF);
	}

	public static int getMagic(int idx)
	{
		return value(idx, MAG);
	}

	public static int getSpeed(int idx)
	{
		return value(idx, SPD);
	}

	public static int getHP(int idx)
	{
		return value(idx, HP);
	}

	/** The experience an entity starts with */
	public static int getXP(int idx)
	{
		return value(idx, XP);
	}

	public static short getAlignment(int idx)
	{
		return (short)value(idx, ALIGN);
	}

	public static int getFlags(int idx)
	{
		return value(idx, FLAGS);
	}

	public static char getGlyph(int idx)
	{
		return ((String)glyphs.elementAt(idx)).charAt(0);
	}

	public static byte getGlyphColor(int idx)
	{
		return (byte)value(idx, COLOUR);
	}

	/** No tile art exists, so the tile is just the entity index */
	public static byte getTile(int idx)
	{
		return (byte)idx;
	}

	public static int getWeight(int idx)
	{
		return value(idx, WEIGHT);
	}

	/** Starting charges of an item, 0 for an item without charges */
	public static int getCharges(int idx)
	{
		return value(idx, CHARGES);
	}

	public static int getEntityType(int idx)
	{
		return value(idx, TYPE);
	}

	public static String getDescription(int idx)
	{
		return Localiser.get("DESC_" + ids.elementAt(idx));
	}

	/**
	 * A new table Action -> Effect[] with new arrays on every call.
	 */
	public static Hashtable cloneEffects(int idx)
	{
		return DwellerUtils.cloneEffectHashtable((Hashtable)effects.elementAt(idx));
	}

	/**
	 * The file writes the effects as action:effect+effect, with the actions separated by ','.
	 */
	private static Hashtable parseEffects(String s)
	{
		Hashtable h = new Hashtable();
		if (!s.equals("-"))
		{
			StringTokenizer st = new StringTokenizer(s, ",");
			while (st.hasMoreTokens())
			{
				String entry = st.nextToken();
				int colon = entry.indexOf(':');
				int[] list = parseList(entry.substring(colon + 1), "+");
				Effect[] e = new Effect[list.length];
				for (int i = 0; i < e.length; i++)
					e[i] = Effect.getEffectFromId(list[i]);
				h.put(Action.createFromId(Integer.parseInt(entry.substring(0, colon))), e);
			}
		}
		return h;
	}

	public static int getItemCount()
	{
		return items.size();
	}

	public static EntityTemplate getItem(int i)
	{
		return (EntityTemplate)items.elementAt(i);
	}

	public static int getMonsterCount()
	{
		return monsters.size();
	}

	public static EntityTemplate getMonster(int i)
	{
		return (EntityTemplate)monsters.elementAt(i);
	}

	public static int getPlayerCount()
	{
		return players.size();
	}

	public static EntityTemplate getPlayer(int i)
	{
		return (EntityTemplate)players.elementAt(i);
	}

	/** The n-th monster template of the given entity type, or null */
	public static EntityTemplate getMonsterTemplate(int type, int n)
	{
		return find(monsters, type, n);
	}

	/** The n-th item template of the given entity type, or null */
	public static EntityTemplate getItemTemplate(int type, int n)
	{
		return find(items, type, n);
	}

	private static EntityTemplate find(Vector list, int type, int n)
	{
		for (int i = 0; i < list.size(); i++)
		{
			EntityTemplate t = (EntityTemplate)list.elementAt(i);
			if (getEntityType(t.entityIndex) == type && n-- == 0)
				return t;
		}
		return null;
	}

	public static int getItemEnchantableEffectsCount(int idx)
	{
		return ((int[])enchants.elementAt(idx)).length;
	}

	public static Effect getItemEnchantableEffect(int idx, int i)
	{
		return Effect.getEffectFromId(((int[])enchants.elementAt(idx))[i]);
	}
}
