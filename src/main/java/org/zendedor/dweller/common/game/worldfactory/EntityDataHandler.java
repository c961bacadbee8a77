package org.zendedor.dweller.common.game.worldfactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.zendedor.dweller.common.game.Effect;

public class EntityDataHandler
{
	public static void load(InputStream in) throws IOException { }
	public static void refreshNames() { }
	public static EntityTemplate getEntityTemplate(int idx) { return null; }
	public static int getAttack(int idx) { return 0; }
	public static int getDefence(int idx) { return 0; }
	public static int getMagic(int idx) { return 0; }
	public static int getSpeed(int idx) { return 0; }
	public static int getHP(int idx) { return 0; }
	public static int getXP(int idx) { return 0; }
	public static short getAlignment(int idx) { return 0; }
	public static int getFlags(int idx) { return 0; }
	public static char getGlyph(int idx) { return ' '; }
	public static byte getGlyphColor(int idx) { return 0; }
	public static byte getTile(int idx) { return 0; }
	public static int getWeight(int idx) { return 0; }
	public static int getCharges(int idx) { return 0; }
	public static int getEntityClass(int idx) { return 0; }
	public static int getEntityType(int idx) { return 0; }
	public static String getDescription(int idx) { return null; }
	public static Hashtable cloneEffects(int idx) { return new Hashtable(); }
	public static int getItemCount() { return 0; }
	public static EntityTemplate getItem(int i) { return null; }
	public static int getMonsterCount() { return 0; }
	public static EntityTemplate getMonster(int i) { return null; }
	public static int getPlayerCount() { return 0; }
	public static EntityTemplate getPlayer(int i) { return null; }
	public static EntityTemplate getMonsterTemplate(int type, int n) { return null; }
	public static EntityTemplate getItemTemplate(int type, int n) { return null; }
	public static int getItemEnchantableEffectsCount(int idx) { return 0; }
	public static Effect getItemEnchantableEffect(int idx, int i) { return null; }
}
