package org.zendedor.dweller.common.ui;

import java.util.Enumeration;
import java.util.Vector;

import org.zendedor.dweller.common.animations.Animation;
import org.zendedor.dweller.common.application.DwellerGraphics;
import org.zendedor.dweller.common.game.Action;
import org.zendedor.dweller.common.game.Creature;
import org.zendedor.dweller.common.game.Effect;
import org.zendedor.dweller.common.game.Entity;
import org.zendedor.dweller.common.game.Equipment;
import org.zendedor.dweller.common.game.GameCommand;
import org.zendedor.dweller.common.game.GameHandler;
import org.zendedor.dweller.common.game.Item;
import org.zendedor.dweller.common.game.Map;
import org.zendedor.dweller.common.game.Player;
import org.zendedor.dweller.common.game.worldfactory.WorldFactory;
import org.zendedor.dweller.common.util.DwellerUtils;
import org.zendedor.dweller.common.util.Localiser;
import org.zendedor.dweller.common.util.Position;
import org.zendedor.dweller.gamedata.GameDataConstants;

/**
 * The game screen: the map in glyphs around the player, the message box, the minimap, look mode,
 * targeting and the d-pad. Turns the commands into the player's actions.
 */
public class MapUI extends GameUI
{
	public static final String ID = "MAPUI";

	/**
	 * The direction commands in d-pad order: index i goes dx = i%3-1, dy = i/3-1, 4 is the centre.
	 */
	private static final GameCommand[] PAD = {
		GameCommand.CMD_UPLEFT, GameCommand.CMD_UP, GameCommand.CMD_UPRIGHT,
		GameCommand.CMD_LEFT, GameCommand.CMD_CENTER, GameCommand.CMD_RIGHT,
		GameCommand.CMD_DOWNLEFT, GameCommand.CMD_DOWN, GameCommand.CMD_DOWNRIGHT };
	private static final String PAD_GLYPHS = "\\^/<o>/v\\";
	private static final int PAD_BUTTON = 40;
	private static final int MINIMAP_CELL = 3;

	private boolean minimap;
	private boolean looking;
	private int lookX;
	private int lookY;
	private Creature target;

	// Layout of the last render: font, cell size, map area and the pixel of cell 0,0
	private int font;
	private int cellW;
	private int cellH;
	private int top;
	private int bottom;
	private int right;
	private int originX;
	private int originY;

	public MapUI(GameHandler game)
	{
		super(game, true, true, Constants.getColorFromColorId(0));
	}

	public String getId()
	{
		return ID;
	}

	public boolean canShowMessages()
	{
		return true;
	}

	/**
	 * The messages stay while another screen is shown (a level gained hides the map at the end of
	 * the turn); the next command clears them.
	 */
	public void hide()
	{
	}

	public void toggleMinimap()
	{
		minimap = !minimap;
		setDirty();
	}

	/**
	 * Shows the damage dealt to an entity for a moment over its cell, if the player sees it.
	 */
	public void showHit(Entity target, int damage)
	{
		if (!game.getMap().isSeen(target.getX(), target.getY()))
		{
			return;
		}
		layout();
		addAnimation(new Animation(originX + target.getX() * cellW + cellW / 2, originY + target.getY() * cellH, 5, "-" + damage));
	}

	/**
	 * Works out the layout: cell size from the font (or large square cells), the map area between
	 * the message box (four lines) and the bottom bar, left of the d-pad, and the scroll that keeps
	 * the player (or the look cursor) in view.
	 */
	private void layout()
	{
		boolean large = !game.getSettings().isUsingNormalTiles();
		font = large ? 2 : 0;
		cellH = canvas.getCharacterHeight(font);
		cellW = large ? cellH : canvas.getCharacterWidth('W', font) + 2;
		top = 4 * canvas.getCharacterHeight(0) + 4;
		bottom = canvas.getCanvasHeight() - canvas.getCharacterHeight(0) - 3;
		right = isDpadShown() ? padX() - 4 : canvas.getCanvasWidth();
		Player player = game.getPlayer();
		originX = origin(looking ? lookX : player.getX(), cellW, Map.WIDTH, 0, right);
		originY = origin(looking ? lookY : player.getY(), cellH, Map.HEIGHT, top, bottom);
	}

	/**
	 * The pixel of cell 0 on one axis: the map is centred when it fits, else it scrolls to keep the
	 * focus cell in the middle without showing space beyond the map's edges.
	 */
	private static int origin(int focus, int cell, int cells, int start, int end)
	{
		int size = end - start;
		int full = cells * cell;
		if (full <= size)
		{
			return start + (size - full) / 2;
		}
		int offset = Math.max(0, Math.min(focus * cell + cell / 2 - size / 2, full - size));
		return start - offset;
	}

