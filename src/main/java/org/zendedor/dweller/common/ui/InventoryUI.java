/*
 * Lists a creature's inventory as a two-level menu: first categories, then the entries in the
 * chosen category, with a parallel tree for abilities. The state field picks the current view, and
 * update redraws whichever view state names. Category labels come from Localiser in
 * notifyLanguageChange, and getCategoryContents filters the owner's inventory by prefix-matching
 * the chosen label. Choosing an entry opens an ItemMenuUI for it. The menu carries on the buyer
 * and use-item settings, so a buyer set here makes trade prices and gold appear.
 */
package org.zendedor.dweller.common.ui;

import java.util.Enumeration;
import java.util.Vector;

import org.zendedor.dweller.common.game.Creature;
import org.zendedor.dweller.common.game.Equipment;
import org.zendedor.dweller.common.game.GameCommand;
import org.zendedor.dweller.common.game.GameHandler;
import org.zendedor.dweller.common.game.Inventory;
import org.zendedor.dweller.common.game.Item;
import org.zendedor.dweller.common.util.Localiser;
import org.zendedor.dweller.common.util.logger.Logger;

/** UI for showing Inventory contents, to display an Inventory and to perform
 *  actions on Items in it.
 */

public class InventoryUI extends MenuUI
{
	/**
	 * Localised item category labels, indexed by the ITEMCATEGORY constants and refilled on every
	 * language change.
	 */
	private String[] ITEMCATEGORIES = new String[9];
	
	public static final int	ITEMCATEGORY_ALL		= 0;
	public static final int	ITEMCATEGORY_EQUIPPED	= 1;
	public static final int	ITEMCATEGORY_UNEQUIPPED	= 2;
	public static final int	ITEMCATEGORY_MELEE		= 3;
	public static final int	ITEMCATEGORY_MISSILE	= 4;
	public static final int	ITEMCATEGORY_ARMOUR		= 5;
	public static final int	ITEMCATEGORY_MAGIC		= 6;
	public static final int	ITEMCATEGORY_JEWELLERY	= 7;
	public static final int	ITEMCATEGORY_FOOD		= 8;
	
	/**
	 * Localised ability category labels, indexed by the ABILITYCATEGORY constants.
	 */
	private String[] ABILITYCATEGORIES = new String[3];
	private static final int ABILITYCATEGORY_OFFENSE	= 0;
	private static final int ABILITYCATEGORY_DEFENSE	= 1;
	private static final int ABILITYCATEGORY_PASSIVE	= 2;
	
	private static final int STATE_ITEMCATEGORIES	= 0;
	private static final int STATE_ITEMS			= 1;
	private static final int STATE_ABILITYCATEGORIES = 2;
	private static final int STATE_ABILITIES		= 3;
	
	/**
	 * Current view; getCategoryContents reads it to decide whether a label is matched against item
	 * or ability categories.
	 */
	private int state = STATE_ITEMCATEGORIES;
		
	/* The item we are using */
	private Item useItem = null;

	/**
	 * Non-null only while trading; it switches on prices in rows, the gold bottom bar and the exit
	 * to the buy/sell screen.
	 */
	private Creature buyer = null;
	private Creature owner;
	/**
	 * Last category label opened, kept so update can redraw the same list; it holds the full
	 * displayed line, counts included.
	 */
	private String itemCategory, abilityCategory;
	
	public InventoryUI(GameHandler game, Creature owner)
	{
		super("", 0, game, false, 2);
		// The owner must be set before notifyLanguageChange, since that ends in update, which
		// reads the owner's inventory.
		this.owner = owner;
		
		notifyLanguageChange();
		
		// Defaults are taken only after notifyLanguageChange has filled the label arrays.
		itemCategory = ITEMCATEGORIES[ITEMCATEGORY_ALL];
		abilityCategory = ABILITYCATEGORIES[ABILITYCATEGORY_OFFENSE];
	}
	
