package org.zendedor.dweller.common.game;

import java.util.Vector;

import org.zendedor.dweller.common.application.DataStorage;
import org.zendedor.dweller.common.util.Localiser;
import org.zendedor.dweller.common.util.StorableData;

/**
 * This class defines the set of GameCommands that can be executed in the game.
 *
 * IDs:
 *
 *  -1: Exit game                
 *   0: Look mode                
 *   1: Open inventory           
 *   2: Menu
 *   3: Cycle target          
 *   4: Target with missile
 *   5: Target with trinket
 *   6: Target with spell
 *   7: Open character screen
 *   8: Unassigned
 *   9: Open minimap
 *  16: Up-left
 *  17: Up
 *  18: Up-right
 *  19: Right
 *  20: Down-right
 *  21: Down
 *  22: Down-left
 *  23: Left
 *  24: Center
 */
public class GameCommand {

    // undefined key code
    public static int UNDEFINED = Integer.MAX_VALUE;
    
    // commands
    public static GameCommand CMD_LOOK = new GameCommand("CMD_LOOK", UNDEFINED, UNDEFINED, false, false, 0);

    /**
     * Ids follow the table in the class comment. Every command starts with both keys UNDEFINED and
     * gets real keys from initializeCommand or load.
     */
    public static GameCommand CMD_DOWNLEFT = new GameCommand("CMD_DOWNLEFT", UNDEFINED, UNDEFINED, false, false, 22);
    public static GameCommand CMD_DOWN = new GameCommand("CMD_DOWN", UNDEFINED, UNDEFINED, false, false, 21);
    public static GameCommand CMD_DOWNRIGHT = new GameCommand("CMD_DOWNRIGHT", UNDEFINED, UNDEFINED, false, false, 20);
    public static GameCommand CMD_LEFT = new GameCommand("CMD_LEFT", UNDEFINED, UNDEFINED, false, false, 23);
    public static GameCommand CMD_CENTER = new GameCommand("CMD_CENTER", UNDEFINED, UNDEFINED, false, false, 24);
    public static GameCommand CMD_RIGHT = new GameCommand("CMD_RIGHT", UNDEFINED, UNDEFINED, false, false, 19);
    public static GameCommand CMD_UPLEFT = new GameCommand("CMD_UPLEFT", UNDEFINED, UNDEFINED, false, false, 16);
    public static GameCommand CMD_UP = new GameCommand("CMD_UP", UNDEFINED, UNDEFINED, false, false, 17);
    public static GameCommand CMD_UPRIGHT = new GameCommand("CMD_UPRIGHT", UNDEFINED, UNDEFINED, false, false, 18);
        
    public static GameCommand CMD_INVENTORY = new GameCommand("CMD_INVENTORY", UNDEFINED, UNDEFINED, false, false, 1);
    public static GameCommand CMD_MENU = new GameCommand("CMD_MENU", UNDEFINED, UNDEFINED, false, false, 2);
    public static GameCommand CMD_EXIT = new GameCommand("CMD_EXIT", UNDEFINED, UNDEFINED, false, false, -1);

    public static GameCommand CMD_CYCLETARGET = new GameCommand("CMD_CYCLETARGET", UNDEFINED, UNDEFINED, false, false, 3);
    public static GameCommand CMD_TARGETWITHMISSILE = new GameCommand("CMD_TARGETWITHMISSILE", UNDEFINED, UNDEFINED, false, false, 4);
    public static GameCommand CMD_TARGETWITHTRINKET = new GameCommand("CMD_TARGETWITHTRINKET", UNDEFINED, UNDEFINED, false, false, 5);
    public static GameCommand CMD_TARGETWITHSPELL = new GameCommand("CMD_TARGETWITHSPELL", UNDEFINED, UNDEFINED, false, false, 6);
    
