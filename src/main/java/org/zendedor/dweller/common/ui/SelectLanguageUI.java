/*
 * Language picker whose entries come from Localiser.getLanguages in order; choosing one loads that
 * locale, stores it as the default setting and returns to the game menu.
 */
package org.zendedor.dweller.common.ui;

import java.io.IOException;

import org.zendedor.dweller.common.game.GameHandler;
import org.zendedor.dweller.common.util.Localiser;

public class SelectLanguageUI extends MenuUI {
    
    public SelectLanguageUI(GameHandler game) {
        super("SELECT LANGUAGE / 语言选择", 0, game,false,2);        
        String[] languages = Localiser.getLanguages();
        for (int i = 0; i < languages.length; i++) {
            addLast(languages[i]);
        }        
    }
    
    /**
     * The list position is used directly as the locale index, so the entries must keep the order
     * getLanguages returned. If loading fails the default is not saved, but the game menu still
     * opens.
     */
    protected int selectCurrent() {
    	int index = getSelectedIndex();
    	try {
    		String locale = Localiser.getLocale(index);
            game.loadLanguage(locale);
            game.getSettings().setDefaultLanguage(locale);
    	} catch (IOException e) {
    		game.handleError("Unable to load langauge!",e);
    	}
    	game.showGameMenu();
    	return 0;
    }
    
}