	public void notifyLanguageChange()
	{
		super.notifyLanguageChange();
		
		ITEMCATEGORIES[ITEMCATEGORY_ALL] = Localiser.get("ITEMCATEGORY_ALL");
		ITEMCATEGORIES[ITEMCATEGORY_EQUIPPED] = Localiser.get("ITEMCATEGORY_EQUIPPED");
		ITEMCATEGORIES[ITEMCATEGORY_UNEQUIPPED] = Localiser.get("ITEMCATEGORY_UNEQUIPPED");
		ITEMCATEGORIES[ITEMCATEGORY_MELEE] = Localiser.get("ITEMCATEGORY_MELEE");
		ITEMCATEGORIES[ITEMCATEGORY_MISSILE] = Localiser.get("ITEMCATEGORY_MISSILES");
		ITEMCATEGORIES[ITEMCATEGORY_ARMOUR] = Localiser.get("ITEMCATEGORY_ARMOUR");
		ITEMCATEGORIES[ITEMCATEGORY_MAGIC] = Localiser.get("ITEMCATEGORY_MAGIC");
		ITEMCATEGORIES[ITEMCATEGORY_JEWELLERY] = Localiser.get("ITEMCATEGORY_JEWELLERY");
		ITEMCATEGORIES[ITEMCATEGORY_FOOD] = Localiser.get("ITEMCATEGORY_FOOD");
		
		ABILITYCATEGORIES[ABILITYCATEGORY_OFFENSE] = Localiser.get("ABILITYCATEGORY_OFFENSIVE");
		ABILITYCATEGORIES[ABILITYCATEGORY_DEFENSE] = Localiser.get("ABILITYCATEGORY_DEFENSIVE");
		ABILITYCATEGORIES[ABILITYCATEGORY_PASSIVE] = Localiser.get("ABILITYCATEGORY_PASSIVE");
		
		update();
	}
	
	/** Update the MenuUI - get the appropriate category according to the current state */
	public void update()
	{
		// A state that matches none of these four values leaves the menu unchanged.
		if (state == STATE_ITEMCATEGORIES)
			showItemCategories();
		else if (state == STATE_ITEMS)
			showItemsFromCategory(itemCategory);
		else if (state == STATE_ABILITYCATEGORIES)
			showAbilityCategories();
		else if (state == STATE_ABILITIES)
			showAbilitiesFromCategory(abilityCategory);
	}
	
	/** Set the Item to be used with items selected from this Inventory -
	 *  changes MenuUI behaviour, and shows Choose actions instead of menu options
	 */
	public final void setUseItem(Item useItem)
	{
		this.useItem = useItem;
	}
	
	/** Set the Creature who is buying items - changes MenuUI behaviour - shows prices, 
	 */
	public final void setBuyer(Creature buyer)
	{
		this.buyer = buyer;
	}
	
	/** Show the item categories */
	public void showItemCategories()
	{
		// State is set before showCategories so that getCategoryContents matches labels against
		// the item categories.
		state = STATE_ITEMCATEGORIES;
		
		setTitle(Localiser.get("TITLE_INVENTORY"));
		selected = 0;
		showCategories(ITEMCATEGORIES);
		mainMenuBox.moveViewportTop();
	}
	
	/** Show most recently displayed contents, aka Items to a category 
	 */
	public void showMostRecentItemView()
	{
		if (state == STATE_ABILITYCATEGORIES || state == STATE_ABILITIES)
			showItemCategories();
		else
			update();
	}
	
	/** Show the ability categories */
	public void showAbilityCategories()
	{
		state = STATE_ABILITYCATEGORIES;
		
		setTitle(Localiser.get("TITLE_ABILITIES"));
		selected = 0;
		showCategories(ABILITYCATEGORIES);
		mainMenuBox.moveViewportTop();
	}
	
	/** Show category list */
	private void showCategories(String[] categories)
	{
		// Builds one row per category that holds anything, shaped "label count (total amount)".
		// For example, two stacks of 3 and 1 give "Food 2 (4)". Categories whose amounts sum to 0
		// are left out.
		Vector cats = new Vector();
		for(int i = 0; i < categories.length; i++)
		{
			Vector temp = getCategoryContents(categories[i]);
			
			/* Get total number of items */
			int num = 0;
			Enumeration items = temp.elements();
			while(items.hasMoreElements())
			{
				Item item = (Item)items.nextElement();
				num += item.getAmount();
			}
			
			if (num > 0)
				cats.addElement(categories[i] + " " + temp.size() + " (" + num + ")");
		}
		
		setContent(cats);
	}
	
	public void showItemsFromCategory(int itemCategoryIndex)
	{
		// Index must be 0 to 8. Any other value throws ArrayIndexOutOfBoundsException.
		showItemsFromCategory(ITEMCATEGORIES[itemCategoryIndex]);
	}
	
	/** Show Items in the specified category */

	private void showItemsFromCategory(String itemCategory)
	{
		// A null label, such as getSelected on an empty list may give, leaves the view as it was.
		if (itemCategory != null)
		{
			// The label passed in is usually a whole category row, counts included. Prefix
			// matching in getCategoryContents still finds its category.
			state = STATE_ITEMS;
			Vector items = getCategoryContents(itemCategory);
			setContent(items);
			this.itemCategory = itemCategory;
			selected = 0;
			setTitle(itemCategory.toUpperCase() + " (" + items.size() + ")");
			mainMenuBox.moveViewportTop();
		}
	}

