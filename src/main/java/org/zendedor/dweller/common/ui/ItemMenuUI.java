/*
 * Offers the actions for one item and carries out the one chosen. show builds the option list from
 * three cases: an item being applied, the player owning the item, or another creature owning it
 * (trading if a buyer is set). handleCommand tells options apart by comparing the chosen text with
 * the localised labels, rebuilding price labels from the current price and amount. The two methods
 * must therefore work out the same numbers. Most actions hand control back to the map or to an
 * inventory view through GameHandler.
 */
package org.zendedor.dweller.common.ui;

import org.zendedor.dweller.common.game.Creature;
import org.zendedor.dweller.common.game.GameCommand;
import org.zendedor.dweller.common.game.GameHandler;
import org.zendedor.dweller.common.game.Item;
import org.zendedor.dweller.common.game.Map;
import org.zendedor.dweller.common.game.Player;
import org.zendedor.dweller.common.util.Localiser;

/** UI for showing an item's possible actions.
 */
public class ItemMenuUI extends MenuUI
{
	/**
	 * Static labels shared by every instance. Each constructor refreshes them for the current
	 * language, and handleCommand compares menu text against them.
	 */
	public static String DROP_ONE, DROP_ALL, DROP, USE, USE_ALL, REMOVE, SELECT,
	BACK, BUY, SELL, BUY_ALL, SELL_ALL, NOMONEY, EXAMINE;

	/* Item we get actions for */
	private Item item;
	
	/* Creature owning the item */
	private Creature owner;
	
	/* Creature buying the item, if trading */
	private Creature buyer;	
	
	/**
	 * Item being applied to the chosen one. When set, the menu offers only Select.
	 */
	private Item applyItem;

	/** Constructor setting the item, its owner, the buyer and the item to apply */
	public ItemMenuUI(GameHandler game, Item item, Creature owner, Creature buyer, Item applyItem)
	{
		super(Localiser.get("TITLE_CHOOSEACTION") + " - " + item.getNameSingular(false), 0, game, false, 2);
		this.item = item;
		this.owner = owner;
		this.buyer = buyer;
		this.applyItem = applyItem;
		
		// Must run before show, since the labels it loads are both shown and compared.
		notifyLanguageChange();
	}
	
	public void notifyLanguageChange()
	{
		super.notifyLanguageChange();
		
		DROP_ONE	= Localiser.get("MENU_DROPONE");
		DROP_ALL	= Localiser.get("MENU_DROPALL");
		DROP 		= Localiser.get("MENU_DROP");
		USE			= Localiser.get("MENU_USE");
		USE_ALL		= Localiser.get("MENU_USEALL");
		REMOVE		= Localiser.get("MENU_REMOVE");
		EXAMINE		= Localiser.get("MENU_EXAMINE");
		SELECT		= Localiser.get("MENU_SELECT");
		BACK		= Localiser.get("MENU_BACK");
		BUY			= Localiser.get("MENU_BUY");
		SELL		= Localiser.get("MENU_SELL");
		BUY_ALL		= Localiser.get("MENU_BUYALL");
		SELL_ALL	= Localiser.get("MENU_SELLALL");
		NOMONEY		= Localiser.get("MENU_NOMONEY");
	}
	