	/**
	 * The cell a hidden cell looks like: the map's default floor.
	 */
	private static int floorCell(Map map)
	{
		short tile = map.getDefaultFloorTileIndex();
		for (int i = 0; i < GameDataConstants.MAP_CELLS.length; i++)
		{
			if (GameDataConstants.MAP_CELLS[i][7] == tile)
			{
				return i;
			}
		}
		return 0;
	}

	private boolean isDpadShown()
	{
		return game.getSettings().isShowingDpad() && canvas.isTouchEnabled();
	}

	private int padX()
	{
		return canvas.getCanvasWidth() - 3 * PAD_BUTTON - 4;
	}

	private int padY()
	{
		return canvas.getCanvasHeight() - canvas.getCharacterHeight(0) - 3 - 3 * PAD_BUTTON - 4;
	}

	public void render(DwellerGraphics g)
	{
		Map map = game.getMap();
		Player player = game.getPlayer();
		if (target != null && !map.containsEntity(target))
		{
			// killed, or left behind on another level
			target = null;
		}
		layout();

		// One glyph a cell: on a seen cell the creature over the item over the cell
		int floor = floorCell(map);
		for (int x = 0; x < Map.WIDTH; x++)
		{
			for (int y = 0; y < Map.HEIGHT; y++)
			{
				Entity entity = map.isSeen(x, y) ? map.getEntity(x, y) : null;
				if (entity != null && entity.isInvisible() && entity != player)
				{
					entity = map.getItem(x, y);
				}
				if (entity != null)
				{
					drawGlyph(g, x, y, entity.getGlyph(), entity.getColor());
				}
				else if (!map.isUnknown(x, y))
				{
					int cell = map.isHidden(x, y) ? floor : map.getCell(x, y);
					drawGlyph(g, x, y, (char)GameDataConstants.MAP_CELLS[cell][0], map.isSeen(x, y) ? GameDataConstants.MAP_CELLS[cell][1] : 2);
				}
			}
		}

		if (looking)
		{
			drawCursor(g, lookX, lookY, 4);
		}
		if (target != null)
		{
			drawCursor(g, target.getX(), target.getY(), 5);
		}
		if (minimap)
		{
			drawMinimap(g, map, player, floor);
		}
		if (isDpadShown())
		{
			for (int i = 0; i < PAD.length; i++)
			{
				int x = padX() + (i % 3) * PAD_BUTTON;
				int y = padY() + (i / 3) * PAD_BUTTON;
				g.setColor(Constants.getColorFromColorId(1));
				g.drawRect(x, y, PAD_BUTTON - 1, PAD_BUTTON - 1);
				char c = PAD_GLYPHS.charAt(i);
				g.setColor(Constants.getColorFromColorId(3));
				g.drawChar(c, x + (PAD_BUTTON - canvas.getCharacterWidth(c, 2)) / 2, y + (PAD_BUTTON - canvas.getCharacterHeight(2)) / 2, 2);
			}
		}
		if (messagebox.lineCount() > 0)
		{
			messagebox.drawWithFrame(g, 0);
		}
		drawAnimations(g);
		super.render(g);
	}

	/**
	 * Draws a glyph centred in a map cell, if the cell lies wholly inside the map area.
	 */
	private void drawGlyph(DwellerGraphics g, int x, int y, char c, int color)
	{
		int px = originX + x * cellW;
		int py = originY + y * cellH;
		if (px >= 0 && py >= top && px + cellW <= right && py + cellH <= bottom)
		{
			g.setColor(Constants.getColorFromColorId(color));
			g.drawChar(c, px + (cellW - canvas.getCharacterWidth(c, font)) / 2, py, font);
		}
	}

	private void drawCursor(DwellerGraphics g, int x, int y, int color)
	{
		g.setColor(Constants.getColorFromColorId(color));
		g.drawRect(originX + x * cellW, originY + y * cellH, cellW - 1, cellH - 1);
	}

	/**
	 * The whole map, one small square per seen or known cell, in the top right corner.
	 */
	private void drawMinimap(DwellerGraphics g, Map map, Player player, int floor)
	{
		int s = MINIMAP_CELL;
		int mx = canvas.getCanvasWidth() - Map.WIDTH * s - 4;
		g.setColor(Constants.getColorFromColorId(0));
		g.fillRect(mx - 2, top - 2, Map.WIDTH * s + 4, Map.HEIGHT * s + 4);
		g.setColor(Constants.getColorFromColorId(1));
		g.drawRect(mx - 2, top - 2, Map.WIDTH * s + 3, Map.HEIGHT * s + 3);
		for (int x = 0; x < Map.WIDTH; x++)
		{
			for (int y = 0; y < Map.HEIGHT; y++)
			{
				if (!map.isUnknown(x, y))
				{
					int cell = map.isHidden(x, y) ? floor : map.getCell(x, y);
					g.setColor(Constants.getColorFromColorId(map.isSeen(x, y) ? GameDataConstants.MAP_CELLS[cell][1] : 2));
					g.fillRect(mx + x * s, top + y * s, s, s);
				}
			}
		}
		g.setColor(Constants.getColorFromColorId(4));
		g.fillRect(mx + player.getX() * s, top + player.getY() * s, s, s);
	}

