package org.zendedor.dweller.common.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.zendedor.dweller.common.animations.Animation;
import org.zendedor.dweller.common.application.DwellerApplication;
import org.zendedor.dweller.common.application.DwellerCanvas;
import org.zendedor.dweller.common.application.DwellerGraphics;
import org.zendedor.dweller.common.game.Creature;
import org.zendedor.dweller.common.game.Entity;
import org.zendedor.dweller.common.game.GameCommand;
import org.zendedor.dweller.common.game.GameHandler;
import org.zendedor.dweller.common.game.Item;
import org.zendedor.dweller.common.game.Player;
import org.zendedor.dweller.common.game.worldfactory.EntityDataHandler;
import org.zendedor.dweller.common.util.Direction;
import org.zendedor.dweller.common.util.Localiser;
import org.zendedor.dweller.common.util.Position;
import org.zendedor.dweller.common.util.logger.Logger;

/**
 * UI是抽象的类组成的主游戏.
 */
public abstract class GameUI {
	private static final int MESSAGEBOX_MARGIN = 2;

	// 关于游戏动画(the hit animation), 开始或死亡的屏幕动画
	private static Hashtable animations = new Hashtable();
	/**
	 * showPopup() sets this. render() draws it only while showPopup is true, and it is left set
	 * after the last popup is hidden.
	 */
	protected Textbox currentPopup;
	//（以队列的形式放好就可以了）
	protected Vector popups = new Vector();
	private boolean showPopup = false;
	/**
	 * This starts true so the first frame is always drawn.
	 */
	private boolean dirty = true;

	protected DwellerApplication app;
	protected DwellerCanvas canvas;
	protected GameHandler game;
	protected boolean showBottomBar;
	protected boolean showActionBar;
	private int backgroundColor;
	//底下一行显示的东西
	protected Textbox bottomTextbox;
	//顶部显示提示
	protected Textbox messagebox;

	/**
	 * 创建主游戏抽象UI， 所有主游戏的屏幕都要继承这个。
	 * 
	 * @param game The game handler.
	 * @param showBottomBar 是否要显示底部条
	 * @param showActionBar 是否要显示动作条（软件按键）
	 * @param backgroundColor 背景颜色
	 */
	public GameUI(GameHandler game, boolean showBottomBar, boolean showActionBar, int backgroundColor) {
		this.app = game.getApplication();
		this.canvas = app.getCanvas();
		this.game = game;
		this.showBottomBar = showBottomBar;
		//display virtual softkeys if it is a touch device and
		//"show action bar" is enabled
		this.showActionBar = (showActionBar && canvas.isTouchEnabled());
		this.backgroundColor = backgroundColor;

		//考虑字体高度
		int height = (canvas.getCharacterHeight(0) + 2);
		// The bottom bar sits one text row plus 1 pixel above the bottom edge. For example, a
		// character height of 12 gives a height of 14, so a 320-pixel canvas gives y = 305.
		int y = canvas.getCanvasHeight() - height - 1;
		bottomTextbox = new Textbox(canvas, 0, y, canvas.getCanvasWidth(), -1, 1, 1, 0);
		messagebox = new Textbox(canvas, 0, 0, canvas.getCanvasWidth(), -1, MESSAGEBOX_MARGIN, MESSAGEBOX_MARGIN, 0);
	}

	/**
	 * 现在UI现在是否是横屏
	 *
	 * @return True 横屏, 竖屏
	 */
	public final boolean isLandscapeMode() {
		// A square canvas counts as portrait.
		return canvas.getCanvasWidth() > canvas.getCanvasHeight();
	}

	/**
	 * 现在是否我们是正在使用的现任UI?
	 * 
	 * @return True iff 就是现在这个UI在使用
	 */
	public final boolean isShown() {
		return game.getCurrentUI() == this;
	}