	/** Show the MenuUI, including [Examine] unless an item is being applied */
	public void show()
	{
		removeAll();
		Player player = game.getPlayer();
		
		int amount = item.getAmount();
		int salesprice = 0;
		
		// The price is read once here. handleCommand reads it again and must get the same value,
		// or the price labels no longer match.
		if (buyer != null)
			salesprice = item.getSalesPrice(buyer);
		
		if (applyItem != null)
			addLast(SELECT);
		else if (owner == player)
		{
			// An equipped item offers Remove only if it is removable. An unequipped one offers
			// Use, plus Use all when it is comestible.
			if (player.equips(item))
			{
				if (item.isRemovable())
					addLast(REMOVE);
			}
			else
			{
				addLast(USE);
				if (item.isComestible())
					addLast(USE_ALL);
			}
				
			if (item.isDroppable())
			{
				// Stacks offer Drop one and Drop all, and single items just Drop.
				if (amount > 1)
				{
					addLast(DROP_ONE);
					addLast(DROP_ALL);
				}
				else
					addLast(DROP);
			}
	
			if (buyer != null)
			{
				// The Sell all total is price times amount. For example, a price of 4 on a stack
				// of 5 shows "Sell all - 20 gold".
				addLast(SELL + " - " + salesprice + " " + Localiser.get("GOLD"));
				if (amount > 1)
					addLast(SELL_ALL + " - " + (salesprice*amount) + " " + Localiser.get("GOLD"));
			}
				
			addLast(EXAMINE);
		}
		else
		{
			if (buyer != null)
			{
				// Buy appears only if the player can afford one, and Buy all only if the whole
				// stack fits the player's gold. With 10 gold, a price of 4 and 3 items, only Buy
				// is offered, since 12 exceeds 10. Otherwise the only trade option is the no-money
				// entry.
				if (buyer.isPlayer() && buyer.getGold() >= salesprice)
				{
					addLast(BUY + " - " + salesprice + " " + Localiser.get("GOLD"));
					if (salesprice*amount <= buyer.getGold())
						addLast(BUY_ALL  + " - " + (salesprice*amount) + " " + Localiser.get("GOLD"));
				}
				else
					addLast(NOMONEY);

				addLast(EXAMINE);
				
				if (buyer.isPlayer())
					showBottomBar();
			}
			else
			{
				addLast(EXAMINE);
			}
		}
			
		super.show();
	}

	/** Content of the bottom bar: the player's gold */
	 protected String getBottomBarContent()
	 {
		 return createPlayerGoldStringForBottomBar();
	 }
	