    public static GameCommand CMD_CHARACTER = new GameCommand("CMD_CHARACTER", UNDEFINED, UNDEFINED, false, false, 7);
    public static GameCommand CMD_MINIMAP = new GameCommand("CMD_MINIMAP", UNDEFINED, UNDEFINED, false, false, 9);
    
    
    /**
     * Only the commands listed here are found by getCommand and getCommands(int), and only they
     * are written by save and read by load. Load reads two ints per entry in this order, so
     * reordering, adding or removing entries makes stored files map keys to the wrong commands.
     */
    public static GameCommand[] commands = new GameCommand[] {
        CMD_LOOK, 
        CMD_INVENTORY, 
        CMD_MENU,
        CMD_EXIT,
        CMD_CYCLETARGET,
        CMD_DOWNLEFT, 
        CMD_DOWN, 
        CMD_DOWNRIGHT,
        CMD_LEFT,
        CMD_CENTER, 
        CMD_RIGHT, 
        CMD_UPLEFT, 
        CMD_UP, 
        CMD_UPRIGHT};
    
    // list of commands connected to the same keycode
    private static Vector commandList = new Vector();
    // name of gamecommand
    private String commandName;
    // default keycode
    private int keyCode;
    // alternate keycode
    private int alternateKeyCode;
    // is the keycode locked?
    private boolean keyCodeLocked;
    // is the alternate keycode locked?
    private boolean alternateKeyCodeLocked;
    // id to identify gamecommand
    private int id;
    
    /**
     * Creates an instance of a GameCommand.
     *
     * @param commandKey The command key to find the command name for in the language files.
     * @param key The keycode that triggers the command.
     * @param alternateKey An alternate keycode that can trigger the command.
     * @param keyLocked Is the keycode locked?
     * @param alternateKeyLocked Is the alternate keycode locked?
     * @param commandId The id of the command.
     */
    private GameCommand(String commandKey, int key, int alternateKey, 
                        boolean keyLocked, boolean alternateKeyLocked, 
                        int commandId) {
        // The name is looked up once, when the static fields are built on first use of this class.
        // The Localiser must be ready by then, and a later language change does not reach getName.
        this.commandName = Localiser.get(commandKey);
        this.keyCode = key;
        this.alternateKeyCode = alternateKey;
        this.keyCodeLocked = keyLocked;
        this.alternateKeyCodeLocked = alternateKeyLocked;
        this.id = commandId;
    }

    /**
     * Get the name of the command.
     * @return The name of the command.
     */
    public String getName() {
        return commandName;
    }

    /**
     * Get the keycode assigned to this command.
     * @return The keycode assigned to this command.
     */
    public int getKeyCode() {
        return keyCode;
    }

    /**
     * Get the alternate keycode assigned to this command.
     * @return The alternate keycode assigned to this command.
     */
    public int getAlternateKeyCode() {
        return alternateKeyCode;
    }

    /**
     * Get the id of the command.
     * @return The id of the command.
     */
    public int getId() {
        return id;
    }
    
    /**
     * Is the keycode locked?
     * @return True if the keycode is locked.
     */
    public boolean isKeyCodeLocked() {
        return keyCodeLocked;
    }

    /**
     * Is the alternate keycode locked?
     * @return True if the alternate keycode is locked.
     */
    public boolean isAlternateKeyCodeLocked() {
        return alternateKeyCodeLocked;
    }

    /**
     * Is the keycode defined?
     * @return True if it is.
     */
    public boolean isKeyCodeDefined() {
        return keyCode != UNDEFINED;
    }

    /**
     * Is the alternate keycode defined?
     * @return True if it is.
     */
    public boolean isAlternateKeyCodeDefined() {
        return alternateKeyCode != UNDEFINED;
    }

    /**
     * Undefine this keycode.
     */
    public void undefineKey() {
        // A locked key is kept; only an unlocked key becomes UNDEFINED.
        if (!isKeyCodeLocked()) {
            keyCode = UNDEFINED;
        }
    }

    /**
     * Undefine this alternate keycode.
     */
    public void undefineAlternateKey() {
        if (!isAlternateKeyCodeLocked()) {
            alternateKeyCode = UNDEFINED;
        }
    }

    /**
     * Define this command with this keycode.
     * @param keyCode The keycode to define this command with.
     */
    public void defineKey(int keyCode) {
        // A lock only protects a defined key, so an UNDEFINED key can be bound even when its lock
        // flag is set.
        if (!isKeyCodeDefined() || !isKeyCodeLocked()) {
            this.keyCode = keyCode;
        }
    }