	private void showAbilitiesFromCategory(String abilityCategory)
	{
		if (abilityCategory != null)
		{
			state = STATE_ABILITIES;
			Vector abilities = getCategoryContents(abilityCategory);
			setContent(abilities);
			this.abilityCategory = abilityCategory;
			selected = 0;
			setTitle(abilityCategory.toUpperCase() + " (" + abilities.size() + ")");
			mainMenuBox.moveViewportTop();
		}
	}

	/** Get a Vector of Items in Inventory matching the specified category */
	private final Vector getCategoryContents(String category)
	{
		// Each call builds a fresh Vector from the live inventory, so counts always reflect the
		// current contents.
		Inventory inv 	= owner.getInventory();
		Equipment eq 	= owner.getEquipment();
		
		Logger.debug("InventoryUI.getCategoryContents() " + category);

		Vector contents = new Vector();
		
		if (state == STATE_ITEMCATEGORIES || state == STATE_ITEMS)
		{
			// Matching uses startsWith because category rows carry the count suffix added by
			// showCategories. The first category whose label is a prefix wins.
			if (category.startsWith(ITEMCATEGORIES[ITEMCATEGORY_ALL]))
			{
				Enumeration items = inv.items();
				while(items.hasMoreElements())
				{
					Item item = (Item)items.nextElement();
					// The All, Equipped and Unequipped categories exclude abilities, which live in
					// the same inventory.
					if (!item.isAbility())
						contents.addElement(item);
				}
			}
			else if (category.startsWith(ITEMCATEGORIES[ITEMCATEGORY_EQUIPPED]))
			{
				Enumeration items = inv.items();
				while(items.hasMoreElements())
				{
					Item item = (Item)items.nextElement();
					if (eq.isEquipped(item) && !item.isAbility())
						contents.addElement(item);
				}
			}
			else if (category.startsWith(ITEMCATEGORIES[ITEMCATEGORY_UNEQUIPPED]))
			{
				Enumeration items = inv.items();
				while(items.hasMoreElements())
				{
					Item item = (Item)items.nextElement();
					if (!eq.isEquipped(item) && !item.isAbility())
						contents.addElement(item);
				}
			}
			/* The numbers below are entity types */
			else if (category.startsWith(ITEMCATEGORIES[ITEMCATEGORY_MELEE]))
				addItems(9, contents);
			else if (category.startsWith(ITEMCATEGORIES[ITEMCATEGORY_MISSILE]))
			{
				// Several types per category are appended one type at a time, so rows group by
				// type in the order of these calls.
				addItems(10, contents);
				addItems(8, contents);
			}
			else if (category.startsWith(ITEMCATEGORIES[ITEMCATEGORY_ARMOUR]))
			{
				addItems(15, contents);
				addItems(14, contents);
				addItems(12, contents);
				addItems(11, contents);
				addItems(13, contents);
			}
			else if (category.startsWith(ITEMCATEGORIES[ITEMCATEGORY_MAGIC]))
			{
				addItems(18, contents);
				addItems(19, contents);
				addItems(20, contents);
			}
			else if (category.startsWith(ITEMCATEGORIES[ITEMCATEGORY_JEWELLERY]))
			{
				addItems(16, contents);
				addItems(25, contents);
				addItems(17, contents);
			}
			else if (category.startsWith(ITEMCATEGORIES[ITEMCATEGORY_FOOD]))
				addItems(24, contents);
		}
		else if (state == STATE_ABILITYCATEGORIES || state == STATE_ABILITIES)
		{
			if (category.startsWith(ABILITYCATEGORIES[ABILITYCATEGORY_OFFENSE]))
				addItems(22, contents);
			else if (category.startsWith(ABILITYCATEGORIES[ABILITYCATEGORY_DEFENSE]))
				addItems(23, contents);
			else if (category.startsWith(ABILITYCATEGORIES[ABILITYCATEGORY_PASSIVE]))
				addItems(27, contents);
		}

		return contents;
	}
	
	/** Add items to contents Vector */
	private final void addItems(int type, Vector contents)
	{
		// Scans the whole inventory once per type and keeps items whose entity type equals the
		// argument exactly.
		Inventory inv 	= owner.getInventory();
		Enumeration items = inv.items();
		while(items.hasMoreElements())
		{
			Item item = (Item)items.nextElement();
			if (item.getEntityType() == type)
				contents.addElement(item);
		}
	}
	
	public final boolean isShowingCategories()
	{
		return (isShowingAbilityCategories() || isShowingItemCategories());
	}
	
	public final boolean isShowingItemCategories()
	{
		return state == STATE_ITEMCATEGORIES;
	}
	
	public final boolean isShowingAbilityCategories()
	{
		return state == STATE_ABILITYCATEGORIES;
	}
	
