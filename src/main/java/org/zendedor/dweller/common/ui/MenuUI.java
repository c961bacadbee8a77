package org.zendedor.dweller.common.ui;

import java.util.Vector;

import org.zendedor.dweller.common.application.DwellerGraphics;
import org.zendedor.dweller.common.game.GameCommand;
import org.zendedor.dweller.common.game.GameHandler;
import org.zendedor.dweller.common.util.Direction;
import org.zendedor.dweller.common.util.Position;
import org.zendedor.dweller.common.util.logger.Logger;

/**
 * Basic menu handling
 */
public class MenuUI extends GameUI {

    /**
     * Held by reference, because setContent stores the caller's Vector itself, so any later
     * changes made through either side are shared.
     */
    protected Vector choices = null;
    private String title = "";
    /**
     * Fling speed from -100 to 100, set on pointer release, where a negative value moves toward
     * the first choice; animate shrinks it on every frame.
     */
    private int scrollSpeed = 0;
    protected int selected;
    private char cursor;
    protected Textbox mainMenuBox;
    /**
     * Textbox line under the pointer at press time; a release only selects an entry when it lands
     * on this same line.
     */
    private int pressedLineIndex;
    public static final String ID = "MENUUI";

    /**
     * Creates a new instance of MenuUI with specified title
     * @param title
     * @param selected
     * @param cursor
     * @param game
     * @param showBottomBar
     * @param font
     */
    public MenuUI(String title, int selected, char cursor, GameHandler game, boolean showBottomBar, int font) {
        super(game, showBottomBar,false,Constants.getColorFromColorId(0));
        choices = new Vector();
        this.title = title;
        this.selected = selected;
        this.cursor = cursor;
        // Takes 1 off the canvas height, and also the bar's height plus 2 when the bottom bar is
        // shown, so the menu box does not overlap the bar.
        int height = canvas.getCanvasHeight()-1;
        if (showBottomBar) {
            height -= bottomTextbox.getHeight()+2;
        }
        mainMenuBox = new Textbox(canvas, 0, 0, canvas.getCanvasWidth(), height, 2, 2, font);
        updateTextBox();
    }

    /**
     * Creates a new instance of MenuUI with '>' as cursor
     * @param title
     * @param selected
     * @param game
     * @param showBottomBar
     * @param font
     */
    public MenuUI(String title, int selected, GameHandler game, boolean showBottomBar, int font) {
        this(title, selected, '>', game, showBottomBar, font);
    }

    public void show() {
        super.show();
        // Recentres so that the selected entry is in view when the menu appears.
        mainMenuBox.centerViewportOnLine(selected);
    }
    
    /**
     * Uses the same height rule as the constructor, resizing the existing box without rebuilding
     * its text.
     */
    public void updateSize() {
        super.updateSize();
    	int height = canvas.getCanvasHeight()-1;
        if (showBottomBar) {
            height -= bottomTextbox.getHeight()+2;
        }
        mainMenuBox.setSize(0, 0, canvas.getCanvasWidth(), height, 2, 2);    	
    }
    
    /**
     * Rebuilds the box text from scratch: the title in colour 4, unselected choices in colour 3
     * and the selected one in colour 4, each choice drawn via toString().
     */
    protected void updateTextBox() {
        mainMenuBox.clear();
        mainMenuBox.addText(title, 4);
        int rows = choices.size();
        for(int i=0; i < rows; ++i) {
            String line = get(i).toString();
            byte color = 3;
            if(i == selected) color = 4;
            char c = getCursor();
            // With a cursor set, unselected lines get a leading space so they stay aligned with
            // the cursor-prefixed selected line; a '\0' cursor leaves every line unprefixed.
            if (c != '\0') {
                if (i == selected) {
                    line = c + line;
                } else {
                    line = ' ' + line;
                }
            }
            mainMenuBox.addText(line,color);
        }
        mainMenuBox.centerViewportOnLine(selected);
        setDirty();
    }

    /**
     * Maps a drag to a single step. South gives CMD_DOWN while a later choice exists or trailing
     * text is still hidden, and north gives CMD_UP below the first choice; otherwise it returns
     * null.
     */
    public GameCommand handlePointerDragged(Direction direction, Position position) {
        GameCommand retVal = null;
        if (direction == Direction.SOUTH) {
            if (selected < choices.size()-1 || !mainMenuBox.isLastLineSeen()) {
                retVal = GameCommand.CMD_DOWN;
            }
        } else if (direction == Direction.NORTH) {
            if (selected > 0) {
                retVal = GameCommand.CMD_UP;
            }
        }
        return retVal;
    }