	/**
	 * 创建一个弹出窗口
	 */
	protected Textbox createPopup() {
		// The popup is inset 20 pixels on each side and 30 from the top, so a 240-wide canvas
		// gives a width of 200. updateSize() repeats this geometry, so keep the two in step.
		return new Textbox(canvas, 20, 30, canvas.getCanvasWidth() - 40, -1, 7, 7, 0);
	}
	
	/**
	 * 弹出消息加入队列(以队列的形式放好就可以了hi）
	 *
	 * @param popup 因为首先调用creatPopup
	 */
	protected final void addPopup(Textbox popup) {
		// The queue is first-in, first-out. Nothing is displayed until showPopup() is called.
		popups.addElement(popup);
	}

	/**
	 * 返回一个标志。允许我们知道是不是在这个屏幕已经被重绘.
	 * 
	 * @return True if dirty flag set, false otherwise.
	 */
	public final boolean isDirty() {
		return dirty;
	}

	/**
	 * 设置 dirty flag.
	 */
	public final void setDirty() {
		dirty = true;
	}

	/**
	 * 游戏语言改变时调用app
	 */
	public void notifyLanguageChange() {}

	/**
	 * Get the ui background color.
	 * 
	 * @return ui background color.
	 */
	public int getBackgroundColor() {
		return backgroundColor;
	}
	
	/**
	 * 添加动画UI
	 * @param a The animation
	 */
	public void addAnimation(Animation a) {
		// Animations live in a static table keyed by getId(). All instances with the same id share
		// one list, and the list outlives the instance.
		String id = getId();
		Vector anims = (Vector)animations.get(id);
		if(anims == null) {
			anims = new Vector();
			animations.put(id, anims);
		}
		anims.addElement(a);
	}
	
	/**
	 * Drops the animations of this UI.
	 */
	public void clearAnimations() {
		animations.remove(getId());
	}

	/**
	 * Chance the animation state of all animations for this UI.
	 * 
	 * @param timeSinceLastCall Time in millisecs from last call  
	 */
	public void animate(long timeSinceLastCall) {
		Vector a = (Vector)animations.get(getId());
		if(a != null) {
			animate(a);
		}
	}
	
	/**
	 * 动画更新状态
	 *
	 * @param animations List of animations for current ui.
	 */
	private final void animate(Vector animations) {
		
		// setDirty() is called only while the list is non-empty, so an emptied list stops
		// requesting redraws.
		if (!animations.isEmpty())
		{
			// Finished animations are collected first and removed after the enumeration ends.
			// Removing from the Vector while enumerating it would skip elements.
			Vector finishedAnimations = new Vector();
			Enumeration e = animations.elements();
			while(e.hasMoreElements()) {
				Animation a = (Animation)e.nextElement();
				if(a.isFinished()) {
					finishedAnimations.addElement(a);
				}
			}
			
			while(!finishedAnimations.isEmpty()) {
				animations.removeElement(finishedAnimations.firstElement());
				finishedAnimations.removeElementAt(0);
			}
			
			setDirty();
		}
	}

	/**
	 * Handle messages from the Player when waiting for user input.
	 *
	 * @param player Player
	 */
	public void waitingForPlayer(Player player) {
		// Only subclasses that override canShowMessages() receive messages, because the base
		// version returns false.
		if(canShowMessages() && !player.getMessages().isEmpty()) {
			updateMessageBox(player);
		}
	}

	/**
	 * Show the bottom status bar.
	 */
	public void showBottomBar() {
		showBottomBar = true;
		updateSize();
	}

	/**
	 * Hide the bottom status bar.
	 */
	public void hideBottomBar() {
		showBottomBar = false;
		updateSize();
	}

