/*
 * Routes each paint to the drawing for the current state and runs the sea battle. A paint in state
 * 1 builds a battle from the chosen area, the difficulty and the player record, then switches to
 * GS_MAIN. Each later paint in GS_MAIN plays one frame and draws it, while GS_PAUSE only draws the
 * frozen battle under the pause overlay. Results go straight into Util.playerData, and savePlayer
 * is called before the state leaves the battle.
 */
import javax.microedition.lcdui.Graphics;

public class MainScreen extends GameScreen {
	public static final byte GS_PAUSE=9;
	
	//[关卡]-------------------------------------------------------------------------------------
	final int[] missilePower=new int[]{5,10,15,20};
	/**
	 * Indexed by ship type, like the rows of ShipData.stats: 0 and 1 are the player's ships, 2 and
	 * 3 the enemies.
	 */
	Sprite[] battleSprites=new Sprite[4];
	int battleFrame;
	int playerX;
	int power;
	/**
	 * Parallel arrays with one slot per enemy, sized in startBattle; an enemy whose hp is 0 or
	 * less is sunk and is skipped everywhere.
	 */
	int[] enemyX,enemyY,enemyHp,enemyDir;
	int enemySpeed,firePeriod,shellDamage,reward;
	/**
	 * Live missiles fill the indices below missileCount; a removed missile is overwritten by the
	 * last live one, and shells work the same way.
	 */
	int[] missileX=new int[6],missileY=new int[6];
	int missileCount;
	int[] shellX=new int[30],shellY=new int[30];
	int shellCount;
	static final int PLAYER_Y=300;
	
	public MainScreen(GameMIDlet midlet){
		super(midlet);
	}
	
	protected void paint(Graphics g) {
		switch(getState()){
			case GS_LOGO:drawTitle(g);break;
			case GS_SMS:drawStory(g);break;
			case GS_MENU:drawMainMenu(g);break;
			case GS_STARTMENU:drawStartMenu(g);break;
			case GS_SKIP:drawSkip(g);break;
			case GS_OPTIONS:drawOptions(g);break;
			case GS_MENU_LIST:drawMenuList(g);break;
			case GS_SELECT:drawLevelSelect(g);break;
			case 13:drawRepairShop(g);break;
			case 16:drawMissileShop(g);break;
			case 15:drawUpgradeShop(g);break;
			case 8:drawShipShop(g);break;
			// Builds the battle during this paint; the battle is played and drawn from the next
			// paint on.
			case 1:startBattle();break;
			case GS_MAIN:
				playBattle();
				drawBattle(g);
				break;
			case GS_PAUSE:
				drawBattle(g);
				drawPause(g);
				break;
		}
	}
	
	//按玩家记录布置海域shopIndex的战斗
	private void startBattle(){
		battleSprites[0]=new Sprite("/player0.png",2,18,33);
		battleSprites[1]=new Sprite("/player1.png",2,19,35);
		battleSprites[2]=new Sprite("/enemy2.png",2,18,42);
		battleSprites[3]=new Sprite("/enemy3.png",2,19,38);
		// Needs a missile type from 0 to 3 in playerData[1].
		power=missilePower[Util.playerData[1]];
		playerX=120;
		battleFrame=0;
		missileCount=0;
		shellCount=0;
		//海域越靠后、难度越高，敌舰越多越强
		int area=slotIndex,level=Util.options[1];
		// Area 1 at difficulty 0 gives 3 enemies, and area 5 at difficulty 2 gives 9.
		int n=2+area+level;
		enemyX=new int[n];
		enemyY=new int[n];
		enemyHp=new int[n];
		enemyDir=new int[n];
		for(int i=0;i<n;i++){
			// Enemies sit in rows of four, 60 pixels apart across and 50 down, and alternate rows
			// start moving in opposite directions.
			enemyX[i]=30+(i%4)*60;
			enemyY[i]=60+(i/4)*50;
			enemyDir[i]=(i/4)%2==0?1:-1;
			// For area 1 at difficulty 0, type-2 enemies get 10 hp and every third enemy, type 3,
			// gets 20.
			enemyHp[i]=10*area+5*level+(enemyType(i)==3?10:0);
		}
		enemySpeed=1+area/3;
		// This is the number of frames between shots and is used as a modulus, so it must stay
		// positive; area 5 at difficulty 2 gives 15.
		firePeriod=60-5*area-10*level;
		shellDamage=4+2*area+2*level;
		// Money is added per enemy sunk: 2 in area 1 and 10 in area 5.
		reward=2*area;
		inGame=true;
		setState(GS_MAIN);
	}
	
	//每三艘敌舰中第三艘是强敌(船型3)，其余为船型2
	private int enemyType(int i){
		return i%3==2?3:2;
	}
	
