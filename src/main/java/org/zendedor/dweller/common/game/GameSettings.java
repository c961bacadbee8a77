package org.zendedor.dweller.common.game;

import java.util.Enumeration;
import java.util.Hashtable;

import org.zendedor.dweller.common.application.DataStorage;
import org.zendedor.dweller.common.util.StorableData;
import org.zendedor.dweller.common.util.logger.Logger;

/**
 * This class maintains the current state of the game settings.
 */
public class GameSettings {

    /** Name of the settings file in the datastore */
    private static final String SETTINGS_FILE = "settings";

    /**
     * No default is put for this key, so getAsString returns null until a language is set or
     * loaded.
     */
    public static final String SETTING_DEFAULTLANGUAGE = "DEFAULTLANGUAGE";
    public static final String SETTING_USELARGETILES = "USELARGETILES";
    public static final String SETTING_SHOWHELP = "SHOWHELP";
    public static final String SETTING_SHOWDPAD = "SHOWDPAD";

    /**
     * Booleans are stored as these strings. getAsBoolean treats any value other than VALUE_TRUE as
     * false.
     */
    private static final String VALUE_TRUE = "1";
    private static final String VALUE_FALSE = "0";
    
    // the settings
    private Hashtable settings = new Hashtable();
    // datastorage
    private DataStorage storage;
    // the game
    private GameHandler game;
    
    /**
     * Create instance of GameSettings.
     * 
     * @param storage The datastorage to use for loading/storing settings.
     * @param game Reference to the game. Needed for message handling.
     */
    public GameSettings(DataStorage storage, GameHandler game) {
        Logger.debug("GameSettings()");
        this.storage = storage;
        this.game = game;
        this.settings = new Hashtable();
        // define default values
        this.settings.put(SETTING_SHOWHELP, VALUE_TRUE);
        this.settings.put(SETTING_USELARGETILES, VALUE_FALSE);
        this.settings.put(SETTING_SHOWDPAD, VALUE_TRUE);
    }
    
    /**
     * Load the settings.
     * @throws Exception Thrown if loading failed.
     */
    public void load() throws Exception {
        // if the setting file exists ...
        if (storage.exists(SETTINGS_FILE)) {
            // ... load the setting file into a StorableData instance.
            StorableData data = storage.load(SETTINGS_FILE, false);
            // for each stored value ...
            for (byte count = data.readByte(); count > 0; count--) {
                // ... read the value.
                String key = data.readUTF();
                // Stored entries overwrite the defaults key by key, and keys absent from the file
                // keep their constructor values. The count is held in a byte, so at most 127
                // entries are read back.
                String value = data.readUTF();
                // add value to settings
                settings.put(key, value);
            }
            // close data
            data.close();
            // trigger settingsChanged event on GameHandler.
            game.settingsChanged(this);
        }
    }

    /**
     * Save the settings.
     */
    private final void save() {
        StorableData data = new StorableData();
        Enumeration en = settings.keys();
        
        try {
            // The count comes first and load reads it back into a byte. Hashtable order is
            // arbitrary, which load accepts because each value directly follows its key.
            data.writeByte(settings.size());
            while (en.hasMoreElements()) {
                String key = (String)en.nextElement();
                String value = (String)settings.get(key);
                data.writeUTF(key);
                data.writeUTF(value);
            }
            storage.store(SETTINGS_FILE, data, false);
            data.close();
        } catch (Exception e) {
            // Failures are reported, not thrown, so the new value stays in memory even when it was
            // not stored.
            GameHandler.getInstance().handleError("Unable to save settings", e);
        }
    }

    /**
     * Check if a setting exists.
     * @param key The key of setting to check.
     * @return True if key exists in settings,
     */
    public boolean isSet(String key) {
        return settings.containsKey(key);
    }

    /**
     * Set a setting to a boolean value.
     * @param key The key of the setting to set.
     * @param value The boolean value to set it to.
     */
    public void set(String key, boolean value) {
        set(key, value ? VALUE_TRUE : VALUE_FALSE);
    }

    /**
     * Set a setting to a String value.
     * @param key The key of the setting to set.
     * @param value The String value to set it to.
     */
    public void set(String key, String value) {
        // Every change rewrites the whole settings file before GameHandler is told. Changing
        // several settings in a row therefore saves once per change.
        settings.put(key, value);
        // saves the settings
        save();
        // trigger settingsChanged event on GameHandler.
        game.settingsChanged(this);
    }
    
    /**
     * Get the boolean value of a setting.
     * @param key The key of the setting to get.
     * @return The boolean value of the key; false if key does not exist.
     */
    public boolean getAsBoolean(String key) {
        String v = (String)settings.get(key);
        return v == null ? false : v.equals(VALUE_TRUE);
    }
    
    /**
     * Get the String value of a setting.
     * 
     * @param key The key of the setting to get.
     * @return The String value of the key or null if the key does not exists.
     */
    public String getAsString(String key) {
        return (String)settings.get(key);
    }
    
    /**
     * Set the default language.
     * @param locale The default language.
     */
    public void setDefaultLanguage(String locale) {
        set(SETTING_DEFAULTLANGUAGE, locale);
    }
    
    /**
     * Show help.
     */
    public void showHelp() {
        set(SETTING_SHOWHELP, true);
    }

    /**
     * Hide help.
     */
    public void hideHelp() {
        set(SETTING_SHOWHELP, false);
    }

    /**
     * Use normal tiles.
     */
    public void useNormalTiles() {
        set(SETTING_USELARGETILES, false);
    }

    /**
     * Use large tiles.
     */
    public void useLargeTiles() {
        set(SETTING_USELARGETILES, true);
    }

    /**
     * Show the d-pad.
     */
    public void showDpad() {
        set(SETTING_SHOWDPAD, true);
    }

    /**
     * Hide the d-pad.
     */
    public void hideDpad() {
        set(SETTING_SHOWDPAD, false);
    }

    /**
     * Is the game using normal tiles?
     * @return True if normal tiles are used.
     */
    public boolean isUsingNormalTiles() {
        // A missing value, or any value other than "1", counts as normal tiles.
        return !getAsBoolean(SETTING_USELARGETILES);
    }

    /**
     * Is showhelp active?
     * @return True if showhelp is active.
     */
    public boolean isShowHelpActive() {
        return getAsBoolean(SETTING_SHOWHELP);
    }

    /**
     * Is the d-pad visible?
     * @return True if d-pad is visible.
     */
    public boolean isShowingDpad() {
        return getAsBoolean(SETTING_SHOWDPAD);
    }
}