	/** Handle input */
	public int handleCommand(GameCommand cmd)
	{
		Map map = game.getMap();
		Player player = game.getPlayer();
		
		int time = 0;
		
		int salesprice = 0;
		int amount = item.getAmount();
		if (buyer != null)
			salesprice = item.getSalesPrice(buyer);
		
		if (cmd == GameCommand.CMD_INVENTORY || cmd == GameCommand.CMD_LEFT || 
			cmd == GameCommand.CMD_EXIT)
		{
			// Going back returns to the player's item view, keeping apply mode, or to the other
			// creature's inventory with the same buyer.
			if (owner == player)
				game.showInventoryItems(applyItem);
			else
				game.showInventory(owner, buyer);
		}		
		else if (cmd == GameCommand.CMD_CENTER || cmd == GameCommand.CMD_RIGHT)
		{
			String menuitem = (String)getSelected();
			
			if (menuitem.compareTo(DROP_ALL) == 0 || menuitem.compareTo(DROP) == 0)
			{
				game.showMap();
				time = player.drop(map, item);
			}
			else if (menuitem.compareTo(DROP_ONE) == 0)
			{
				game.showMap();
				time = player.drop(map, item, 1);
			}
			else if (menuitem.compareTo(USE) == 0)
			{
				game.showMap();
				time = player.use(game, item);
			}
			else if (menuitem.compareTo(USE_ALL) == 0)
			{
				game.showMap();
				// Uses the item until one is left, and then once more. Only the time of that final
				// use is returned. The loop ends only when use lowers the amount.
				while(item.getAmount() > 1)
				{
					player.use(game, item);
				}
				time = player.use(game, item);
			}
			else if (menuitem.compareTo(REMOVE) == 0)
			{
				game.showMap();
				time = player.remove(item);
			}
			else if (menuitem.compareTo(EXAMINE) == 0)
				game.showEntityInfo(item, this);
			else if (menuitem.compareTo(NOMONEY) == 0)
				game.showInventory(owner, buyer);
			else if (menuitem.compareTo(BUY + " - " + salesprice + " " + Localiser.get("GOLD")) == 0 || 
					 menuitem.compareTo(SELL + " - " + salesprice + " " + Localiser.get("GOLD")) == 0)
			{
				if (salesprice > buyer.getGold())
					buyer.addMessage(Localiser.get("ACTION_BUY_NOTENOUGHMONEY", item.getNameSingularDefinite(false)));
				else if (!buyer.getInventory().hasRoomFor(item))
					buyer.addMessage(Localiser.get("ACTION_BUY_INVENTORYFULL", item.getNameSingularDefinite(false)));
				else
				{
					owner.modifyGold(salesprice);
					buyer.modifyGold(-salesprice);
					// A single equipped item is unequipped before it leaves the owner's inventory.
					// Gold has already moved at this point.
					if (owner.equips(item) && item.getAmount() == 1)
						owner.remove(item);
					
					// Exactly one unit moves. The Inventory.remove result is what the buyer
					// receives and what both messages name.
					Item boughtItem = owner.getInventory().remove(item, 1);
					buyer.getInventory().add(boughtItem);
	
					buyer.addMessage(Localiser.get("ACTION_BUY_OK", boughtItem.getNameSingularDefinite(false), owner.getNameSingularDefinite(false), salesprice));
					owner.addMessage(Localiser.get("ACTION_SELL_OK", boughtItem.getNameSingularDefinite(false), buyer.getNameSingularDefinite(false), salesprice));
				}
				
				game.showInventory(owner, buyer);
			}
			else if (menuitem.compareTo(BUY_ALL + " - " + (salesprice*amount) + " " + Localiser.get("GOLD")) == 0 || 
					 menuitem.compareTo(SELL_ALL + " - " + (salesprice*amount) + " " + Localiser.get("GOLD")) == 0)
			{
				// The affordability and room checks cover the whole stack, using the same
				// price-times-amount total as the label.
				if (salesprice*amount > buyer.getGold())
					buyer.addMessage(Localiser.get("ACTION_BUY_NOTENOUGHMONEY", item.getNameSingularDefinite(false)));
				else if (!buyer.getInventory().hasRoomFor(item))
					buyer.addMessage(Localiser.get("ACTION_BUY_INVENTORYFULL", item.getNameSingularDefinite(false)));
				else
				{
					owner.modifyGold(salesprice*amount);
					buyer.modifyGold(-salesprice*amount);
					// Any equipped item is unequipped here, whatever its amount, because the whole
					// stack leaves.
					if (owner.equips(item))
						owner.remove(item);
					
					Item boughtItem = owner.getInventory().remove(item, amount);
					buyer.getInventory().add(boughtItem);
	
					buyer.addMessage(Localiser.get("ACTION_BUY_OK", boughtItem.getNameSingularDefinite(false), owner.getNameSingularDefinite(false), salesprice*amount));
					owner.addMessage(Localiser.get("ACTION_SELL_OK", boughtItem.getNameSingularDefinite(false), buyer.getNameSingularDefinite(false), salesprice*amount));
				}
				
				game.showInventory(owner, buyer);
			}
			else if (menuitem.compareTo(SELECT) == 0)
			{
				game.showMap();
				
				// An equipped target is unequipped first. If it is stacked, one unit is split off,
				// except for entity type 8. The apply step runs on that item. The item is then
				// added back to the player's inventory and the entry returned by add is used. Only
				// the apply step's time is returned.
				if (player.equips(item))
				{
					player.remove(item);
					
					if (item.getAmount() > 1 && 
							item.getEntityType() != 8)
						item = item.removeFromStack(1);
				
					time = player.use(game, applyItem, item);
					player.use(game, player.getInventory().add(item));
				}
				else
					time = player.use(game, applyItem, item);
			}
		}
		else
			time = super.handleCommand(cmd);
		
		return time;
	}
}
