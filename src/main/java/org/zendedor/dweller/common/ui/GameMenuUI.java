/*
 * Builds the main menu, whose entries depend on game state: an unfinished game adds the in-game
 * screens, stored scores add the high-score entry, and a debuggable app adds the debug entry.
 * Entries are localised strings held in static fields, and selectCurrent dispatches by comparing
 * the selected string against them, so the built list and the labels must come from the same
 * language. Startup popups are queued here and in show, then shown through the inherited popup
 * queue.
 */
package org.zendedor.dweller.common.ui;

import org.zendedor.dweller.common.game.GameCommand;
import org.zendedor.dweller.common.game.GameHandler;
import org.zendedor.dweller.common.game.Player;
import org.zendedor.dweller.common.util.HiScoreList;
import org.zendedor.dweller.common.util.Localiser;

/**
 * UI for the main menu.
 */
public class GameMenuUI extends MenuUI {

	
	/**
	 * 组成主菜单的各项
	 */
	public static String INVENTORY, ABILITIES, CHARACTER, HISTORY, NEWGAME, DEBUGTOOLS, EXIT,
		SHOWHIGHSCORES, ABOUTANDCREDITS, DONATE, TOGGLEMINIMAP, SETTINGS;

	/**
	 * Set once the welcome and help popups have been queued, so later show calls on the same
	 * instance do not queue them again.
	 */
	private boolean welcomePopupShown = false;

	/**
	 * Reloaded from storage on each updateMenu, and selectCurrent reuses it, so the high-score
	 * screen lists the same entries that decided whether the menu offered it.
	 */
	private HiScoreList hiscores;

	/**
	 * 实例化一个main menu UI.
	 *
	 * @param game The game handler.
	 * @param versionok Version check
	 */
	public GameMenuUI(GameHandler game, boolean versionok) {
		super("", 0, game, false, 2);
		// The version warning is only queued here, and show pops the first queued popup, so it
		// appears ahead of any welcome popups queued later.
		if (!versionok) {
			Textbox popup = createPopup();
			popup.addText(Localiser.get("POPUP_WELCOMEVERSION", app.getVersion()), 4);
			popup.addText(Localiser.get("POPUP_VERSIONNOTOK"), 4);
			addPopup(popup);
		}
		// Sets the title and labels but does not build the menu, because isShown stays false until
		// the game handler makes this the current UI.
		notifyLanguageChange();
	}
	
	/* (non-Javadoc)
	 * @see org.zendedor.dweller.common.ui.MenuUI#notifyLanguageChange()
	 */
	public void notifyLanguageChange() {
		super.notifyLanguageChange();
		setTitle(Localiser.get("TITLE_MAINMENU"));

		INVENTORY = Localiser.get("MENU_INVENTORY");
		ABILITIES = Localiser.get("MENU_ABILITIES");
		CHARACTER = Localiser.get("MENU_CHARACTER");
		HISTORY = Localiser.get("MENU_HISTORY");
		NEWGAME = Localiser.get("MENU_NEWGAME");
		DEBUGTOOLS = Localiser.get("MENU_DEBUGTOOLS");
		EXIT = Localiser.get("MENU_EXIT");
		SHOWHIGHSCORES = Localiser.get("MENU_SHOWHIGHSCORES");
		ABOUTANDCREDITS = Localiser.get("MENU_ABOUTANDCREDITS");
		DONATE = Localiser.get("MENU_DONATE");
		SETTINGS = Localiser.get("MENU_SETTINGS");
		TOGGLEMINIMAP = Localiser.get("MENU_TOGGLEMINIMAP");

		// Rebuilding while visible replaces the old-language entries, which would otherwise no
		// longer equal the new labels that selectCurrent compares against.
		if (isShown()) {
			updateMenu();
		}
	}

	/* (non-Javadoc)
	 * @see org.zendedor.dweller.common.ui.GameUI#show()
	 */
	public void show() {
		// Queued only when the help setting is on, and at most once per instance.
		if(game.getSettings().isShowHelpActive() && !welcomePopupShown) {
			/**
			 * 游戏开始时显示的提示的版本信息
			 * 框框版本
			 */
			Textbox popup = createPopup();
			popup.addText(Localiser.get("POPUP_WELCOMEVERSION", app.getVersion()), 4);
			popup.addText(Localiser.get("POPUP_WELCOMEDONATE"), 4);
			addPopup(popup);
			//操作说明框框
			popup = createPopup();
			popup.addText(Localiser.get("POPUP_WELCOMEHELPNAVIGATE", game.getKeyNames(GameCommand.CMD_UP), game.getKeyNames(GameCommand.CMD_DOWN)), 4);
			popup.addText(Localiser.get("POPUP_WELCOMEHELPSELECT", game.getKeyNames(GameCommand.CMD_CENTER)), 4);
			popup.addText(Localiser.get("POPUP_WELCOMEHELPREDEFINE"), 4);
			// The touch hint is added only on touch-enabled canvases.
			if(canvas.isTouchEnabled()) {
				popup.addText(Localiser.get("POPUP_WELCOMEHELPTOUCH"), 4);
			}
			addPopup(popup);
			welcomePopupShown = true;
		}
		// This displays only the first queued popup, the version warning too when help is off.
		// Each hidePopup() then brings up the next, one at a time.
		if(!isPopupShown() && !popups.isEmpty()) {
			showPopup();
		}
		super.show();
		// Built after super.show, so the list reflects the current game and the stored scores each
		// time the menu appears.
		updateMenu();
	}