	/**
	 * Update the size of the UI components. Needs to be called if the canvas size changes.
	 */
	public void updateSize() {
		int height = (canvas.getCharacterHeight(0) + 2);
		int y = canvas.getCanvasHeight() - height - 1;
		
		// Only the popup currently on screen is resized. Queued popups keep the size they had when
		// they were created.
		if(currentPopup != null) {
			currentPopup.setSize(20, 30, canvas.getCanvasWidth() - 40, -1, 7, 7);
		}
		bottomTextbox.setSize(0, y, canvas.getCanvasWidth(), height, 1, 1);
		messagebox.setSize(0, 0, canvas.getCanvasWidth(), -1, MESSAGEBOX_MARGIN, MESSAGEBOX_MARGIN);
		setDirty();
	}

	/**
	 * Is a popup window shown for this UI?
	 * 
	 * @return True if a popup window is shown, false otherwise.
	 */
	public boolean isPopupShown() {
		return showPopup;
	}

	/**
	 * Hide popup window.
	 */
	public void hidePopup() {
		// Closing one popup shows the next queued one. showPopup stays true until the queue is
		// empty.
		if(popups.size() > 0) {
			//还有弹出窗口，显示下一个
			showPopup();
		}
		else {
			showPopup = false;
			setDirty();
		}
	}
	
	/**
	 * Before the UI is shown.
	 */
	public void show() {
		// Subclasses call super.show() so the layout follows the current canvas size.
		updateSize();
	}
	
	/**
	 * 之前，UI正被藏起来
	 * 清空消息框
	 */
	public void hide() {
		clearMessageBox();
	}
	
	/**
	 * Show a pop up window.
	 */
	public final void showPopup() {
		// This requires a non-empty queue. On an empty one, elementAt(0) throws
		// ArrayIndexOutOfBoundsException.
		currentPopup = (Textbox)popups.elementAt(0);
		popups.removeElementAt(0);
		showPopup = true;
		setDirty();
	}

	/**
	 * Handle input.
	 * 
	 * @param key Key code.
	 * @return Vector填充那些键映射到按键.
	 */
	public Vector handleKey(int key) {
		Logger.debug("GameUI.handleKey() " + key);
		return GameCommand.getCommands(key);
	}
	
	/**
	 * Handle pointer pressed.
	 * 
	 * @param position The pointer location.
	 * @return 返回编号的动作应该被执行。
	 */
	public GameCommand handlePointerPressed(Position position) {
		return null;
	}

	/**
	 * Handle pointer released.
	 * 
	 * @param position The pointer location.
	 * @param duration Pointer action duration
	 * @param distance Pointer drag distance
	 * @param direction Pointer drag direction
	 * @param dragging True if the release happended while dragging
	 * @return The command id that should be executed.
	 */
	public GameCommand handlePointerReleased(Position position, long duration, int distance, Direction direction, boolean dragging) {
		return null;
	}

	/**
	 * Handle pointer drag.
	 * 
	 * @param position Dragging position
	 * @param direction Dragging direction.
	 * @return The command id that should be executed.
	 */
	public GameCommand handlePointerDragged(Direction direction, Position position) {
		return null;
	}

	/**
	 * Draw the game screen.
	 * 
	 * @param g Canvas graphics
	 */
	public void render(DwellerGraphics g) {
		if(showPopup) {
			// The popup is drawn before the bottom bar, so the bar paints over it where they
			// overlap.
			currentPopup.drawWithFrame(g, 0);
		}
		
		if(showBottomBar) {
			drawBottomBar(g, getBottomBarContent());
		}
		
		// The flag is cleared only after drawing. A setDirty() from elsewhere is what schedules
		// the next frame.
		dirty = false;
	}
	
	/**
	 * Draws animations.
	 *
	 * @param g Canvas graphics
	 */
	protected void drawAnimations(DwellerGraphics g) {
		Vector anims = (Vector)animations.get(getId());
		if(anims != null) {
			Enumeration e = anims.elements();
			while(e.hasMoreElements()) {
				Animation a = (Animation)e.nextElement();
				a.draw(canvas, g);
			}
		}
	}