	protected String getBottomBarContent()
	{
		if (target != null)
		{
			return target.getName() + " " + createStatsStringForBottomBar(target);
		}
		Map map = game.getMap();
		return createStatsStringForBottomBar(game.getPlayer()) + " " + Localiser.get("DEPTH") + " " + map.getDepth() + " " + map.getThemeName();
	}

	public GameCommand handlePointerPressed(Position position)
	{
		int x = position.x - padX();
		int y = position.y - padY();
		if (isDpadShown() && x >= 0 && y >= 0 && x < 3 * PAD_BUTTON && y < 3 * PAD_BUTTON)
		{
			return PAD[(y / PAD_BUTTON) * 3 + x / PAD_BUTTON];
		}
		return null;
	}

	/**
	 * @return the d-pad index of a direction command (4 for the centre), or -1.
	 */
	private static int direction(GameCommand command)
	{
		for (int i = 0; i < PAD.length; i++)
		{
			if (PAD[i] == command)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return the game time spent (>0), 0 when handled without time, -1 when not handled.
	 */
	public int handleCommand(GameCommand command)
	{
		Player player = game.getPlayer();
		Map map = game.getMap();
		int time;
		setDirty();
		if (!player.getMessages().isEmpty())
		{
			// The box was full: show the next page of messages first.
			clearMessageBox();
			updateMessageBox(player);
			return 0;
		}
		if (looking)
		{
			time = look(command, map);
		}
		else if (command == GameCommand.CMD_CYCLETARGET)
		{
			time = cycleTarget(map, player);
		}
		else if (target != null && command == GameCommand.CMD_CENTER)
		{
			time = fire(map, player);
			target = null;
		}
		else if (target != null && command == GameCommand.CMD_EXIT)
		{
			target = null;
			clearMessageBox();
			time = 0;
		}
		else
		{
			target = null;
			clearMessageBox();
			time = act(command, map, player);
		}
		updateMessageBox(player);
		return time;
	}

	private int act(GameCommand command, Map map, Player player)
	{
		if (command == GameCommand.CMD_INVENTORY)
		{
			game.showInventoryItems(null);
			return 0;
		}
		if (command == GameCommand.CMD_MENU || command == GameCommand.CMD_EXIT)
		{
			game.showGameMenu();
			return 0;
		}
		if (command == GameCommand.CMD_LOOK)
		{
			looking = true;
			lookX = player.getX();
			lookY = player.getY();
			messagebox.addText(describe(map, lookX, lookY), 3);
			return 0;
		}
		int dir = direction(command);
		if (dir < 0)
		{
			return -1;
		}
		if (dir == 4)
		{
			return center(map, player);
		}
		return bump(map, player, player.getX() + dir % 3 - 1, player.getY() + dir / 3 - 1);
	}

	/**
	 * The player steps towards a cell: attacks, trades, swaps, opens or moves.
	 */
	private int bump(Map map, Player player, int x, int y)
	{
		if (!map.onMap(x, y))
		{
			return 0;
		}
		Creature creature = map.getCreature(x, y);
		if (creature != null)
		{
			if (creature.isTrader())
			{
				game.showBuySell(creature);
				return 0;
			}
			if (creature.isHostile())
			{
				creature.wakeUp();
				Effect.MELEE.activate(map, player, creature, player, 0, false);
			}
			else
			{
				map.swap(player, creature);
			}
			return player.getActionTime();
		}
		short[] cell = GameDataConstants.MAP_CELLS[map.getCell(x, y)];
		if (cell[2] >= 0)
		{
			// A door opens, a chest opens and spills its items around it
			map.setCell(x, y, (byte)cell[2]);
			if (cell[3] > 0)
			{
				WorldFactory.createItems(cell[3], cell[4], map, x - 1, y - 1, x + 1, y + 1);
				player.addMessage(Localiser.get("MAPUI_CHEST"));
			}
			return player.getActionTime();
		}
		if (!map.move(player, x, y))
		{
			return 0;
		}
		// A trapdoor may have taken the player to another level
		map = game.getMap();
		Item item = map.getItem(player.getX(), player.getY());
		if (item != null)
		{
			player.addMessage(Localiser.get("MAPUI_SEEHERE", name(item)));
		}
		return player.getActionTime();
	}

	/**
	 * Centre: picks up an item that the player has room for, else takes a ladder, or waits.
	 */
	private int center(Map map, Player player)
	{
		int time = player.getActionTime();
		int cell = map.getCell(player.getX(), player.getY());
		Item item = map.getItem(player.getX(), player.getY());
		if (item != null && player.getInventory().hasRoomFor(item))
		{
			map.remove(item);
			player.addToInventory(item);
			player.addMessage(Localiser.get("MAPUI_PICKUP", name(item)));
		}
		else if (cell == 5)
		{
			game.moveDown(false);
		}
		else if (cell == 6)
		{
			game.moveUp();
		}
		else if (item != null)
		{
			player.addMessage(Localiser.get("MAPUI_TOOHEAVY", name(item)));
			return 0;
		}
		return time;
	}

	private static String name(Entity entity)
	{
		return entity.getAmount() > 1 ? entity.getAmount() + " " + entity.getNamePlural(false) : entity.getNameSingularUndefinite(false);
	}

	/**
	 * Look mode: directions move the cursor, look, exit or centre leave.
	 */
	private int look(GameCommand command, Map map)
	{
		int dir = direction(command);
		clearMessageBox();
		if (dir >= 0 && dir != 4)
		{
			lookX = map.cropX(lookX + dir % 3 - 1);
			lookY = map.cropY(lookY + dir / 3 - 1);
			messagebox.addText(describe(map, lookX, lookY), 3);
		}
		else if (dir == 4 || command == GameCommand.CMD_LOOK || command == GameCommand.CMD_EXIT)
		{
			looking = false;
		}
		return 0;
	}

	/**
	 * What the player knows of a cell: its description (hidden cells look like the floor) and,
	 * when seen, the creature and item there.
	 */
	String describe(Map map, int x, int y)
	{
		if (map.isUnknown(x, y))
		{
			return Localiser.get("MAPUI_UNKNOWN");
		}
		String s = map.isHidden(x, y) ? DwellerUtils.capitalize(Localiser.get(GameDataConstants.CELL_DESCRIPTION[floorCell(map)])) : map.getDescription(x, y);
		if (map.isSeen(x, y))
		{
			Creature creature = map.getCreature(x, y);
			Item item = map.getItem(x, y);
			if (creature != null && !creature.isInvisible())
			{
				s += ". " + Localiser.get("MAPUI_SEE", name(creature));
			}
			if (item != null)
			{
				s += ". " + Localiser.get("MAPUI_SEE", name(item));
			}
		}
		return s;
	}

	/**
	 * Targets the next visible hostile creature, nearest first.
	 */
	private int cycleTarget(Map map, Player player)
	{
		Vector targets = new Vector();
		Enumeration e = map.getEntities();
		while (e.hasMoreElements())
		{
			Entity entity = (Entity)e.nextElement();
			if (entity.isCreature() && entity.isHostile() && !entity.isInvisible() && map.isSeen(entity.getX(), entity.getY()) && map.hasLOS(player, entity))
			{
				// Keep the list sorted by distance
				int i = 0;
				while (i < targets.size() && distance(player, (Entity)targets.elementAt(i)) <= distance(player, entity))
				{
					i++;
				}
				targets.insertElementAt(entity, i);
			}
		}
		clearMessageBox();
		if (targets.isEmpty())
		{
			target = null;
			player.addMessage(Localiser.get("MAPUI_NOTARGET"));
		}
		else
		{
			target = (Creature)targets.elementAt((targets.indexOf(target) + 1) % targets.size());
			messagebox.addText(Localiser.get("MAPUI_TARGET", target.getName()), 4);
		}
		return 0;
	}

	private static int distance(Entity a, Entity b)
	{
		return Math.max(Math.abs(a.getX() - b.getX()), Math.abs(a.getY() - b.getY()));
	}

	/**
	 * Fires the ranged weapon with its ammo at the target, else uses the trinket on it.
	 */
	private int fire(Map map, Player player)
	{
		Equipment equipment = player.getEquipment();
		Item weapon = equipment.getItem(Equipment.RANGEDWEAPON);
		Item ammo = equipment.getItem(Equipment.AMMO);
		Item trinket = equipment.getItem(Equipment.TRINKET);
		clearMessageBox();
		if (weapon != null && ammo != null)
		{
			Effect.RANGED.activate(map, player, target, weapon, 0, false);
			if (ammo.getAmount() == 1)
			{
				equipment.remove(ammo);
			}
			player.getInventory().remove(ammo, 1);
		}
		else if (trinket != null && trinket.getCharges() > 0)
		{
			Effect[] effects = trinket.getEffects(Action.USE);
			for (int i = 0; effects != null && i < effects.length; i++)
			{
				effects[i].activate(map, player, target, trinket, 0, false);
			}
			trinket.modifyCharges(-1);
		}
		else
		{
			player.addMessage(Localiser.get("MAPUI_NOTHINGTOFIRE"));
			return 0;
		}
		return player.getActionTime();
	}
}