    /**
     * Define this command with this alternate keycode.
     * @param keyCode The keycode to define this command with.
     */
    public void defineAlternateKey(int keyCode) {
        if (!isAlternateKeyCodeDefined() || !isAlternateKeyCodeLocked()) {
            this.alternateKeyCode = keyCode;
        }
    }

    /**
     * Initializes a command.
     * @param command The command to initialize.
     * @param keyCode The keycode assigned to the command.
     * @param alternateKeyCode The alternate keycode assigned to the command.
     * @param keyCodeLocked Is the keycode locked?
     * @param alternateKeyCodeLocked Is the alternate keycode locked?
     */
    public static void initializeCommand(GameCommand command, 
                                         int keyCode, int alternateKeyCode, 
                                         boolean keyCodeLocked, boolean alternateKeyCodeLocked) {
        command.keyCode = keyCode;
        command.alternateKeyCode = alternateKeyCode;
        // A lock on an UNDEFINED key is dropped, so after this call a locked key is always a
        // defined one.
        command.keyCodeLocked = keyCodeLocked && keyCode != UNDEFINED;
        command.alternateKeyCodeLocked = alternateKeyCodeLocked && alternateKeyCode != UNDEFINED;
    }
    
    /**
     * Return all GameCommands
     * @return GameCommands
     */
    public static GameCommand[] getCommands() {
        return commands;
    }
    
    /**
     * Return the command assigned to the specified keycode.
     * @param key The keycode.
     * @return The command or null if no command has that keycode assigned.
     */
    public static GameCommand getCommand(int key) {
        // When several commands share a key, the first in commands order wins. Passing UNDEFINED
        // matches the first command whose key or alternate key is unbound.
        for (int i = 0; i < commands.length; i++) {
            if (commands[i].getKeyCode() == key || commands[i].getAlternateKeyCode() == key) {
                return commands[i];
            }
        }
        return null;
    }

    /**
     * Return all commands assigned to the specified keycode.
     * @param key The keycode.
     * @return The list of matching commands; empty if no command has that keycode assigned.
     */
    public static Vector getCommands(int key) {
        // The same static Vector is cleared and returned on every call. A caller that keeps the
        // result sees it emptied and refilled by the next call.
        commandList.removeAllElements();
        
        for (int i = 0; i < commands.length; i++) {
            if (commands[i].getKeyCode() == key || commands[i].getAlternateKeyCode() == key) {
                commandList.addElement(commands[i]);
            }
        }
        
        return commandList;
    }

    /**
     * Load commands from datastore.
     * @param storage The datastore to load from.
     * @return True if commands were loaded.
     * @throws Exception
     */
    public static boolean load(DataStorage storage) throws Exception {
        // if there is no command file...
        if (!storage.exists("cmds")) {
            // ... use default commands
            return false;
        }
        
        // If the file is missing or fails to load, the current key codes are left as they are.
        StorableData data = storage.load("cmds", false);

        // if loading failed ...
        if (data == null) {
            // ... use default commands
            return false;
        } else {
            // ... read all key and alternate key codes
            for (int i = 0; i < commands.length; i++) {
                // The fields are written directly, bypassing the lock checks in defineKey. Lock
                // flags are not stored, so they keep their current values.
                commands[i].keyCode = data.readInt();
                commands[i].alternateKeyCode = data.readInt();
            }
            
            data.close();
        }
        
        // return true
        return true;
    }
    
    /**
     * Save commands to datastore.
     * @param storage The datastore to store to.
     * @throws Exception
     */
    public static void save(DataStorage storage) throws Exception {
        StorableData data = new StorableData();
        
        // for all commands ...
        for (int i = 0; i < commands.length; i++) {
            // ... save keycode and alternate key code.
            data.writeInt(commands[i].getKeyCode());
            data.writeInt(commands[i].getAlternateKeyCode());
        }
        
        // This name must match the one load checks and reads.
        storage.store("cmds", data, false);
        
        data.close();
    }
    
    /**
     * Return name and keycode.
     */
    public String toString() {
        return getName() + " " + getKeyCode();
    }
}