	/**
	 * 当前这个UI能显示消息吗
	 */
	public boolean canShowMessages() {
		return false;
	}

	/**
	 * 获取UI的主要部分id.
	 * @return UI id
	 */
	public abstract String getId();

	/**
	 * 处理命令UI.
	 *
	 * @param command GameCommand
	 * @return 命令执行后的状态
	 */
	public abstract int handleCommand(GameCommand command);

	/**
	 * 获取底部的的状态
	 * @return String
	 */
	protected String getBottomBarContent() {
		return "";
	}

	/**
	 * 创建字符串显示玩家目前的金币数.
	 * 
	 * @return String
	 */
	protected final String createPlayerGoldStringForBottomBar() {
		Player player = game.getPlayer();
		Item gold = player.getInventory().getItemByEntityIndex(EntityDataHandler.getItemTemplate(17, 0).entityIndex);
		// A gold item with an amount of 0 is treated the same as having no gold.
		return (gold != null && gold.getAmount() != 0 ? "{i:" + gold.getTile() + "}" + gold.getAmount() + " " + Localiser.get("GOLD") : Localiser.get("NOGOLD"));
	}

	/**
	 * 创建状态字符串给定的实体
	 *
	 * @param entity Entity
	 * @return String
	 */
	protected final String createStatsStringForBottomBar(Entity entity) {
		// Any entity that is not an item is cast to Creature. Anything else throws
		// ClassCastException.
		return (entity.isItem() ? createStatsStringForBottomBar((Item)entity) : createStatsStringForBottomBar((Creature)entity));		
	}
	
	/**
	 * 创建状态字符串，给定生物.
	 * 
	 * @param creature Creature
	 * @return String
	 */
	protected final String createStatsStringForBottomBar(Creature creature) {
		boolean verbose = false;
		return "{m:" + creature.getTile() + "}" + creature.statsString(verbose);
	}

	/**
	 * 玩家携带物品的状态
	 * 
	 * @param item Item
	 * @return String
	 */
	protected final String createStatsStringForBottomBar(Item item) {
		boolean verbose = false;
		return "{i:" + item.getTile() + "}" + item.statsString(verbose);
	}

	/**
	 * 清空消息框
	 */
	public void clearMessageBox() {
		messagebox.clear();
		setDirty();
	}
	
	/**
	 * 将玩家的消息添加到消息框中，最多四行
	 *
	 * @param player 会从获得自己的消息
	 */
	public void updateMessageBox(Player player) {
		// The box holds at most four lines. lineCount() is checked after each message, so a
		// message that wraps can push it past four.
		if(player != null && messagebox.lineCount() < 4) {
			Vector messages = player.getMessages();
			while(!messages.isEmpty() && messagebox.lineCount() < 4) {
				// Messages are taken from the end of the Vector, last added first. With 6 pending
				// messages and an empty box, the last 4 are shown and 2 stay queued.
				String message = (String)messages.lastElement();
				messages.removeElementAt(messages.size() - 1);
				messagebox.addText(message, 4);
			}
			if(!messages.isEmpty()) {
				//按“下一页”获取更多的文本消息
				messagebox.addText(Localiser.get("MOREMESSAGES"), 4);
			}
			setDirty();
		}
	}
	
	/**
	 * Draw the bottom bar.
	 *
	 * @param g Canvas 图像
	 * @param text String
	 */
	private final void drawBottomBar(DwellerGraphics g, String text) {
		// The box is cleared on every draw so the text is not appended again each frame.
		bottomTextbox.clear();
		bottomTextbox.addText(text, 4, true);
		bottomTextbox.drawWithFrame(g, 0);
	}

	/**
	 * Draw the action bar (virtual softkeys).
	 *
	 * @param g Canvas graphics
	 * @param actions GameCommands that contains the labels for the virtualkeys 
	 */
	private final void drawActionBar(DwellerGraphics g, GameCommand[] actions) {
	}
}