    public void animate(long timeSinceLastCall) {
        super.animate(timeSinceLastCall);
        // Integer decay of 5% per frame, truncating toward zero, so both signs reach 0: 100
        // becomes 95, then 90, then 85, and 1 becomes 0.
        scrollSpeed = scrollSpeed*95/100;
        int fontHeight = canvas.getCharacterHeight(mainMenuBox.getFont());
        // Moves one entry per character height of remaining speed; for example, speed 100 with
        // height 16 steps 6 entries, and no step is taken once speed drops below the height. The
        // first and last checks stop the fling at the ends, since selectNext and selectPrevious
        // would otherwise wrap around.
        if (scrollSpeed < 0) {
            for (int i = 0; i < Math.abs(scrollSpeed/fontHeight) && !isFirstSelected(); i++) {
                selectPrevious();
            }
        } else if (scrollSpeed > 0) {
            for (int i = 0; i < scrollSpeed/fontHeight && !isLastSelected(); i++) {
                selectNext();
            }
        }
    }

    /**
     * Remembers the pressed line and cancels any running fling, so a tap stops scrolling.
     */
    public GameCommand handlePointerPressed(Position position) {
        pressedLineIndex = mainMenuBox.handlePointerClick(position);
        scrollSpeed = 0;
        return null;
    }

    public GameCommand handlePointerReleased(Position position, long time, int distance, Direction initialDragDirection, boolean dragged) {
        GameCommand retVal = null;
        if (dragged) {
            // A zero duration would divide by zero, so it counts as 1.
            if (time == 0) {
                time = 1;
            }
            // Speed is distance*50/time, capped at 100: a distance of 30 over time 60 gives 25,
            // while 120 over 40 gives 150 and is capped to 100.
            int speed = distance*50/(int) time;
            speed=Math.min(speed,100);
            Logger.debug("MenuUI.handlePointerReleased() speed = " +  speed + " time = " + time + " distance = " + distance);
            // Only a drag that started roughly north or south starts a fling; other directions
            // leave scrollSpeed unchanged.
            if (Direction.isSimilarDirection(initialDragDirection, Direction.NORTH)) {
                scrollSpeed = -speed;
            } else if (Direction.isSimilarDirection(initialDragDirection, Direction.SOUTH)) {
                scrollSpeed = speed;
            }
        } else {
            int lineIndex = mainMenuBox.handlePointerClick(position);
            if (lineIndex < 1) {
                retVal = GameCommand.CMD_EXIT;
            } else {
                if (pressedLineIndex == lineIndex) {
                    selected = lineIndex-1;
                    retVal = GameCommand.CMD_CENTER;
                }
            }
        }
        return retVal;
    }

    /**
     * Replaces current menu choices with specified vector
     * @param content
     */

    public void setContent(Vector content) {
        // The caller's Vector is kept rather than copied. If the selection no longer fits, it is
        // pulled back to the last entry, or to 0 when the new list is empty.
        choices = content;
        if (selected >= choices.size()) {
            selectLast();
        }
        updateTextBox();
    }

    /**
     * Sets title of this menu
     * @param title
     */
    public final void setTitle(String title) {
        this.title = title;
        updateTextBox();
    }

    /**
     * Returns title of this menu
     * @return
     */

    public final String getTitle() {
        return title;
    }


    /**
     * Adds given choice to first position, title is not modified
     * @param choice
     */
    public void addFirst(Object choice) {
        choices.insertElementAt(choice,0);
        updateTextBox();
    }

    /**
     * Adds given choice to last position, title is not modified
     * @param choice
     */
    public void addLast(Object choice) {
        choices.addElement(choice);
        updateTextBox();
    }

    public char getCursor() {
        return cursor;
    }

    /**
     * Returns null for any index outside the list instead of throwing.
     */
    public Object get(int index) {
        Object retVal = null;
        if (index >= 0 && index < choices.size()) {
            retVal = choices.elementAt(index);
        }
        return retVal;
    }

    /**
     * Returns null on an empty list.
     */
    public Object getSelected() {
        Object retVal = null;
        if (!choices.isEmpty()) {
            retVal = choices.elementAt(selected);
        }
        return retVal;
    }

    public int getSelectedIndex() {
        return selected;
    }

    /**
     * Replaces the selected entry in place; on an empty list nothing is stored, but the text is
     * still rebuilt.
     */
    public void setSelected(Object object) {
        if (!choices.isEmpty()) {
            choices.setElementAt(object,selected);
        }
        updateTextBox();
    }

    public Object removeSelected() {
        return remove(selected);
    }

    public Object removeFirst() {
        return remove(0);
    }

    public Object removeLast() {
        return remove(choices.size()-1);
    }