	public final boolean isShowingItems()
	{
		return state == STATE_ITEMS;
	}
	
	public final boolean isShowingAbilities()
	{
		return state == STATE_ABILITIES;
	}
	
	/**
	 * Returns the game time the command used. Navigation here costs 0, and only commands passed to
	 * MenuUI can return more.
	 */
	public int handleCommand(GameCommand cmd)
	{
		Logger.debug("InventoryUI.handleCommand() " + cmd + " " + isShowingItems());
		int time = 0;

		if (cmd == GameCommand.CMD_INVENTORY)
		{
			// The inventory key steps back one level, and from a category list it closes the menu
			// to the map.
			if (isShowingCategories())
				game.showMap();
			else if (isShowingItems())
				showItemCategories();
			else if (isShowingAbilities())
				showAbilityCategories();
		}		
		else if (cmd == GameCommand.CMD_CENTER || cmd == GameCommand.CMD_RIGHT)
		{
			if (isShowingItemCategories())
				showItemsFromCategory((String)getSelected());
			else if (isShowingAbilityCategories())
				showAbilitiesFromCategory((String)getSelected());
			else
			{
				// On an item row, opens the action menu. The buyer and use item are passed on, so
				// trading or apply mode carries over.
				Item item = (Item)getSelected();
				game.show(new ItemMenuUI(game, item, owner, buyer, useItem));
			}
		}
		else if (cmd == GameCommand.CMD_EXIT || cmd == GameCommand.CMD_LEFT)
		{
			Logger.debug("InventoryUI.handleCommand() EXIT " + isShowingItems());
			
			if (buyer != null)
			{
				// While trading, exit returns to the buy/sell screen for whichever party is not
				// the player, skipping the category levels.
				game.showBuySell(owner.isPlayer() ? buyer : owner);
			}
			else if (isShowingAbilities())
				showAbilityCategories();
			else if (isShowingItems())
				showItemCategories();
			else
				time = super.handleCommand(cmd);
		}
		else
			time = super.handleCommand(cmd);
		
		return time;
	}
	
	/** Update text box */
	protected final void updateTextBox()
	{
		// Category lists use the default MenuUI drawing. Item lists are drawn here one row per
		// item.
		if (!isShowingCategories())
		{
			mainMenuBox.clear();
			mainMenuBox.addText(getTitle(), 4);
	
			/* Items to show in this set */
			int rows = choices.size();
			
			/* Display items */
			for(int i = 0; i < rows; i++)
			{
				// Each row reads ">" (selected only), then the amount unless unlimited, then the
				// tile tag and name. Charges, stats (selected only), price and equipped/active
				// state follow. For example, a selected stack of 3 with a price of 12 reads ">3
				// {i:tile} name (stats) 12g".
				Item item = (Item)get(i);

				boolean isSelected = false;
				String item_msg = "";
				// Colour 3 is used for ordinary rows and 4 for the selected row and the title.
				byte color = 3;
				
				if (i == getSelectedIndex())
					isSelected = true;
				
				if (isSelected)
				{
					item_msg = ">";
					color = 4;
				}
					
				if (!item.isUnlimited())
					item_msg += item.getAmount() + " ";
							
				item_msg += "{i:" + item.getTile() + "} " + item.getNameSingular(false);

				if (item.hasCharges())
				{
					item_msg += " " + item.getCharges() + " " + Localiser.get("CHARGES").toLowerCase();
				}
					
				if (isSelected)
					item_msg += " (" + item.statsString(false) + ")";

				if (buyer != null)
					item_msg += " " + item.getSalesPrice(buyer) + "g";

				String itemModifier = "";
				// An equipped entry is marked active when it is an ability and equipped when it is
				// not.
				if (owner.equips(item))
				{
					if (item.isAbility())
						itemModifier = " (" + Localiser.get("ACTIVE").toLowerCase() + ")";
					else
						itemModifier =  " (" + Localiser.get("EQUIPPED").toLowerCase() + ")";
				}
				
				mainMenuBox.addText(item_msg + itemModifier, color);
			}

			// Keeps the selected row in view after a redraw.
			mainMenuBox.centerViewportOnLine(selected);
			setDirty();
		}
		else
			super.updateTextBox();
	}
	
	protected String getBottomBarContent()
	{
		String text = "";
		
		// Category views and empty lists get an empty bottom bar. Otherwise it shows the player's
		// gold when trading, or the selected item's stats.
		if (!isShowingCategories() && choices.size() != 0)
		{
			if (buyer != null)
				text = createPlayerGoldStringForBottomBar();
			else
			{
				Item inspected = (Item)get(getSelectedIndex());
				text = createStatsStringForBottomBar(inspected);
			}
		}

		return text;
	}
}
