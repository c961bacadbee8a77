/*
 * Menu for trading with a creature, titled with its name. In its buy/sell state it lists buy,
 * sell, a blank spacer and a farewell entry, greets the player through a popup when shown, and
 * puts the player's gold in the bottom bar. Picking an entry opens the inventory exchange in one
 * direction or the other, or returns to the map.
 */
package org.zendedor.dweller.common.ui;

import org.zendedor.dweller.common.game.Creature;
import org.zendedor.dweller.common.game.GameHandler;
import org.zendedor.dweller.common.game.Player;
import org.zendedor.dweller.common.util.Localiser;

public class NpcInteractionUI extends MenuUI {

    /**
     * Static, so all instances share one set of labels. selectCurrent compares the selected entry
     * against them with equals, so they must be loaded before the menu is built.
     */
    public static String RUMOURS;
    public static String BUY_FROM;
    public static String SELL_TO;
    public static String BYE;

    private String popupMessage="";
    private boolean showGreeting=false;
    /**
     * Starts at 0, which is STATE_BUYSELL, and is not changed anywhere in this class.
     */
    private byte state;
    public static final byte STATE_BUYSELL=0;

    private Creature npc;

    public NpcInteractionUI(GameHandler game, Creature npc) {
        super(npc.getName(),0,game,false,2);
        this.npc=npc;
        notifyLanguageChange();
    }
    public void notifyLanguageChange() {
        super.notifyLanguageChange();
        RUMOURS=Localiser.get("MENU_RUMOURS");
        BUY_FROM=Localiser.get("MENU_BUYFROM");
        SELL_TO=Localiser.get("MENU_SELLTO");
        BYE=Localiser.get("MENU_BYE");
    }

    public void update() {
        if (state==STATE_BUYSELL) {
            showBuySell();
        }
    }

    public void show() {
        if (showGreeting) {
            Textbox popup = createPopup();
            popup.addText(popupMessage,4);
            addPopup(popup);
            showPopup();
        }
        super.show();
    }

    /**
     * Calling addFirst with SELL_TO and then BUY_FROM leaves the order buy, sell, then the empty
     * spacer and the farewell entry.
     */
    public final void showBuySell() {
        Player player=game.getPlayer();
        showGreeting=true;
        // The greeting begins with a tag built from the creature's tile, followed by the localised
        // merchant greeting containing the player's name.
        popupMessage="{m:"+npc.getTile()+"}"+Localiser.get("POPUP_MERCHANTGREET",player.getName());
        showBottomBar();
        removeAll();
        addFirst(SELL_TO);
        addFirst(BUY_FROM);
        addLast("");
        addLast(BYE);
    }

    protected String getBottomBarContent() {
        String retVal = "";
        switch(state) {
            case STATE_BUYSELL:
                retVal=createPlayerGoldStringForBottomBar();
                break;
            default:
                retVal=super.getBottomBarContent();
                break;
        }
        return retVal;
    }

    /**
     * Buying shows the inventory with the creature first and the player second, and selling swaps
     * them; the blank spacer falls through to the base hook and returns 0.
     */
    protected int selectCurrent() {
        int retVal = 0;
        Player player=game.getPlayer();
        String menuitem = (String) getSelected();
        if (menuitem.equals(BUY_FROM)) {
            game.showInventory(npc,player);
        } else if (menuitem.equals(SELL_TO)) {
            game.showInventory(player,npc);
        } else if (menuitem.equals(BYE)) {
            game.showMap();
        } else {
            retVal = super.selectCurrent();
        }


        return retVal;
    }

}