	/**
	 * Update the menu.
	 */
	private final void updateMenu() {
		// Clears first so repeated calls never duplicate entries, and the order of the addLast
		// calls is the on-screen order.
		removeAll();
		if(game.hasUnfinishedGame()) {
			addLast(INVENTORY);
			addLast(ABILITIES);
			addLast(CHARACTER);
			addLast(HISTORY);
			addLast(TOGGLEMINIMAP);
		}
		addLast(NEWGAME);
		hiscores = new HiScoreList(10, game.getStorage());
		if(hiscores.size() > 0) {
			addLast(SHOWHIGHSCORES);
		}
		addLast(SETTINGS);
		addLast(DONATE);
		addLast(ABOUTANDCREDITS);
		addLast(EXIT);
		if(app.isDebuggable()) {
			addLast(DEBUGTOOLS);
		}
	}

	/* (non-Javadoc)
	 * @see org.zendedor.dweller.common.ui.MenuUI#selectCurrent()
	 */
	protected int selectCurrent() {
		// Items are matched by string equality in this order, so if two labels localise to the
		// same text, the earlier branch wins.
		Player player = game.getPlayer();
		String menuitem = (String)getSelected();
		if(menuitem.equals(INVENTORY)) {
			game.showInventoryItems(null);
		}
		else if(menuitem.equals(ABILITIES)) {
			game.showInventoryAbilities();
		}
		else if(menuitem.equals(NEWGAME)) {
			game.show(new BirthUI(game));
		}
		else if(menuitem.equals(CHARACTER)) {
			game.showEntityInfo(player, null);
		}
		else if(menuitem.equals(SHOWHIGHSCORES)) {
			MenuUI highscoresUi = new MenuUI(Localiser.get("TITLE_HIGHSCORE"), 0, ' ', game, false, 2);
			GameOverUI.addScoresToUI(hiscores, highscoresUi);
			game.show(highscoresUi);
		}
		else if(menuitem.equals(HISTORY)) {
			MenuUI messageHistory = new MenuUI(Localiser.get("TITLE_HISTORY"), 0, ' ', game, false, 2);
			messageHistory.setContent(player.getMessageHistory());
			game.show(messageHistory);
		}
		else if(menuitem.equals(EXIT)) {
			game.exit();
		}
		else if(menuitem.equals(ABOUTANDCREDITS)) {
			showAboutAndCredits();
		}
		else if(menuitem.equals(DONATE)) {
			if(!app.launchURL("http://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_BUTTON_ID")) {
				game.handleError("Unable to open PayPal donation link. Please make a manual donation at http://roguebasin.zendedor.org/index.php?title=Dweller#Donate", null);
			}
		}
		else if(menuitem.equals(SETTINGS)) {
			game.show(new SettingsUI(game));
		}
		else if(menuitem.equals(DEBUGTOOLS)) {
			game.showDebugTools();
		}
		else if(menuitem.equals(TOGGLEMINIMAP)) {
			// Toggles the minimap, then goes straight to the map so the change is visible.
			game.getMapUI().toggleMinimap();
			game.showMap();
		}
		else {
			// 有未完成的游戏时返回地图
			if(game.hasUnfinishedGame()) {
				game.showMap();
			}
		}
		// Always returns 0, whatever was chosen.
		return 0;
	}

	/* (non-Javadoc)
	 * @see org.zendedor.dweller.common.ui.MenuUI#handleCommand(org.zendedor.dweller.common.game.GameCommand)
	 */
	public int handleCommand(GameCommand command) {
		// Back, menu and left leave for the map only during an unfinished game, and otherwise they
		// fall through to the normal MenuUI handling.
		if((command == GameCommand.CMD_EXIT || command == GameCommand.CMD_MENU || command == GameCommand.CMD_LEFT) && game.hasUnfinishedGame()) {
			game.showMap();
			return 0;
		}
		return super.handleCommand(command);
	}

	/**
	 * Show the about and credits screen.
	 */
	private void showAboutAndCredits() {
		// A fresh screen is built on each call, so the version text is read at the moment the
		// entry is chosen.
		MenuUI about = new MenuUI(Localiser.get("TITLE_ABOUT"), 0, ' ', game, false, 0);
		about.addLast(Localiser.get("TEXT_ABOUT", app.getVersion()));
		about.addLast(Localiser.get("TEXT_THANKS"));
		game.show(about);
	}
}
