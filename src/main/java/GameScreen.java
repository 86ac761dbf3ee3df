/*
 * Runs the menus, map and shops of a J2ME game on a 240x320 full-screen canvas. A state byte
 * chooses the current screen, and each draw method both reads the key masks and paints one frame,
 * often switching state on a key. A thread started by startThread repaints about every 50 ms while
 * the canvas is shown, and key events fill two bit masks that the draw methods poll and clear.
 * setState frees the images of the screen being left, loads those of the screen entered and clears
 * keys, so a draw method that switched state returns or checks getState before drawing. Options,
 * player data and a sent-message count persist through Util.accessRecord under "option", "player"
 * and "sms".
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public abstract class GameScreen extends Canvas implements CommandListener
	                                                     , Runnable  {
	/**
	 * Decides whether main-menu item 1 resumes a stage or shows the alternate word frame 5;
	 * hideNotify clears it when the canvas is hidden in state 1.
	 */
	public boolean inGame=false;//游戏是否进入关卡
	public GameMIDlet midlet=null;
    /**
     * Changed only through setState, which also swaps image groups; read it with getState.
     */
    private byte state = 0;
    public Font font;
    public static final byte GS_MAIN = 4;
    public static final byte GS_MENU = 3;
    public static final byte GS_LOGO = 11;
    public static final byte GS_STARTMENU=12;
    public static final byte GS_SELECT=5;//游戏选择主地图界面
    public static final byte GS_MENU_LIST=6;
    public static final byte GS_OPTIONS=7;
    public static final byte GS_SKIP=17;
    public static final byte GS_SMS=18;

    /**
     * Milliseconds the last frame took; run sleeps for the rest of a 50 ms budget.
     */
    long frameTime;
    /**
     * The loop in run continues only while this equals its own thread. It is volatile so that the
     * null written by stopThread is seen by the loop.
     */
    private volatile Thread thread;

	/**
	 * Bit mask of keys now down, with bit positions given by the KEY_ constants. Digits use bits 0
	 * to 9, star uses 15 and pound uses 16.
	 */
	int keysHeld= 0;
	/**
	 * Copy of keysHeld taken on each press. A bit stays set until wasPressed or consumePress reads
	 * it or clearKeys runs, so a tap shorter than a frame is still seen.
	 */
	int keysPressed= 0;	
	
	//按键在keysHeld和keysPressed里的位号
	static final byte KEY_NUM0=			0;
	/**
	 * Bit 10 is 0x400, matching keyPressed's masks: UP 0x800 is bit 11, RIGHT 0x1000 is 12, DOWN
	 * 0x2000 is 13, FIRE 0x4000 is 14, 0x20000 is KEY_SOFT_LEFT (17) and 0x40000 is KEY_SOFT_RIGHT
	 * (18).
	 */
	static final byte KEY_LEFT=			10;
	static final byte KEY_UP=			11;
	static final byte KEY_RIGHT=		12;
	static final byte KEY_DOWN=			13;
	static final byte KEY_FIRE=			14;
	static final byte KEY_SOFT_LEFT=	17;
	static final byte KEY_SOFT_RIGHT=	18;
	
	protected Image backImage=null;//每个状态可公用的背景图片
	protected Image spareImage=null;
	protected boolean[] flags=new boolean[5];
	public byte menuCursor=0;//选项菜单选中的项
	private Image menuBg=null;//主菜单背景
	private Sprite menuWords=null;//菜单单词
	private Image menuFrame=null;
	private Image menuSelect=null;//菜单选择类容
	
	
	/**
	 * The highlighted main-menu item. prevMenuIndex is the item it left, which drawMainMenu slides
	 * out while this one slides in.
	 */
	protected byte menuIndex=0;
	private byte prevMenuIndex=0;
	/**
	 * Rises by 2 per frame from 0 to 58, so a move takes 29 frames. An item can be chosen only
	 * once this has reached 58.
	 */
	byte slideOffset=0;//菜单动画移动的相对量
	
	public byte extraState=0;
	public boolean skipTransition=false;
	
	/**
	 * Map slot under the arrow, from 0 to 3+progress. The shops also read it as the tier on offer:
	 * slots 0 and 1 share tier 0, and a slot n above 1 gives tier n-1.
	 */
	public static byte slotIndex=0;
	/**
	 * Focused button of a yes/no dialog; true draws the marker at x 79, false at x 127.
	 */
	boolean confirmFocus=false;
	/**
	 * Reply flags read by the shops while messageTimer runs. drawLevelSelect clears them before
	 * opening a shop, and their meaning differs by shop: partial marks a part repair in
	 * drawRepairShop but a refused missile in drawMissileShop.
	 */
	boolean confirmed=false;
	boolean partial=false;
	boolean noMoney=false;
	Image selectBg=null;
	Sprite arrowSprite=null;
	Sprite mapWords=null;
	Image mapBack=null;
	Image mapIcon=null;
	//画面公用资源----------------
	Image confirmBack=null;
	Image confirmImage=null;
	//--------------------------------------
	Image enemyTalk;
	Image playerTalk;
	Image buyImage;
	/**
	 * Missile badges indexed by missile tier 0 to 3. shipSprites uses ship index 0 to 3, and both
	 * are filled by loadMapImages.
	 */
	Image[] buyBadges=new Image[4];
	Sprite[] shipSprites=new Sprite[4];
	Sprite numberSprites;
	Image markImage;
	//-----------------------------------
	byte subState=0;
	/**
	 * 0 means the stage itself and 1 to 4 mean the shops. It also indexes the word frame under the
	 * map icons and the boss image.
	 */
	byte shopChoice=0;
	/**
	 * Which start-menu button is highlighted. startNew is derived from it at the end of each
	 * drawStartMenu frame.
	 */
	boolean continueSelected=false;
	boolean startNew=false;
	
	Image bossImage=null; 
	
	//[商店状态]-------------------------------------------------------------------------------------
	byte buyStep;
	/**
	 * Frames a shop reply stays on screen. It is set to 40, which is at least 2 s at the 50 ms
	 * frame, and counted down as it is drawn.
	 */
	byte messageTimer;
	boolean purchased=false;
	/**
	 * Scratch array reused by the shops for each block of wrapped text.
	 */
	String[] lines=null;
	
	//地图选择状态相关-------------------------------------------------------------------------------
	byte warningTimer=0;
	
	/**
	 * Frames before the intro picture of GS_SKIP moves on by itself; setState sets it to 100.
	 */
	byte skipTimer=0;
	
	/**
	 * 0, 1 or 2, widening the slot range to 0..3+progress. The constructor resets it to 0, and
	 * drawLevelSelect raises it from the area flags each frame.
	 */
	public static byte progress;
	
	//各个选择点上箭头的坐标
	final int[][] slotPositions=new int[][]{
		{8, 186},
		{18, 125},
		{52, 154},
		{105, 205},
		{147, 177},
		{213, 125}
	};
	/**
	 * True when the stored player record has entry 10 equal to 1. While it is set, the start menu
	 * treats continue as a new start, and leaving the start menu clears it.
	 */
	boolean hasSave;
	
	
	/**
	 * Left (0) and right (1) tab arrows of the help screen, drawn in the constructor.
	 */
	Image[] arrowImages=new Image[2];
	/**
	 * Sends the numbered messages counted by smsCount; drawTitle calls it from a separate thread.
	 */
	private SmsSender bgLoader;
	
	
	//帮助界面相关-----------------------------
	final String[] menuTitles=new String[]{
		"游戏说明",
		"游戏规则",
		"操作说明",
		"客服信息"
	};
	/**
	 * Help page 0 to 3. menuScroll is the first visible line and menuLines holds that page's text.
	 */
	byte menuPage=0;
	byte menuScroll=0;
	String[] menuLines=null;
	//------------------------------------
	Player musicPlayer=null;

	
	/**
	 * Restores the saved counters and settings, builds the arrow images and starts in the title
	 * state. loadPlayer must fill Util.playerData before entry 10 is tested for hasSave.
	 */
	public GameScreen(GameMIDlet midlet){
		// Reads the sent-message count first. With no record, smsCount stays 0 and smsOk keeps its
		// initial true.
		loadSmsCount();
		bgLoader=new SmsSender(midlet,"/h.png");
		
		this.midlet=midlet;
		font=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		
		loadSound();//音乐
		// With no stored record, both settings start at 0.
		if(!loadOption()){
			Util.options = new byte[] {0, 0};
		}
		
		progress=0;
		// hasSave is set only when a player record exists and its entry 10 is 1.
		if(loadPlayer()){
			if(Util.playerData[10]==1){
				hasSave=true;
			}
		}
		
		// GS_LOGO has no case in setState, so this only stops music and clears keys.
		setState(GS_LOGO);
		
		//帧计数器
		Util.frameCounter=0;
		
		//箭头图片的生成
		for(int i=0;i<2;i++){
			// Each arrow is 5x9 pixels on the help screen's green. Column j of the left arrow
			// spans rows 4-j to 4+j, a point at column 0 widening to all 9 rows at column 4. The
			// right arrow spans rows j to 8-j, its mirror.
			arrowImages[i]=Image.createImage(5,9);
			Graphics gs=arrowImages[i].getGraphics();
			gs.setColor(0xa3d39c);
			gs.fillRect(0,0,5,9);
			gs.setColor(0x000000);
			for(int j=0;j<5;j++){
				if(i==0){
					//向左
					gs.drawLine(j,4-j,j,4+j);
				}else{
					//向右
					gs.drawLine(j,j,j,8-j);
				}
			}
		}
		for(int i=0;i<flags.length;i++){
			this.flags[i]=false;
		}

		this.setFullScreenMode(true);//设置游戏状态为全屏 
		for(int i=0;i<flags.length;i++){
			this.flags[i]=false;
		}
		
		
		// A failed load is only printed, leaving that entry null.
		try{
			feeImages[0]=Image.createImage("/zifei0.png");
			feeImages[1]=Image.createImage("/zifei1.png");
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
    /**
     * Stops music unless the new state is GS_MAIN, releases the images of screens being left and
     * loads those of the screen entered. It then clears key state so the press that caused the
     * switch does not act again in the new state.
     */
    public final void setState(byte s) {
        state = s;
        if(state!=GS_MAIN) stopMusic();
        switch(state) {
		    // State 1 is the stage reached from the map; the map images are dropped.
		    case 1:
		    		clearSelectImages();
		    		break;
		    case GS_MENU:
		    		loadMenuImages();
		    		break;
            case GS_MAIN:
            		clearSelectImages();
            		clearMenuImages();
            		clearMapImages();
            		break;
		    // Clearing runs first because clearMapImages also nulls the dialog images that
		    // loadSelectImages then reloads; the reverse order would leave them null.
		    case GS_SELECT:
		    		clearMapImages();
		    		loadSelectImages();
		    	    break;
		    //各个商店
		    case 8:
		    // The shop states keep the dialog images loaded by the map screen, since
		    // clearSelectImages leaves confirmBack and confirmImage alone. A shop therefore relies
		    // on being entered from GS_SELECT.
		    case 13:
		    case 15:
		    case 16:
		    		clearSelectImages();
		    		loadMapImages();
		    	break;
        	// 100 frames of intro before drawSkip moves on by itself.
        	case GS_SKIP:
        		skipTimer=100;
        	break;
        }
        
        clearKeys();
    }

	private void clearMenuImages() {
		menuFrame=null;
		menuBg=null;
		menuSelect=null;
		menuWords=null;
	}

	/**
	 * Each image loads only if null, so repeated calls cost nothing.
	 */
	private void loadMenuImages() {
		if(menuBg==null) menuBg=Util.loadImage("/menu.png");
		if(menuFrame==null) menuFrame=Util.loadImage("/menuback.png");
		if(menuSelect==null) menuSelect=Util.loadImage("/menuselect.png");
		if(menuWords==null) menuWords=new Sprite("/menuword.png", 6, 0, 0);
	}

	private void clearSelectImages() {
		selectBg=null;
		arrowSprite=null;
		mapWords=null;
		mapBack=null;
		mapIcon=null;
	}

	private void loadSelectImages() {
		if(selectBg==null) selectBg=Util.loadImage("/selectback.png");
		if(mapWords==null) mapWords=new Sprite("/mapword.png", 5, 0, 0);
		if(arrowSprite==null) arrowSprite=new Sprite("/arrow.png", 2, 0, 0);
		if(mapBack==null) mapBack=Util.loadImage("/mapback.png");
		if(mapIcon==null) mapIcon=Util.loadImage("/mapa.png");
		if(confirmBack==null) confirmBack=Util.loadImage("/confirback.png");
		if(confirmImage==null) confirmImage=Util.loadImage("/confirm.png");

	}

	/**
	 * Releases everything loadMapImages loads, plus the two dialog images shared with the map
	 * screen.
	 */
	private void clearMapImages() {
		markImage=null;
		bossImage=null;
		buyImage=null;
		playerTalk=null;
		enemyTalk=null;
		confirmImage=null;
		confirmBack=null;
		
		for(int i=0;i<buyBadges.length;i++){
			buyBadges[i]=null;
			shipSprites[i]=null;
		}
		
		numberSprites=null;
	}

	/**
	 * Loads without null checks, so each entry into a shop state reads every image again.
	 */
	private void loadMapImages() {
		enemyTalk=Util.loadImage("/enemytalk.png");
		// shopChoice must already be 1 to 4 before one of the shop states is set. Otherwise this
		// asks for a boss image index outside 0 to 3.
		bossImage=Util.loadImage("/boss"+(shopChoice-1)+".png");
		playerTalk=Util.loadImage("/playertalk.png");
		buyImage=Util.loadImage("/buy.png");
		markImage=Util.loadImage("/mark.png");
		numberSprites=new Sprite("/num.png", 10, 0, 0);
		for(int i=0;i<buyBadges.length;i++){
			buyBadges[i]=Util.loadImage("/buyb"+i+".png");
		}
		
		// Index matches the ship index in playerData entry 0, so owned and offered ships are drawn
		// from the same array.
		shipSprites[0]=new Sprite("/player0.png",2,18,33);
		shipSprites[1]=new Sprite("/player1.png",2,19,35);
		shipSprites[2]=new Sprite("/enemy2.png",2,18,42);
		shipSprites[3]=new Sprite("/enemy3.png",2,19,38);
	}



	public final byte getState() { return state; }
    
    /**
     * The new thread replaces the field, so any older loop still running sees a different thread
     * and ends.
     */
    public final synchronized void startThread(){
    	/** 启动游戏线程 */
        thread = new Thread(this);
        thread.start();
    }
    /**
     * Clearing the field makes run's loop condition fail at its next check.
     */
    public final synchronized void stopThread() {
    	/** 停止游戏线程 */
        thread = null;
    }
	/**
	 * Each pass advances the frame counter, repaints synchronously while shown, then sleeps the
	 * rest of 50 ms. A 30 ms frame waits 20 ms, while a 60 ms frame only yields. Any exception,
	 * including an interrupted wait, is swallowed and the loop goes on.
	 */
	public final void run() {
		Thread thisThread;
		for(thisThread = Thread.currentThread(); thisThread == thread;)
            try
            {
                // Wraps at 120, so the counter runs 0 to 119; blink tests divide it by 2.
                if(++Util.frameCounter == 120)
                    Util.frameCounter = 0;
				frameTime = System.currentTimeMillis();
				if(isShown())
				{
					repaint();
					serviceRepaints();
				}
				frameTime = System.currentTimeMillis() - frameTime;
				if(frameTime < 50L)
				{
					// wait needs this object's monitor; notify is not used, so the wait always
					// runs to its timeout.
					synchronized(this)
					{
						wait(50L - frameTime);
					}
				} else
				{
					Thread.yield();
				}
            }
            catch(Exception exception) { }
    }

	//Events
    //-----------------------------------------------
    protected final void keyPressed (int key) {
		// 软键，直接返回
		if(key == -7) {
			// Key code -7 sets bit 18 (KEY_SOFT_RIGHT) and -6 sets bit 17 (KEY_SOFT_LEFT). Both
			// return before the game-action lookup.
			keysHeld |= 0x40000;
			keysPressed = keysHeld;
			return;
		}
		if(key == -6) {
			keysHeld |= 0x20000;
			keysPressed = keysHeld;
			return;
		}
	   // 数值按键 48(0)-57(9)
		if(key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
			// Codes 48 to 57 map to bits 0 to 9, so key 5 sets 1<<5 = 0x20.
			keysHeld |= (1 << (key - Canvas.KEY_NUM0));
		}
		// #35， *42
		else if(key == KEY_POUND) {
			keysHeld |= 0x10000;
		}
		else if(key == KEY_STAR) {
			keysHeld |= 0x8000;
		}
		
		// The lookup also runs for digit and star keys. A digit the device maps to a direction
		// therefore sets both its digit bit and the direction bit.
		int action = getGameAction(key);		
		switch(action)  {
			case UP: 	keysHeld |= 0x800; 	break;
			case LEFT:	keysHeld |= 0x400; 	break;
			case RIGHT:	keysHeld |= 0x1000; 	break;
			case DOWN: 	keysHeld |= 0x2000; 	break;
			case FIRE:	keysHeld |= 0x4000; 	break;
		}
		
        // Every press copies all held keys into keysPressed, so keys still down count as fresh
        // presses again.
        keysPressed = keysHeld;
	}
    
    /**
     * Clears only keysHeld; a pending bit in keysPressed survives until read, so a quick tap
     * between frames is not lost.
     */
    protected final void keyReleased(int key) {
		// 软键
		if(key == -7) {
			keysHeld &= ~0x40000;
			return;
		}
		if(key == -6) {
			keysHeld &= ~0x20000;
			return;
		}
    	// 数值按键
		if(key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
			keysHeld &= ~(1 << (key - Canvas.KEY_NUM0));
		}
		// #和*
		else if(key == KEY_POUND) {
			keysHeld &= ~0x10000;
		}
		else if(key == KEY_STAR) {
			keysHeld &= ~0x8000;
		}
		
    	// 方向键
		int action = getGameAction(key);
		switch(action) {
			case UP: 	keysHeld &= ~0x800;	break;
			case LEFT: 	keysHeld &= ~0x400;	break;
			case RIGHT: keysHeld &= ~0x1000;	break;
			case DOWN: 	keysHeld &= ~0x2000;	break;
			case FIRE: 	keysHeld &= ~0x4000;	break;
		}
    }
    
    /**
     * True for a pending press, which it then clears from keysPressed, or for a key still held. It
     * keeps returning true while a key is down, which is why most screens call clearKeys after
     * reading input.
     */
    public final boolean wasPressed(byte i) {
		if(((keysPressed >>> i) & 1) == 1) {
			keysPressed &= ~(1 << i);
			return true;
		}
		else if(((keysHeld >>> i) & 1) == 1)
			return true;
		else 
			return false;
	}
	
	/**
	 * True only for a pending press, and it clears the key from both masks. Holding the key
	 * therefore does nothing more until a new press event.
	 */
	public final boolean consumePress(byte i) {
		if(((keysPressed >>> i) & 1) == 1) {
			keysPressed &= ~(1 << i);
			keysHeld &= ~(1 << i);
			return true;
		}
		else
			return false;
	}
    public final void clearKeys() {
        keysPressed = 0;
        keysHeld = 0;
    }

    
	public final void commandAction(Command c, Displayable s) {
       
    }
    //---------------------------------


	//Draw methods-------------------------------------


	protected final void drawMainMenu(Graphics g) {
		// When a choice switched state, nothing is drawn this frame, because the menu images may
		// already have been released. Item 1 keeps drawing only when no stage is running, since it
		// then leaves the state unchanged.
		if(updateMainMenu()) return;
		// Resets the clip in case earlier drawing narrowed it.
		g.setClip(0, 0, 240, 320);
		g.setColor(0x0, 0x0, 0x0);
		g.fillRect(0, 0, 240, 320);
		if(slideOffset<58) slideOffset+=2;
		
		g.drawImage(menuBg, 120, 160, Graphics.VCENTER|Graphics.HCENTER);
		g.drawImage(menuFrame,0, 61,Graphics.TOP|Graphics.LEFT);
		
		// Parks one fewer highlight bar than menuWords has frames at x -58, one per 23-pixel row
		// from y 73.
		for(int i=0;i<menuWords.frameCount-1;i++){
			g.drawImage(menuSelect, -58,73+i*23, Graphics.TOP|Graphics.LEFT);
		}
		
		// The old bar slides left from 0 to -58 while the new one slides in from -58 to 0. At
		// slideOffset 58 they have swapped places.
		g.drawImage(menuSelect, 0-slideOffset,73+prevMenuIndex*23, Graphics.TOP|Graphics.LEFT);
		
		g.drawImage(menuSelect, -58+slideOffset,73+menuIndex*23, Graphics.TOP|Graphics.LEFT);
		//未进入关卡时第1项显示另一个单词
		if(!inGame && prevMenuIndex==1) menuWords.drawFrame(5, g,5-slideOffset, 98);
		else menuWords.drawFrame(prevMenuIndex,g, 5-slideOffset, 75+prevMenuIndex*23);
		// Frame 5 replaces item 1's word when no stage is running. It is drawn at y 98, which is
		// 75+1*23, the row of item 1.
		if(!inGame && menuIndex==1)  menuWords.drawFrame(5,g,-53+slideOffset, 98);
		else menuWords.drawFrame(menuIndex,g, -53+slideOffset, 75+menuIndex*23);
	}
	/**
	 * Handles at most one key per frame and returns true only when a chosen item changed state.
	 * Moves wrap: left or up from item 0 goes to the last of Util.menuItems, and right or down
	 * past the last goes to 0. Each move restarts the slide by zeroing slideOffset.
	 */
	private boolean updateMainMenu() {
		if(keysPressed==0) return false;
		boolean ok=false;
		if(wasPressed(KEY_FIRE) || wasPressed(KEY_SOFT_LEFT)){
			// Choices are ignored until the slide has finished.
			if(slideOffset==58){
				activateMenuItem();
				// Item 1 with no stage running changes nothing, so the menu keeps drawing.
				ok=(menuIndex!=1 || inGame);
			}
		}else if(wasPressed(KEY_LEFT) || wasPressed(KEY_UP)){
			slideOffset=0;
			prevMenuIndex=menuIndex;
			menuIndex--;
			
			if(menuIndex<0) menuIndex=(byte)(Util.menuItems.length-1);
		} else if (wasPressed(KEY_RIGHT) || wasPressed(KEY_DOWN)) {
			slideOffset=0;
			prevMenuIndex=menuIndex;
			menuIndex++;
			if(menuIndex==Util.menuItems.length) menuIndex=0;
		}
		// Clearing here stops a held key from moving the cursor again on the next frame.
		clearKeys();
		return ok;
	}
   /**
    * Item 0 opens the start menu, 1 resumes the stage, 2 opens options, 3 opens help at page 0 and
    * 4 quits.
    */
   private void activateMenuItem() {
        switch (menuIndex) {
            case 0:
            		clearMenuImages();
                // Continue is pre-selected when a player record exists, its entry 5 is non-zero
                // and hasSave is not set.
                if(loadPlayer() && Util.playerData[5]!=0 && !hasSave){
                		continueSelected=true;
                }else{
                		continueSelected=false;
                }
               
                setState(GS_STARTMENU);
                break;
            case 1:
            		if(inGame){
            			clearMenuImages();
            			setState(GS_MAIN);
            		}
                break;
            case 2:
                setState(GS_OPTIONS);
                break;
            case 3:
                menuPage=0;
                menuScroll=0;
                menuLines=Util.helpPages[menuPage];
                setState(GS_MENU_LIST);
                break;
            case 4:
                // The frame loop is stopped before the midlet quits.
                stopThread();
                midlet.quit();
                break;
        }        
    }

	/**
	 * Shows the intro picture for up to 100 frames. The fire key, the left soft key or key bit 19
	 * skips to the map.
	 */
	final void drawSkip(Graphics gc) {
		if(skipTimer<=0 || wasPressed(KEY_SOFT_LEFT) || wasPressed((byte)19) || wasPressed(KEY_FIRE)){
			backImage=null;
			setState(GS_SELECT);
		}
		
		Util.clearScreen(gc, 0);
		backImage=Util.loadImage("/show.png");
		gc.drawImage(backImage, 0, 0, Graphics.TOP|Graphics.LEFT);
		// frameCounter/2%2 flips every 2 frames, alternating white-on-black and black-on-white
		// text.
		if(Util.frameCounter/2%2==0){
			Util.drawOutlinedString(gc,"跳过",0,getHeight()-4, 0xffffff, 0,Graphics.BOTTOM|Graphics.LEFT);
		}else{
			Util.drawOutlinedString(gc,"跳过",0,getHeight()-4, 0, 0xffffff,Graphics.BOTTOM|Graphics.LEFT);
		}
		skipTimer--;
	}

	/**
	 * Fire or either soft key saves both settings and returns to the menu. Up and down pick row 0
	 * or 1. Left and right set option 0 to 0 or 1 and step option 1 within 0 to 2, so three rights
	 * from 0 still stop at 2.
	 */
	public final void drawOptions(Graphics g) {
		if(wasPressed(KEY_SOFT_LEFT) || wasPressed(KEY_SOFT_RIGHT) || wasPressed(KEY_FIRE)){
			saveOption();
			setState(GS_MENU);
			clearKeys();
			return;
		}else if(wasPressed(KEY_DOWN)){
			menuCursor=1;
		}else if(wasPressed(KEY_UP)){
			menuCursor=0;
		}else if(wasPressed(KEY_LEFT)){
			if(menuCursor==0){
				Util.options[0]=0;
			}else if(menuCursor==1){
				Util.options[1]--;
				if(Util.options[1]<=0){
					Util.options[1]=0;
				}
			}
		}else if(wasPressed(KEY_RIGHT)){
			if(menuCursor==0){
				Util.options[0]=1;
			}else if(menuCursor==1){
				Util.options[1]++;
				if(Util.options[1]>=2){
					Util.options[1]=2;
				}
			}
		}
		clearKeys();
		// The selected row is drawn yellow, the chosen value of each row white and everything else
		// grey.
		g.setColor(0x0);
		g.fillRect(0, 0, 240, 320);
		
		g.setColor(menuCursor==0?0xffff00:0x888888);
		g.drawString(Util.getText(17),120,90,Graphics.TOP|Graphics.HCENTER);
		
		g.setColor(Util.options[0]==0?0xffffff:0x888888);
		g.drawString(Util.getText(25),80,120,Graphics.TOP|Graphics.HCENTER);
		
		g.setColor(Util.options[0]==1?0xffffff:0x888888);
		g.drawString(Util.getText(26),160,120,Graphics.TOP|Graphics.HCENTER);
		
		
		g.setColor(menuCursor==1?0xffff00:0x888888);
		g.drawString(Util.getText(27),120,150,Graphics.TOP|Graphics.HCENTER);
		
		
		g.setColor(Util.options[1]==0?0xffffff:0x888888);
		g.drawString(Util.getText(28),70,180,Graphics.TOP|Graphics.HCENTER);
		
		g.setColor(Util.options[1]==1?0xffffff:0x888888);
		g.drawString(Util.getText(29),120,180,Graphics.TOP|Graphics.HCENTER);
		
		g.setColor(Util.options[1]==2?0xffffff:0x888888);
		g.drawString(Util.getText(30),170,180,Graphics.TOP|Graphics.HCENTER);
	}
	/**
	 * Returns false only when no record exists. A record shorter than two bytes throws inside the
	 * try; the exception is swallowed, the unread entries stay 0 and true is still returned.
	 */
	private static boolean loadOption(){
		ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        byte[] data=Util.accessRecord(true,null,"option");
        if(data!=null){
        	Util.options=new byte[2];
        	try{
        		bais=new ByteArrayInputStream(data);
        		dis=new DataInputStream(bais);
        		for(int i=0;i<Util.options.length;i++){
        			Util.options[i]=dis.readByte();
        		}
        		bais.close();
        		dis.close();
        	}catch(Exception e){}
        }else return false;
        return true;
	}
    /**
     * Writes each option as one byte in order, the format loadOption reads back.
     */
    private static void saveOption() {
    	ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {
        	baos=new ByteArrayOutputStream();
        	dos=new DataOutputStream(baos);
        	for(int i=0;i<Util.options.length;i++){
        		dos.writeByte(Util.options[i]);
        	}
        	Util.accessRecord(false, baos.toByteArray(), "option");
        	dos.close();
        	baos.close();
        }
        catch(Exception e) {}
        	
	}
    /**
     * Writes each playerData entry as a 4-byte int, so 11 entries make a 44-byte record.
     */
    protected static void savePlayer(){
    	ByteArrayOutputStream baos=null;
    	DataOutputStream dos=null;
    	try{
    		baos=new ByteArrayOutputStream();
    		dos=new DataOutputStream(baos);
    		for(int i=0;i<Util.playerData.length;i++){
    			dos.writeInt(Util.playerData[i]);
    		}
    		Util.accessRecord(false, baos.toByteArray(), "player");
    		dos.close();
    		baos.close();
    	}catch(Exception e){

    	}
    }
    /**
     * Always allocates 11 entries and replaces Util.playerData. A shorter record leaves the rest
     * at 0 and still returns true, and extra bytes are ignored.
     */
    private static boolean loadPlayer(){
    	ByteArrayInputStream bais=null;
    	DataInputStream dis=null;
    	byte[] data=Util.accessRecord(true,null,"player");
    	if(data!=null){
    		Util.playerData=new int[11];
    		try{
    			bais=new ByteArrayInputStream(data);
    			dis=new DataInputStream(bais);
    			for(int i=0;i<Util.playerData.length;i++){
    				Util.playerData[i]=dis.readInt();
    			}
    			bais.close();
    			dis.close();
    		}catch(Exception e){}
    	}else return false;
    	return true;
    }

	/**
	 * Confirming acts on startNew as set by the previous frame, since startNew is computed at the
	 * end of this method after input.
	 */
	protected final void drawStartMenu(Graphics g) {
		if(wasPressed(KEY_SOFT_LEFT) || wasPressed(KEY_SOFT_RIGHT) || wasPressed(KEY_FIRE) ){
			subState=0;
			warningTimer=0;
			hasSave=false;
			//退出背景回收
			backImage=null;
			
			if(startNew){
				
				// Fresh data: no ship or missile (-1), durability -1, armor 0, 24 money (shown as
				// 2400) and all area flags 0.
				Util.playerData=new int[]{-1,-1,-1,0,24,0,0,0,0,0,0};
				setState(GS_SKIP);
				
				
			}else{
				setState(GS_SELECT);
				
			}
			// Runs after setState, so the new or kept data is stored before the intro or map
			// screen draws.
			savePlayer();
			return;
		}else{
			if(wasPressed(KEY_DOWN) || wasPressed(KEY_UP)){
				continueSelected=!continueSelected;
			}
		}

		
		skipTransition=false;
		clearKeys();
		Util.clearScreen(g,0x315471);
		backImage=Util.loadImage("/sback.png");
		// The selected button sits on its spot and the other is shifted by (-3,-2); the two spots
		// are 40 pixels apart, at y 146 and y 186.
		g.drawImage(backImage,120+(continueSelected?0:-3),160+(continueSelected?0:-2)-14,Graphics.HCENTER|Graphics.VCENTER);
		
		g.drawImage(backImage,120+(continueSelected?-3:0),160+(continueSelected?-2:0)+26,Graphics.HCENTER|Graphics.VCENTER);
		
		Util.drawOutlinedString(g, "新的开始", 120+(continueSelected?0:-3),160+(continueSelected?0:-2)-20-4, !continueSelected?0xffffff:0x888888, 0,Graphics.TOP|Graphics.HCENTER);
		Util.drawOutlinedString(g, "继续游戏", 120+(continueSelected?-3:0),160+(continueSelected?-2:0)+20-4, continueSelected?0xffffff:0x888888, 0,Graphics.TOP|Graphics.HCENTER);
		// While continue is highlighted, the record is read again each frame and replaces
		// Util.playerData. With no record, or with hasSave set, confirming still starts a new
		// game.
		if(continueSelected){
			if (!loadPlayer())
			{
				slotIndex = 0;
				startNew=true;
			}
			else
			{
				if(hasSave) startNew=true;
				else startNew=false;
				
					slotIndex=0;
			}
		}else{
			slotIndex=0;
			startNew=true;
		}

	}

	/**
	 * The left soft key goes to the menu with item 1 (resume) highlighted, and the right soft key
	 * returns to the stage. menuIndex is set after setState so that the change is kept.
	 */
	protected final void drawPause(Graphics gc) {
		if(wasPressed(KEY_SOFT_LEFT)){
			setState(GS_MENU);
			menuIndex=1;
		}else if(wasPressed(KEY_SOFT_RIGHT)){
			setState(GS_MAIN);
		}
		clearKeys();
		gc.setColor(0x6666cc);
		gc.fillRect(75, 62,90, 30);
		// A one-pixel line and an 18-pixel grey bar form the soft-key strip along the bottom.
		gc.fillRect(0, getHeight()-19, 240, 1);
		gc.setColor(0xbbbbbb);
		gc.fillRect(0, getHeight()-19+1, 240,18);
		
		gc.setColor(0x0);
		if((Util.frameCounter/2)%2==0){
			gc.drawString("暂停中", 120, 64, Graphics.TOP|Graphics.HCENTER);
		}
		gc.drawString("退出",0,getHeight()-2, Graphics.BOTTOM|Graphics.LEFT);
		gc.drawString("继续",240,getHeight()-2, Graphics.BOTTOM|Graphics.RIGHT);
	}

	/**
	 * Map screen: picks a slot, then the stage or one of four shops, then confirms with a yes/no
	 * dialog.
	 */
	protected final void drawLevelSelect(Graphics gc) {
		//随着游戏的过程不断更新状态标记
		if(Util.playerData[5]==1 && Util.playerData[6]==1 && Util.playerData[7]==1){
			progress=1;
		}
		if(Util.playerData[8]==1){
			progress=2;
		}
		if(wasPressed(KEY_SOFT_LEFT) || wasPressed(KEY_FIRE) || wasPressed((byte)19)){
			// For slots other than 0, playerData[slotIndex+4] marks whether that area is cleared.
			// Entering an uncleared area, or area 5, which has no shops, requires both a ship and a
			// missile. Otherwise a warning shows for 40 frames and the cursor goes back to slot 0.
			if(slotIndex!=0 && (Util.playerData[slotIndex+4]==0 || slotIndex==5)){
				if(Util.playerData[0]!=-1 && Util.playerData[1]!=-1){
					savePlayer();
					setState((byte)1);
				}else{
					warningTimer=40;
					slotIndex=0;
				}
			}else{
				// subState steps through: 0 choose a slot, 1 choose a shop or the stage, 2 yes/no
				// dialog, 3 act on the choice. Slot 0 starts on shopChoice 4 and other slots on 0.
				switch(subState){
					case 0:
						subState=1;
						warningTimer=0;
						if(slotIndex==0){
							shopChoice=4;
						}else{
							shopChoice=0;
						}
						break;
					case 1:
						subState=2;
						confirmFocus=true;
					break;
					case 2:
						if(confirmFocus){
							subState=3;
						}else{
							subState=1;
						}
					break;
				}
			}
			
			
		}else if(wasPressed(KEY_SOFT_RIGHT) || wasPressed(KEY_NUM0)){
			// The right soft key or 0 steps back. At step 0 it saves and returns to the menu; step
			// 3 goes back to 1, and any other step goes back one.
			if(subState<=0){
				//退出回收
				clearSelectImages();
				loadMenuImages();
				
				savePlayer();
				
				setState(GS_MENU);
				
			}else{
				if(subState==3) subState=1;
				else subState--;
			}
		}
		
		// With progress 1 the range is 0 to 4, so left from 0 wraps to 4 and right from 4 wraps to
		// 0.
		if(wasPressed(KEY_LEFT) || wasPressed(KEY_UP)){
			switch(subState){
				case 0:
					if(slotIndex>0){
						slotIndex--;
					}else{
						slotIndex=(byte)(3+progress);
					}
					break;
				case 1:
					// On slot 0, shopChoice cannot go below 1, so choice 0 (entering the stage
					// itself) is only reachable from the other slots.
					if(slotIndex>0){
						if(shopChoice>0){
							shopChoice--;
						}
					}else{
						if(shopChoice>1){
							shopChoice--;
						}
					}
					break;
				case 2:
					confirmFocus=true;
					break;
			}
		}else if(wasPressed(KEY_RIGHT) || wasPressed(KEY_DOWN)){
			
			switch(subState){
				case 0:
					if(slotIndex<3+progress){
						slotIndex++;
					}else{
						slotIndex=0;
					}
					break;
				case 1:
					// On every slot the choice tops out at 4.
					if(shopChoice<4){
						shopChoice++;
					}
					break;
				case 2:
					confirmFocus=false;
					break;
			}
		}
		
		
		if(subState==3 && confirmFocus){
			// Shop flags are reset before entering so an earlier reply does not show.
			buyStep=0;
			messageTimer=0;
			confirmed=false;
			partial=false;
			noMoney=false;
			// shopChoice 0 enters the stage (state 1). Choices 1 to 4 open the shop states 13, 16,
			// 15 and 8, which load "/boss"+(shopChoice-1)+".png".
			switch (shopChoice) {
				case 0:
					if (Util.playerData[0] != -1 && Util.playerData[1] != -1 )
					{
						savePlayer();
						setState((byte)1);
					}
					else
					{
						warningTimer = 40;
						subState = 1;
					}
					break;
				case 1:
					setState((byte)13);
				break;
				case 2:
					setState((byte)16);
				break;
				case 3:
					setState((byte)15);
				break;
				case 4:
					setState((byte)8);
				break;
			}
			savePlayer();
		}
		clearKeys();
		// A choice that left this state has released the images drawn below.
		if(getState()!=GS_SELECT) return;
		
		gc.setColor(0x0);
		gc.fillRect(0,0,240,320);
		gc.drawImage(selectBg, 0,0, Graphics.TOP|Graphics.LEFT);
		
		// The choice panel appears from step 1. The icon moves 31 pixels per choice, for example
		// choice 2 at x 112, with its word 5 pixels further left.
		if(subState>0){
			gc.drawImage(mapBack, 33,240, 0);
			if(subState>=1){
				gc.drawImage(mapIcon, 50+shopChoice*31,220, 0);
			}
			if(subState==2){
				gc.drawImage(confirmBack,120,160,Graphics.VCENTER|Graphics.HCENTER);
				
				gc.drawImage(confirmImage, confirmFocus?79:127, 151,Graphics.TOP|Graphics.LEFT);
				
			}
			
		}
		
		gc.setColor(0x0);
		gc.drawString("确定",5, getHeight()-5,Graphics.BOTTOM|Graphics.LEFT);
		gc.drawString("返回",235, getHeight()-5,Graphics.BOTTOM|Graphics.RIGHT);
		
		// The warning stays for warningTimer frames and counts down as it draws.
		if(warningTimer>0){
			warningTimer--;
			Util.drawOutlinedString(gc, "您目前准备不足",120,180,0xffffff, 0, Graphics.BOTTOM |Graphics.HCENTER);
		}
		
		
		// Arrow spot for each of the six slots from slotPositions, so slotIndex must stay within 0
		// to 5.
		arrowSprite.drawAnimation(gc,slotPositions[slotIndex][0], slotPositions[slotIndex][1]);
		if(subState>=1){
			mapWords.drawFrame(shopChoice,gc,45+shopChoice*31, 249);
			
		}
		
	}
	

	
	/**
	 * Entry 2 is current durability, 4 is money and ShipData.stats[ship][4] the ship's maximum.
	 * The first fire opens the dialog unless there is no ship (noMoney, reply 5) or durability is
	 * full (confirmed, reply 3).
	 */
	public final void drawRepairShop(Graphics gc){
		byte cost=0;
		if(Util.playerData[0]!=-1){
			if(Util.playerData[2]%10==0){
				// Repair price is one unit per 10 missing durability points, rounded up. With a
				// maximum of 250 and a current value of 173, the gap is 77, so the cost is 8; with
				// 170 it is exactly 8. Without a ship, the cost stays 0.
				cost=(byte)((ShipData.stats[Util.playerData[0]][4]-Util.playerData[2])/10);
			}else{
				cost=(byte)((ShipData.stats[Util.playerData[0]][4]-Util.playerData[2])/10+1);
			}
		}
		// Saves, and returns to the map at step 1 so the player lands back on the shop row.
		if(wasPressed(KEY_NUM0) || wasPressed(KEY_SOFT_RIGHT)){
			savePlayer();
			subState=1;
			setState(GS_SELECT);
			return;
		}else if(wasPressed(KEY_FIRE)){
			switch(buyStep){
				case 0:
					if(Util.playerData[0]!=-1){
						if(Util.playerData[2]!=ShipData.stats[Util.playerData[0]][4]){
							buyStep=1;
							confirmFocus=true;
						}else{
							messageTimer=40;
							confirmed=true;
						}
					}else{
						messageTimer=40;
						noMoney=true;
					}
				break;
				default:
					if(confirmFocus){
						messageTimer=40;
						// At least 2 money is needed. With enough for the full repair, cost*2 is
						// paid and durability filled; otherwise each pair of money buys 10 points.
						// Money 5 at 173 of 250 (cost 8, needing 16) gives 2 pairs, so durability
						// reaches 193 and 1 money is left.
						if(Util.playerData[4]>=2){
							purchased=true;
							if(Util.playerData[4]>=cost*2){
								partial=false;
								Util.playerData[4]-=cost*2;
								Util.playerData[2]=ShipData.stats[Util.playerData[0]][4];
								
							}else{
								partial=true;
								//2点钱换10点
								Util.playerData[2]+=Util.playerData[4]/2*10;
								Util.playerData[4]=Util.playerData[4]-Util.playerData[4]/2*2;
								
							}
						}else{
							purchased=false;
						}
						buyStep=0;
					}else{
						buyStep=0;
					}
				break;
			}
		}else if(wasPressed(KEY_LEFT) ||wasPressed(KEY_RIGHT)){
			confirmFocus=!confirmFocus;
		}
		clearKeys();
		Util.clearScreen(gc,0);
		gc.drawImage(enemyTalk, 240,0, Graphics.TOP|Graphics.RIGHT);
		gc.drawImage(bossImage,240-34,19,Graphics.TOP|Graphics.LEFT);
		gc.drawImage(playerTalk,0,getHeight(),Graphics.BOTTOM|Graphics.LEFT);
		gc.drawImage(buyImage,70,getHeight()-10,Graphics.BOTTOM|Graphics.LEFT);
		gc.setColor(0xffffff);
		// Reply 6 is wrapped at 12 characters per line below the boss picture.
		lines=Util.splitLines(Util.getShopText(shopChoice, 6),12);
		for(byte i=0;i<lines.length;i++){
			gc.drawString(lines[i], 0, 100+i*30, Graphics.TOP | Graphics.LEFT);
		}
		// Shows current and maximum durability on either side of the mark, or 0 and 0 without a
		// ship.
		gc.drawImage(markImage,93,150,Graphics.TOP|Graphics.LEFT);
		if(Util.playerData[0]==-1){
			Util.drawOutlinedString(gc, "0", 106, 170, 0xffffff, 0, Graphics.TOP|Graphics.HCENTER);
			
			Util.drawOutlinedString(gc, "0", 146, 170, 0xffffff, 0, Graphics.TOP|Graphics.HCENTER);
		}else{
			Util.drawOutlinedString(gc, Util.playerData[2]+"", 106, 170, 0xffffff, 0, Graphics.TOP|Graphics.HCENTER);
			
			Util.drawOutlinedString(gc, ShipData.stats[Util.playerData[0]][4]+"",146,170,0xffffff,0,Graphics.TOP|Graphics.HCENTER);
		}
		
		lines=Util.splitLines(Util.getShopText(shopChoice, 0),7);
		for(byte i=0;i<lines.length;i++){
			gc.setColor(0xffffff);
			if(messageTimer==0) gc.drawString(lines[i], 48,11+i*30, Graphics.TOP | Graphics.LEFT);
		}
		if(messageTimer>0){
			messageTimer--;
			if(noMoney){
				gc.setColor(0xffffff);
				lines=Util.splitLines(Util.getShopText(shopChoice,5),7);
				for(byte i=0;i<lines.length;i++){
					gc.drawString(lines[i], 48,11+i*30, Graphics.TOP | Graphics.LEFT);
				}
			}else if(confirmed){
				gc.setColor(0xffffff);
				lines=Util.splitLines(Util.getShopText(shopChoice,3),7);
				for(byte i=0;i<lines.length;i++){
					gc.drawString(lines[i], 48,11+i*30, Graphics.TOP | Graphics.LEFT);
				}
			}else if(purchased){
				gc.setColor(0xffffff);
				lines=Util.splitLines(Util.getShopText(shopChoice,partial?4:1),7);
				for(byte i=0;i<lines.length;i++){
					gc.drawString(lines[i], 48,11+i*30, Graphics.TOP | Graphics.LEFT);
				}
			}else{
				gc.setColor(0xffffff);
				lines=Util.splitLines(Util.getShopText(shopChoice,2),7);
				for(byte i=0;i<lines.length;i++){
					gc.drawString(lines[i], 48,11+i*30, Graphics.TOP | Graphics.LEFT);
				}
			}
			
			
		}
		// Money is drawn as up to three digits ending at x 88, followed by two fixed zeros at 94
		// and 100. So 24 shows as 2400, and 0 shows as a single 0 at x 100.
		if(Util.playerData[4]!=0){
			if(Util.playerData[4]/100!=0){
				numberSprites.drawFrame(Util.playerData[4]/100, gc, 76, getHeight()-20);
				numberSprites.drawFrame(Util.playerData[4]/10%10,gc,82,getHeight()-20);
				numberSprites.drawFrame(Util.playerData[4]%10,gc,88,getHeight()-20);
			}else{
				if(Util.playerData[4]/10!=0){
					numberSprites.drawFrame(Util.playerData[4]/10,gc,82,getHeight()-20);
					numberSprites.drawFrame(Util.playerData[4]%10,gc,88,getHeight()-20);
				}else{
					numberSprites.drawFrame(Util.playerData[4]%10,gc,88,getHeight()-20);
				}
			}
			for(int i=0;i<2;i++){
				numberSprites.drawFrame(0,gc,94+i*6,getHeight()-20);
			}
		}else{
			numberSprites.drawFrame(0,gc,100,getHeight()-20);
		}
		// Resets the clip so the dialog can cover the whole screen whatever clip earlier drawing
		// left.
		gc.setClip(0,0,240,320);
		
		if(buyStep==1){
			
			gc.drawImage(confirmBack,120,160,Graphics.VCENTER|Graphics.HCENTER);
			gc.drawImage(confirmImage,confirmFocus?79:127,151,Graphics.TOP|Graphics.LEFT);
		}
	}
	
	/**
	 * Missile per slot: slots 0 and 1 power 5 for 3 money (shown 300), slot 2 power 10 for 5, slot
	 * 3 power 15 for 10 and slot 4 power 20 for 15.
	 */
	public final void drawMissileShop(Graphics g2){
		byte cost=0,power=0,range=0,speed=0;
		switch(slotIndex){
			case 0:
			case 1:
				power=5;
				range=1;
				speed=2;
				cost=3;
				break;
			case 2:
				power=10;
				range=2;
				speed=3;
				cost=5;
			break;
			case 3:power=15;range=3;speed=3;cost=10;break;
			case 4:power=20;range=4;speed=2;cost=15;break;
			

		}
		if(wasPressed(KEY_NUM0) || wasPressed(KEY_SOFT_RIGHT)){
			savePlayer();
			subState=1;
			setState(GS_SELECT);
			return;
		}else if(wasPressed(KEY_FIRE)){
			switch(buyStep){
				case 0:
					// Slots 0 and 1 sell the same missile, so the item index is slotIndex-1 with a
					// floor of 0. Slot 3 sells missile 2.
					if(Util.playerData[1]!=(slotIndex>1?slotIndex-1:0)){
						buyStep=1;
						confirmFocus=true;
					}else{
						messageTimer=40;
						confirmed=true;
					}
				break;
				default:
					if(confirmFocus){
						messageTimer=40;
							if(Util.playerData[4]>=cost){
								purchased=true;
									// Buying also needs a ship index at least equal to the missile
									// tier. Otherwise nothing is charged, and partial picks reply
									// 5 with no ship or 4 with a lower ship; for example, slot 4
									// (tier 3) with ship 1 is refused.
									if(Util.playerData[0]>=(slotIndex<1?0:slotIndex-1)){
										Util.playerData[4]-=cost;
										Util.playerData[1]=slotIndex<1?0:slotIndex-1;
									}else{
										partial=true;
										messageTimer=40;
									}
							}else{
								purchased=false;
							}
						buyStep=0;
					}else{
						buyStep=0;
					}
				break;
			}
		}else if(wasPressed(KEY_LEFT) ||wasPressed(KEY_RIGHT)){
			confirmFocus=!confirmFocus;
		}
		clearKeys();
		Util.clearScreen(g2,0);
		g2.drawImage(enemyTalk,240,0,Graphics.TOP|Graphics.RIGHT);
		g2.drawImage(bossImage,240-34,19,Graphics.TOP|Graphics.LEFT);
		g2.drawImage(playerTalk,0,getHeight(),Graphics.BOTTOM|Graphics.LEFT);
		g2.drawImage(buyImage,70,getHeight()-10,Graphics.BOTTOM|Graphics.LEFT);
		// Badge of the tier on offer; the badge at the bottom shows the missile already owned.
		g2.drawImage(buyBadges[slotIndex>1?slotIndex-1:0],19,114,Graphics.TOP|Graphics.LEFT);
		
		g2.setColor(0xffffff);
		g2.drawString("子弹威力："+power, 65,100, Graphics.TOP | Graphics.LEFT);
		g2.drawString("杀伤半径："+range+"米", 65,130, Graphics.TOP | Graphics.LEFT);
		g2.drawString("飞行速度："+speed+"米/秒", 65,160, Graphics.TOP | Graphics.LEFT);
		g2.setColor(0xffc52d);
		g2.drawString("价格",20,100, Graphics.TOP | Graphics.LEFT);
		g2.drawString(cost+"00", 20,160, Graphics.TOP | Graphics.LEFT);
		if(Util.playerData[1]!=-1){
			g2.drawImage(buyBadges[Util.playerData[1]],155,getHeight()-54,Graphics.TOP|Graphics.LEFT);
		}
		lines=Util.splitLines(Util.getShopText(shopChoice, 0),7);
		for(byte i=0;i<lines.length;i++){
			g2.setColor(0xffffff);
			if(messageTimer==0) g2.drawString(lines[i], 48,11+i*30, Graphics.TOP | Graphics.LEFT);
		}
		if(messageTimer>0){
			messageTimer--;
			
			if(confirmed){
				g2.setColor(0xffffff);
				lines=Util.splitLines(Util.getShopText(shopChoice,3),7);
				for(byte i=0;i<lines.length;i++){
					g2.drawString(lines[i], 48,11+i*30, Graphics.TOP | Graphics.LEFT);
				}
			}else if(partial){
				g2.setColor(0xffffff);
				lines=Util.splitLines(Util.getShopText(shopChoice,Util.playerData[0]==-1?5:4),7);
				for(byte i=0;i<lines.length;i++){
					g2.drawString(lines[i], 48,11+i*30, Graphics.TOP | Graphics.LEFT);
				}
			}else if(purchased){
				g2.setColor(0xffffff);
				lines=Util.splitLines(Util.getShopText(shopChoice,1),7);
				for(byte i=0;i<lines.length;i++){
					g2.drawString(lines[i], 48,11+i*30, Graphics.TOP | Graphics.LEFT);
				}
			}else{
				g2.setColor(0xffffff);
				lines=Util.splitLines(Util.getShopText(shopChoice,2),7);
				for(byte i=0;i<lines.length;i++){
					g2.drawString(lines[i], 48,11+i*30, Graphics.TOP | Graphics.LEFT);
				}
			}
			
			
		}
		// Frame 0 of the owned ship, drawn next to the owned missile badge.
		if(Util.playerData[0]!=-1){
			shipSprites[Util.playerData[0]].drawFrame(0,g2,129,getHeight()-16);
		}
		// Same money display as in drawRepairShop.
		if(Util.playerData[4]!=0){
			if(Util.playerData[4]/100!=0){
				numberSprites.drawFrame(Util.playerData[4]/100, g2, 76, getHeight()-20);
				numberSprites.drawFrame(Util.playerData[4]/10%10,g2,82,getHeight()-20);
				numberSprites.drawFrame(Util.playerData[4]%10,g2,88,getHeight()-20);
			}else{
				if(Util.playerData[4]/10!=0){
					numberSprites.drawFrame(Util.playerData[4]/10,g2,82,getHeight()-20);
					numberSprites.drawFrame(Util.playerData[4]%10,g2,88,getHeight()-20);
				}else{
					numberSprites.drawFrame(Util.playerData[4]%10,g2,88,getHeight()-20);
				}
			}
			for(int i=0;i<2;i++){
				numberSprites.drawFrame(0,g2,94+i*6,getHeight()-20);
			}
		}else{
			numberSprites.drawFrame(0,g2,100,getHeight()-20);
		}
		g2.setClip(0,0,240,320);
		
		if(buyStep==1){
			
			g2.drawImage(confirmBack,120,160,Graphics.VCENTER|Graphics.HCENTER);
			g2.drawImage(confirmImage,confirmFocus?79:127,151,Graphics.TOP|Graphics.LEFT);
			
		}
	}
	
	
	/**
	 * Ship per slot: tier 0 costs 20 with durability 50, tier 1 costs 25 with 100, tier 2 costs 30
	 * with 250 and tier 3 costs 45 with 400.
	 */
	public final void drawShipShop(Graphics gc){
		int cost=0,durability=0,speed=0,weapons=0;
		switch(slotIndex){
			case 0:
			case 1:
				cost=20;
				durability=50;
				speed=3;
				weapons=2;
				break;
			case 2:cost=25;durability=100;speed=6;weapons=4;break;
			case 3:cost=30;durability=250;speed=4;weapons=5;break;
			case 4:cost=45;durability=400;speed=3;weapons=6;break;
			
		}
		
		if(wasPressed(KEY_NUM0) || wasPressed(KEY_SOFT_RIGHT)){
			savePlayer();
			subState=1;
			setState(GS_SELECT);
			return;
		}else if(wasPressed(KEY_FIRE)){
			switch(buyStep){
				case 0:
					// Owning this tier already gives reply 3 instead of the dialog.
					if(Util.playerData[0]!=(slotIndex>1?slotIndex-1:0)){
						buyStep=1;
						confirmFocus=true;
					}else{
						messageTimer=40;
						confirmed=true;
					}
				break;
				default:
					if(confirmFocus){
						messageTimer=40;
							if(Util.playerData[4]>=cost){
								purchased=true;
								Util.playerData[4]-=cost;
									Util.playerData[0]=slotIndex<1?0:slotIndex-1;
									// Buying replaces the ship and sets durability to the new
									// ship's value, but keeps the missile and armor level.
									switch(slotIndex){
										case 2: Util.playerData[2]=100;
											break;
										case 3:Util.playerData[2]=250;break;
										case 4:Util.playerData[2]=400;break;
										default:Util.playerData[2]=50;
											break;
									}
							}else{
								purchased=false;
							}
						buyStep=0;
					}else{
						buyStep=0;
					}
				break;
			}
		}else if(wasPressed(KEY_LEFT) ||wasPressed(KEY_RIGHT)){
			confirmFocus=!confirmFocus;
		}
		clearKeys();
		Util.clearScreen(gc,0);
		gc.drawImage(enemyTalk,240,0,Graphics.TOP|Graphics.RIGHT);
		gc.drawImage(bossImage,240-34,19,Graphics.TOP|Graphics.LEFT);
		gc.drawImage(playerTalk,0,getHeight(),Graphics.BOTTOM|Graphics.LEFT);
		gc.drawImage(buyImage,70,getHeight()-10,Graphics.BOTTOM|Graphics.LEFT);
		if(Util.playerData[1]!=-1){
			gc.drawImage(buyBadges[Util.playerData[1]],155,getHeight()-54,Graphics.TOP|Graphics.LEFT);
		}
		lines=Util.splitLines(Util.getShopText(shopChoice, 0),7);
		for(byte i=0;i<lines.length;i++){
			gc.setColor(0xffffff);
			if(messageTimer==0) gc.drawString(lines[i], 48,11+i*30-4, Graphics.TOP | Graphics.LEFT);
		}
		gc.setColor(0xffffff);
		gc.drawString("航\u3000\u3000速："+speed+"节", 65,100, Graphics.TOP | Graphics.LEFT);
		gc.drawString("耐\u3000\u3000久："+durability, 65,130, Graphics.TOP | Graphics.LEFT);
		gc.drawString("装备武器："+weapons+"门", 65,160, Graphics.TOP | Graphics.LEFT);
		gc.setColor(0xffc52d);
		gc.drawString("价格",20,100, Graphics.TOP | Graphics.LEFT);
		gc.drawString(cost+"00", 20,156, Graphics.TOP | Graphics.LEFT);
		if(messageTimer>0){
			messageTimer--;
			
			if(confirmed){
				gc.setColor(0xffffff);
				lines=Util.splitLines(Util.getShopText(shopChoice,3),7);
				for(byte i=0;i<lines.length;i++){
					gc.drawString(lines[i], 48,11+i*30, Graphics.TOP | Graphics.LEFT);
				}
			}else if(purchased){
				gc.setColor(0xffffff);
				lines=Util.splitLines(Util.getShopText(shopChoice,1),7);
				for(byte i=0;i<lines.length;i++){
					gc.drawString(lines[i], 48,11+i*30, Graphics.TOP | Graphics.LEFT);
				}
			}else{
				gc.setColor(0xffffff);
				lines=Util.splitLines(Util.getShopText(shopChoice,2),7);
				for(byte i=0;i<lines.length;i++){
					gc.drawString(lines[i], 48,11+i*30, Graphics.TOP | Graphics.LEFT);
				}
			}
			
			
		}
		if(Util.playerData[0]!=-1){
			shipSprites[Util.playerData[0]].drawFrame(0,gc,129,getHeight()-16);
		}
		if(Util.playerData[4]!=0){
			if(Util.playerData[4]/100!=0){
				numberSprites.drawFrame(Util.playerData[4]/100, gc, 76, getHeight()-20);
				numberSprites.drawFrame(Util.playerData[4]/10%10,gc,82,getHeight()-20);
				numberSprites.drawFrame(Util.playerData[4]%10,gc,88,getHeight()-20);
			}else{
				if(Util.playerData[4]/10!=0){
					numberSprites.drawFrame(Util.playerData[4]/10,gc,82,getHeight()-20);
					numberSprites.drawFrame(Util.playerData[4]%10,gc,88,getHeight()-20);
				}else{
					numberSprites.drawFrame(Util.playerData[4],gc,88,getHeight()-20);
				}
			}
			
			for(int i=0;i<2;i++){
				numberSprites.drawFrame(0,gc,94+i*6,getHeight()-20);
			}
		}else{
			numberSprites.drawFrame(0,gc,100,getHeight()-20);
		}
		// Animated preview of the ship on offer at the left of its stats.
		shipSprites[slotIndex>1?slotIndex-1:0].drawAnimationAt(gc,35,160,4);
		gc.setClip(0,0,240,320);
		if(buyStep==1){
			
			gc.drawImage(confirmBack,120,160,Graphics.VCENTER|Graphics.HCENTER);
			gc.drawImage(confirmImage,confirmFocus?79:127,151,Graphics.TOP|Graphics.LEFT);
		}
	}
	/**
	 * Armor cap by ship index is 1, 2, 4 or 6, and 0 without a ship. Fire checks for a ship (else
	 * noMoney, reply 4), then a missile (else partial, reply 5), then a level below the cap (else
	 * confirmed, reply 3).
	 */
	public final void drawUpgradeShop(Graphics gc){
				byte maxArmor=0;
				switch(Util.playerData[0]){
					case 0:maxArmor=1;break;
					case 1:maxArmor=2;break;
					case 2:maxArmor=4;break;
					case 3:maxArmor=6;break;
				}
				if(wasPressed(KEY_NUM0) || wasPressed(KEY_SOFT_RIGHT)){
					savePlayer();
					subState=1;
					setState(GS_SELECT);
					return;
				}else if(wasPressed(KEY_FIRE)){
					switch(buyStep){
						case 0:
							if(Util.playerData[0]!= -1){
								if(Util.playerData[1]!=-1){
									if(Util.playerData[3]<maxArmor){
										buyStep=1;
										confirmFocus=true;
									}else{
										messageTimer=40;
										confirmed=true;
									}
								}else{
									messageTimer=40;
									partial=true;
								}
							}else{
								messageTimer=40;
								noMoney=true;
							}
							
						break;
						default:
							if(confirmFocus){
								messageTimer=40;
									// The price is 5 per missing level, paid all at once. Ship 2
									// at level 1 costs (4-1)*5 = 15, shown as 1500, and raises the
									// level straight to 4.
									if(Util.playerData[4]>=(maxArmor-Util.playerData[3])*5){
										purchased=true;
										Util.playerData[4]-=(maxArmor-Util.playerData[3])*5;
										Util.playerData[3]=maxArmor;
									}else{
										purchased=false;
									}
								buyStep=0;
							}else{
								buyStep=0;
							}
						break;
					}
				}else if(wasPressed(KEY_LEFT) ||wasPressed(KEY_RIGHT)){
					confirmFocus=!confirmFocus;
				}
				clearKeys();
				Util.clearScreen(gc,0);
				gc.drawImage(enemyTalk,240,0,Graphics.TOP|Graphics.RIGHT);
				gc.drawImage(bossImage,240-34,19,Graphics.TOP|Graphics.LEFT);
				gc.drawImage(playerTalk,0,getHeight(),Graphics.BOTTOM|Graphics.LEFT);
				gc.drawImage(buyImage,70,getHeight()-10,Graphics.BOTTOM|Graphics.LEFT);
				gc.setColor(0xffffff);
				lines=Util.splitLines(Util.getShopText(shopChoice, 6),12);
				for(byte i=0;i<lines.length;i++){
					gc.drawString(lines[i], 0, 100+i*30, Graphics.TOP | Graphics.LEFT);
				}
				gc.drawImage(markImage,93,150,Graphics.TOP|Graphics.LEFT);
				// Current armor level and the ship's cap, drawn either side of the mark.
				Util.drawOutlinedString(gc, Util.playerData[3]+"", 106, 170, 0xffffff, 0, Graphics.TOP|Graphics.HCENTER);
				Util.drawOutlinedString(gc, maxArmor+"",
						146,170,0xffffff,0,Graphics.TOP|Graphics.HCENTER);
				lines=Util.splitLines(Util.getShopText(shopChoice, 0),7);
				for(byte i=0;i<lines.length;i++){
					gc.setColor(0xffffff);
					if(messageTimer==0) gc.drawString(lines[i], 48,11+i*30, Graphics.TOP | Graphics.LEFT);
				}
				if(messageTimer>0){
					messageTimer--;
					
					if(noMoney){
						gc.setColor(0xffffff);
						lines=Util.splitLines(Util.getShopText(shopChoice,4),7);
						for(byte i=0;i<lines.length;i++){
							gc.drawString(lines[i], 48,11+i*30, Graphics.TOP | Graphics.LEFT);
						}
					}else if(partial){
						gc.setColor(0xffffff);
						lines=Util.splitLines(Util.getShopText(shopChoice,5),7);
						for(byte i=0;i<lines.length;i++){
							gc.drawString(lines[i], 48,11+i*30, Graphics.TOP | Graphics.LEFT);
						}
					}else if(confirmed){
						gc.setColor(0xffffff);
						lines=Util.splitLines(Util.getShopText(shopChoice,3),7);
						for(byte i=0;i<lines.length;i++){
							gc.drawString(lines[i], 48,11+i*30, Graphics.TOP | Graphics.LEFT);
						}
					}else if(purchased){
						gc.setColor(0xffffff);
						lines=Util.splitLines(Util.getShopText(shopChoice,1),7);
						for(byte i=0;i<lines.length;i++){
							gc.drawString(lines[i], 48,11+i*30, Graphics.TOP | Graphics.LEFT);
						}
					}else{
						gc.setColor(0xffffff);
						lines=Util.splitLines(Util.getShopText(shopChoice,2),7);
						for(byte i=0;i<lines.length;i++){
							gc.drawString(lines[i], 48,11+i*30, Graphics.TOP | Graphics.LEFT);
						}
					}
					
					
				}
				if(Util.playerData[4]!=0){
					if(Util.playerData[4]/100!=0){
						numberSprites.drawFrame(Util.playerData[4]/100, gc, 76, getHeight()-20);
						numberSprites.drawFrame(Util.playerData[4]/10%10,gc,82,getHeight()-20);
						numberSprites.drawFrame(Util.playerData[4]%10,gc,88,getHeight()-20);
					}else{
						if(Util.playerData[4]/10!=0){
							numberSprites.drawFrame(Util.playerData[4]/10,gc,82,getHeight()-20);
							numberSprites.drawFrame(Util.playerData[4]%10,gc,88,getHeight()-20);
						}else{
							numberSprites.drawFrame(Util.playerData[4]%10,gc,88,getHeight()-20);
						}
					}
					for(int i=0;i<2;i++){
						numberSprites.drawFrame(0,gc,94+i*6,getHeight()-20);
					}
				}else{
					numberSprites.drawFrame(0,gc,100,getHeight()-20);
				}
				gc.setClip(0,0,240,320);
				if(buyStep==1){
					
					gc.drawImage(confirmBack,120,160,Graphics.VCENTER|Graphics.HCENTER);
					gc.drawImage(confirmImage,confirmFocus?79:127,151,Graphics.TOP|Graphics.LEFT);
				}
	}
	

	/**
	 * Prepares the MIDI player from the jar once at construction. If the stream or player cannot
	 * be created, musicPlayer stays null and playMusic and stopMusic return early.
	 */
	private void loadSound() {
		InputStream in=null;
		try{
    		in=this.getClass().getResourceAsStream("/sound.mid");
    		// The stream is closed after prefetch, once the player has read the data it needs, or
    		// on failure.
    		musicPlayer=Manager.createPlayer(in, "audio/midi");
    		musicPlayer.realize();
    		musicPlayer.prefetch();
    		// Closed after prefetch, once the player has taken what it needs.
    		in.close();
    	}catch(Exception e){
    		System.out.println("sound create fail");
    		try{ if(in!=null) in.close(); }catch(IOException x){}
    	}
		
		
	}
	/**
	 * Starts the player only when it is not already running, so repeated calls do nothing extra.
	 */
	public final void playMusic(){
		if(musicPlayer==null) return;
		if(musicPlayer.getState()!=Player.STARTED){
			try{
				musicPlayer.start();	
			}catch(MediaException e){}
		}
	}

	/**
	 * Rewinds after stopping so the next start plays from the beginning; setState calls this on
	 * every state except GS_MAIN.
	 */
	public final void stopMusic(){
		if(musicPlayer==null) return;
		if(musicPlayer.getState()==Player.STARTED) {
			try{
				musicPlayer.stop();
				musicPlayer.setMediaTime(0);
			}catch(MediaException e){}
		}
	}

	/**
	 * Shows the notice that four text messages will be sent; the right soft key quits.
	 */
	protected final void drawStory(Graphics g) {
		g.setColor(0x0);
		g.fillRect(0,0,240,320);
		// A gray level of 0xff draws the notice in white.
		g.setGrayScale(0xff);
		g.drawString("系统将发送四次", 120, 60, Graphics.BASELINE|Graphics.HCENTER);
		g.drawString("文字短信,请连", 120, 90, Graphics.BASELINE|Graphics.HCENTER);
		g.drawString("续按确认键，即", 120, 120,Graphics.BASELINE|Graphics.HCENTER);
		g.drawString("可开始精彩游戏！", 120, 150,Graphics.BASELINE|Graphics.HCENTER);
		g.drawString("要有耐心哦！", 120, 180,Graphics.BASELINE|Graphics.HCENTER);
		if(wasPressed(KEY_SOFT_RIGHT)){
			midlet.quit();
		}
	}
	/**
	 * Reads the first byte of the "sms" record. A count of 4 or more clears smsOk; with no record
	 * both fields keep their defaults.
	 */
	private void loadSmsCount() {
		byte[] b=Util.accessRecord(true, null, "sms");
		if(b!=null){
			smsCount=b[0];
			if(smsCount>=4){
				smsOk=false;
			}else{
				smsOk=true;	
			}
		}
	}
	/**
	 * Stores the count as a single byte, the format loadSmsCount reads.
	 */
	protected final void saveSmsCount() {
		try{
			Util.accessRecord(false,new byte[]{(byte)smsCount},"sms");
		}catch(Exception e){}
		
	}
	/**
	 * Called by the platform when the canvas leaves the screen. In GS_MAIN it sets the menu to
	 * show item 1 with the slide finished, and in state 1 it clears inGame. Once four messages
	 * have been sent it then switches to the menu.
	 */
	protected final void hideNotify() {
		if(getState()==GS_MAIN){
			slideOffset=58;
			menuIndex=1;
			prevMenuIndex=1;
		}else if(getState()==1){
			inGame=false;
		}
		if(smsCount>=4){
			setState(GS_MENU);
		}
	}
	/**
	 * The right soft key quits. Any other key either opens the menu, when all four messages are
	 * already sent, or enters GS_SMS and starts a thread that sends the remaining ones.
	 */
	protected final void drawTitle(Graphics g) {
		if(backImage==null) backImage=Util.loadImage("/menu.png");
		if(wasPressed(KEY_SOFT_RIGHT)){
			stopThread();
	        midlet.quit();
	        
			return;
		}else if(keysPressed!=0){
			// smsOk is false only after loadSmsCount found a count of 4 or more; the menu then
			// opens with its slide complete.
			if(!smsOk){
				if(smsCount>=4){
					setState(GS_MENU);
				}
				slideOffset=(byte)58;
				backImage=null;
				return;
			}
			setState(GS_SMS);
			new Thread(){
				public void run (){
					// Sends message smsCount+1 until four are sent or a send returns false, and
					// saves the count either way. A stored count of 2 sends messages 3 and 4.
					while(smsCount < 4 && bgLoader.send(smsCount + 1, true)){
						smsCount++;
					}
					saveSmsCount();
					// Short of four, the title returns so that a later key press resumes from the
					// saved count.
					if(smsCount < 4){
						// 没有发完，回到标题画面
						smsOk = true;
						setState(GS_LOGO);
					}
					else{
						setState(GS_MENU);
						slideOffset = 58;
						backImage = null;
					}
				}
			}.start();
		}
		g.setClip(0,0,240,320);
		g.setColor(0x0, 0x0, 0x0);
		g.fillRect(0,0,240,320);
		
		if(backImage!=null) g.drawImage(backImage,120,160,Graphics.VCENTER|Graphics.HCENTER);
		// (frameCounter/2)%4 is 0 for 2 of every 8 frames, so the text blinks off briefly.
		if((Util.frameCounter/2)%4!=0){
			Util.drawOutlinedString(g,Util.getText(11), 120, 120,0xffffff,0, Graphics.TOP|Graphics.HCENTER);
			Util.drawOutlinedString(g,"马上开启猎艳航程",120,150,0xffffff, 0,Graphics.TOP|Graphics.HCENTER);
		}
	}
	/**
	 * Messages sent so far, from 0 to 4, stored by saveSmsCount.
	 */
	int smsCount;
	/**
	 * False only when a stored count of 4 or more was loaded; the send thread sets it back to true
	 * when it stops short.
	 */
	boolean smsOk=true;
	Image[] feeImages=new Image[2];
	
	/**
	 * Fire or either soft key returns to the menu. Left and right use consumePress, so a held key
	 * turns one page per press, while up and down use wasPressed and scroll a line on every frame
	 * the key is held.
	 */
	protected final void drawMenuList(Graphics g) {
		if(consumePress(KEY_SOFT_LEFT) || consumePress((byte)19) || consumePress(KEY_SOFT_RIGHT) || consumePress(KEY_FIRE)){
			menuLines=null;
			clearKeys();
			setState(GS_MENU);
			return;
		}else if(consumePress(KEY_LEFT)){
			// Page turns wrap between 0 and 3, and each turn resets scrolling to the top.
			menuPage--;
			// Page turns wrap between 0 and 3 and scroll back to the top.
			if(menuPage<0){
				menuPage=3;
			}
			menuScroll=0;
			menuLines=Util.helpPages[menuPage];
		}else if(consumePress(KEY_RIGHT)){
			menuPage++;
			if(menuPage>3){
				menuPage=0;
			}
			menuScroll=0;
			menuLines=Util.helpPages[menuPage];
		}else if(wasPressed(KEY_UP)){
			if(menuScroll>0) menuScroll--;
		}else if(wasPressed(KEY_DOWN)){
			// At most 7 lines show, and scrolling stops when the last line is in view, so a
			// 10-line page scrolls to 3.
			if(menuScroll<menuLines.length-7){
				menuScroll++;
			}
		}
		g.setColor(0xa3d39c);
		g.fillRect(0,0,240,320);
		// Tab of page p spans x from 10+42p to 85 pixels further, so page 0 covers 10 to 95 and
		// page 3 covers 136 to 221.
		short x1=(short)(20+menuPage*42-10);
		short x2=(short)(x1+64+21);
		g.setColor(0xcdcdcd);
		g.fillRect(20,10,188,35);
		g.setColor(0xffffff);
		g.fillRect(x1, 5, x2-x1,35);
		//main board
		
		g.fillRect(5,40, 230,275);
		
		///滚动条
		if(menuLines.length>7){
			// The 266-pixel track is cut into maxMove+1 steps. 10 lines give maxMove 3 and a
			// 66-pixel thumb at y 45+2*66 = 177 when scrolled 2. At the last step the thumb is
			// pinned to the bottom, at 245 instead of 243, so rounding leaves no gap.
			final byte maxMove=(byte)(menuLines.length-7);
			final byte moveStep=(byte)(266/(maxMove+1));
			g.setColor(0xa7a7a7);
			g.fillRect(226, 45,6,266);
			g.setColor(0x00ffff);
			if(menuScroll>=maxMove){
				g.fillRect(226, 45+266-moveStep,6,moveStep);
			}else{
				g.fillRect(226, 45+menuScroll*moveStep,6,moveStep);
			}
		}
		// frameCounter%4 gives 0 to 3, and 3 is folded to 1, so the arrows bob 0, 1, 2 and 1
		// pixels.
		byte fr=(byte)(Util.frameCounter%4);
		if(fr>=3) fr=1;
		g.drawImage(arrowImages[0],3+fr*1, 20, Graphics.TOP | Graphics.LEFT);
		
		g.drawImage(arrowImages[1], 225-fr*1, 20, Graphics.TOP | Graphics.LEFT);
		

		
		g.setColor(0x0);
		g.drawLine(x1,5,x2,5);
		g.drawLine(x1,5,x1,40);
		g.drawLine(x2,5,x2,40);
		g.drawLine(5,40, x1,40);
		g.drawLine(x2,40, 235,40);
		
		if(menuPage>0) g.drawLine(20,10,x1,10);
		if(menuPage<3) g.drawLine(x2,10,210,10);
		
		// Draws the edges of the tabs not selected: those left of the current tab at 20+42i and
		// those right of it at 84+42i.
		for(byte i=0;i<4;i++){
			if(i<menuPage){
				g.drawLine(20+i*42,10,20+i*42,40);
			}else if(i>menuPage){
				g.drawLine(84+i*42,10, 84+i*42, 40);
			}
		}
		
		g.drawLine(5,40, 5,315);
		g.drawLine(235,40, 235,315);
		g.drawLine(5,315, 235,315);
		
		///滚动条的边框
		if(menuLines.length>7) g.drawRect(225,44,7,267);
		g.setColor(0xff0000);
		// The title is centred in the current tab at x 52+42p.
		g.drawString(menuTitles[menuPage], 20+menuPage*42+32, 10,Graphics.TOP|Graphics.HCENTER);
		g.setColor(0x0);
		// Lines are drawn 30 pixels apart from y 48, starting at menuScroll.
		byte maxLine=(byte)(menuLines.length>7?menuScroll+7:menuLines.length);
		for(byte i=menuScroll,j=0;i<maxLine && j<7;j++,i++){
			g.drawString(menuLines[i],8+5,40+8+j*30, Graphics.TOP|Graphics.LEFT);
		}
	}
	
}