	//战斗的一帧
	private void playBattle(){
		// Music is played only while the sound option is 0.
		if(Util.options[0]==0) playMusic();
		// The pause check comes before battleFrame moves, so a paused battle resumes on the same
		// frame.
		if(wasPressed(KEY_SOFT_LEFT) || wasPressed(KEY_SOFT_RIGHT)){
			setState(GS_PAUSE);
			return;
		}
		battleFrame++;
		int[] ship=ShipData.stats[Util.playerData[0]];
		if(wasPressed(KEY_LEFT)){
			// A press moves the ship by its speed, clamped to x from 20 to 220.
			playerX=Math.max(20,playerX-ship[0]);
		}else if(wasPressed(KEY_RIGHT)){
			playerX=Math.min(220,playerX+ship[0]);
		}
		// A new missile starts at the top of the player's ship, and column 1 of the ship's stats
		// caps how many are in flight.
		if(wasPressed(KEY_FIRE) && missileCount<ship[1]){
			missileX[missileCount]=playerX;
			missileY[missileCount]=PLAYER_Y-ship[3];
			missileCount++;
		}
		//导弹上行，命中敌舰
		for(int m=missileCount-1;m>=0;m--){
			// The loop runs backwards, so when the last missile is swapped into a removed slot,
			// that missile has already been moved this frame.
			missileY[m]-=8;
			boolean gone=missileY[m]<0;
			// A missile hits at most one live enemy: one within the enemy's half-width across and
			// between the enemy's top and its y.
			for(int i=0;i<enemyX.length && !gone;i++){
				int[] e=ShipData.stats[enemyType(i)];
				if(enemyHp[i]>0 && Math.abs(missileX[m]-enemyX[i])<=e[2]
						&& missileY[m]<=enemyY[i] && missileY[m]>=enemyY[i]-e[3]){
					enemyHp[i]-=power;
					// Only the hit that takes hp to 0 or below pays, because sunk enemies are
					// skipped from then on.
					if(enemyHp[i]<=0) Util.playerData[4]+=reward;
					gone=true;
				}
			}
			if(gone){
				missileCount--;
				missileX[m]=missileX[missileCount];
				missileY[m]=missileY[missileCount];
			}
		}
		//敌舰移动并开炮
		boolean won=true;
		// won stays true only when no enemy has hp left.
		for(int i=0;i<enemyX.length;i++){
			if(enemyHp[i]<=0) continue;
			won=false;
			enemyX[i]+=enemyDir[i]*enemySpeed;
			// An enemy turns around once it reaches x 20 or x 220.
			if(enemyX[i]<=20 || enemyX[i]>=220) enemyDir[i]=-enemyDir[i];
			// The i*13 offset staggers the shots: with a period of 60, enemy 0 fires on frames 60
			// and 120, and enemy 1 on frames 47 and 107. Shots beyond 30 live shells are dropped.
			if((battleFrame+i*13)%firePeriod==0 && shellCount<shellX.length){
				shellX[shellCount]=enemyX[i];
				shellY[shellCount]=enemyY[i];
				shellCount++;
			}
		}
		//炮弹下行，命中玩家时扣除伤害减装甲，至少1点
		for(int s=shellCount-1;s>=0;s--){
			shellY[s]+=4;
			boolean hit=Math.abs(shellX[s]-playerX)<=ship[2] && shellY[s]>=PLAYER_Y-ship[3] && shellY[s]<=PLAYER_Y;
			if(hit){
				// A hit costs the damage less the armour, at least 1: damage 6 against armour 2
				// takes 4, and armour 10 still takes 1.
				Util.playerData[2]-=Math.max(1,shellDamage-Util.playerData[3]);
			}
			// A shell is removed when it hits or once it passes y 320, the bottom of the screen.
			if(hit || shellY[s]>320){
				shellCount--;
				shellX[s]=shellX[shellCount];
				shellY[s]=shellY[shellCount];
			}
		}
		if(won){
			// Marks the area as cleared: playerData[5] to [9] hold areas 1 to 5.
			Util.playerData[slotIndex+4]=1;
			inGame=false;
			// Clearing area 5 sets the end flag and goes to the menu; any other area goes back to
			// the map with subState 0.
			if(slotIndex==5){
				//通过最后一片海域，游戏结束
				Util.playerData[10]=1;
				hasSave=true;
				savePlayer();
				setState(GS_MENU);
			}else{
				savePlayer();
				subState=0;
				setState(GS_SELECT);
			}
		}else if(Util.playerData[2]<=0){
			// Durability is clamped to 0 and the area stays uncleared, so the next repair starts
			// from zero.
			Util.playerData[2]=0;
			inGame=false;
			savePlayer();
			subState=0;
			setState(GS_SELECT);
		}
	}
	
	private void drawBattle(Graphics g){
		Util.clearScreen(g,0x1060a0);
		for(int i=0;i<enemyX.length;i++){
			if(enemyHp[i]>0) battleSprites[enemyType(i)].drawAnimationAt(g,enemyX[i],enemyY[i],4);
		}
		battleSprites[Util.playerData[0]].drawAnimationAt(g,playerX,PLAYER_Y,4);
		g.setColor(0xffff00);
		for(int m=0;m<missileCount;m++){
			g.fillRect(missileX[m]-1,missileY[m]-6,3,6);
		}
		g.setColor(0xff3300);
		for(int s=0;s<shellCount;s++){
			g.fillArc(shellX[s]-2,shellY[s]-2,5,5,0,360);
		}
		Util.drawOutlinedString(g,"耐久 "+Util.playerData[2],2,2,0xffffff,0,Graphics.TOP|Graphics.LEFT);
		// Money is stored in hundreds and shown times 100.
		Util.drawOutlinedString(g,"金钱 "+Util.playerData[4]*100,238,2,0xffffff,0,Graphics.TOP|Graphics.RIGHT);
	}
}