    /**
     * Removes by position and returns the element, or returns null with no change when the index
     * is out of range, as with removeLast on an empty list. When the selection sits on the last
     * entry of a longer list, it first moves up one so it stays in range after the list shrinks; a
     * one-entry list keeps selected at 0.
     */
    private Object remove(int index) {
        Object retVal = null;
        if (index >= 0 && index < choices.size()) {
            retVal = choices.elementAt(index);
            if (selected == choices.size()-1 && choices.size() > 1) {
                --selected;
            }
            choices.removeElementAt(index);
            updateTextBox();
        }
        return retVal;
    }

    /**
     * Removes the first element equal to object; a null argument does nothing, not even a redraw.
     */
    public void remove(Object object) {
        if (object != null) {
            boolean result = choices.removeElement(object);
            // keep the selection inside the shrunk list
            if (result && selected > choices.size()-1 && selected > 0) {
                --selected;
            }
            updateTextBox();
        }
    }

    public void removeAll() {
        choices.removeAllElements();
        selected = 0;
        updateTextBox();
    }

    /**
     * Out-of-range indices are ignored without a redraw.
     */
    public void select(int index) {
        if (index >= 0 && index < choices.size()) {
            selected = index;
            updateTextBox();
        }
    }

    public void selectFirst() {
        selected = 0;
        updateTextBox();
    }

    public void selectLast() {
        if (!choices.isEmpty()) {
            selected = choices.size()-1;
        } else {
            selected = 0;
        }
        updateTextBox();
    }

    /**
     * Advances and wraps from the last entry back to 0, but the wrap only happens once the box's
     * final line has been seen.
     */
    public void selectNext() {
        if (!choices.isEmpty()) {
            boolean lastMenuChoiceSelected=(selected == choices.size()-1);
            boolean lastLineSeen=mainMenuBox.isLastLineSeen();
            if (lastMenuChoiceSelected && !lastLineSeen  ) {
                // last choice already selected, scroll the rest of the text into view
                mainMenuBox.moveViewportDown();
                setDirty();
            } else {
                ++selected;
                if (selected > choices.size()-1) {
                    selected = 0;
                }
                updateTextBox();
            }
        }
    }

    /**
     * Steps back, wrapping from 0 to the last entry; it does nothing on an empty list.
     */
    public void selectPrevious() {
        if (!choices.isEmpty()) {
            --selected;
            if (selected < 0) {
                selected = choices.size()-1;
            }
            updateTextBox();
        }
    }

    public final boolean isFirstSelected() {
        return selected == 0;
    }

    /**
     * Returns false on an empty list, because size()-1 is then -1 while selected stays 0.
     */
    public final boolean isLastSelected() {
        return selected == choices.size()-1;
    }

    public boolean canShowMessages() {
    	return false;
    }
    
    /**
     * Returns 0 when the command is consumed and -1 otherwise. CMD_CENTER and CMD_RIGHT return
     * whatever selectCurrent gives, and exit-type commands open the game menu except in a
     * GainLevelMenuUI, where they fall through as -1.
     */
    public int handleCommand(GameCommand command) {
        int retVal = -1;
        if(command == GameCommand.CMD_UP) {
            selectPrevious();
            retVal = 0;
        } else if(command == GameCommand.CMD_DOWN) {
            selectNext();
            retVal = 0;
        } else if(command == GameCommand.CMD_CENTER || command == GameCommand.CMD_RIGHT) {
            retVal = selectCurrent();
        } else if (command == GameCommand.CMD_EXIT || command == GameCommand.CMD_MENU || command == GameCommand.CMD_LEFT){
            if(!(this instanceof GainLevelMenuUI)) {
                game.showGameMenu();
                retVal = 0;
            }
        }
        return retVal;
    }

    /**
     * Hook for acting on the selected entry; the base menu does nothing and reports the command as
     * handled.
     */
    protected int selectCurrent() {
        return 0;
    }

    /**
     * Fallback for subclasses: MENU and EXIT open the game menu and return 0, while any other
     * command gives -1.
     */
    protected int unhandledCommand(GameCommand command) {
        int retVal = -1;
        if(command == GameCommand.CMD_MENU || command == GameCommand.CMD_EXIT) {
            game.showGameMenu();
            retVal = 0;
        }
        return retVal;
    }

    /**
     * The menu box is drawn first, so whatever the superclass renders lands on top of it.
     */
    public void render(DwellerGraphics g) {
        mainMenuBox.drawWithFrame(g);
        super.render(g);
    }

    public final int size() {
        return choices.size();
    }

    public String toString() {
        return choices.toString();
    }

    public String getId() {
        return ID;
    }
    


}
