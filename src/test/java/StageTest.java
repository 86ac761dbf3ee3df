/*
 * Plays whole battles through the phone helpers: buying at the home port and winning area 1,
 * losing without firing, pausing and resuming through the menu or hideNotify, music following the
 * sound option, and winning area 5 to end the game. Battle fields such as enemyX, enemyHp and
 * battleFrame are read directly to steer and to check the outcome.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class StageTest extends PhoneTestCase {

	/** Enters the area under the map's cursor, from the map. */
	void enter(int slot) {
		// Moves only right; the cursor wraps, so any reachable slot is met.
		while (GameScreen.slotIndex != slot) {
			action(Canvas.RIGHT);
		}
		action(Canvas.FIRE);
		// The extra frame lets state 1 build the battle before the test looks at it.
		frame();
	}

	/** Plays as a player: keeps under the nearest enemy afloat and fires, until the stage ends. */
	void playToTheEnd() {
		// FIRE stays pressed for the whole run and is released only at the end.
		screen.keyPressed(code(Canvas.FIRE));
		// 20000 frames bound the run in case the stage never ends.
		for (int i = 0; i < 20000 && screen.getState() == GameScreen.GS_MAIN; i++) {
			int target = -1;
			for (int e = 0; e < screen.enemyX.length; e++) {
				if (screen.enemyHp[e] > 0 && (target < 0
						|| Math.abs(screen.enemyX[e] - screen.playerX) < Math.abs(target - screen.playerX))) {
					target = screen.enemyX[e];
				}
			}
			// A dead band of 3 pixels keeps the ship from jittering around its target; when no
			// move is needed, a plain frame passes.
			int move = target < screen.playerX - 3 ? Canvas.LEFT : target > screen.playerX + 3 ? Canvas.RIGHT : 0;
			if (move != 0) {
				key(code(move));
			} else {
				frame();
			}
		}
		screen.keyReleased(code(Canvas.FIRE));
	}

	@Test
	public void aNewGameBuysAtTheHomePortAndWinsArea1() throws Exception {
		newGameToMap();
		openShop(4);
		buy();
		key(SOFT_RIGHT);
		key(SOFT_RIGHT);
		openShop(2);
		buy();
		key(SOFT_RIGHT);
		key(SOFT_RIGHT);
		// A ship at 20 and a missile at 3 leave 1 of the 24 starting money.
		assertEquals(1, Util.playerData[4]);
		enter(1);
		assertEquals(GameScreen.GS_MAIN, screen.getState());
		assertTrue(screen.inGame);
		// Area 1 at difficulty 0 gives 2+1+0 = 3 enemies.
		assertEquals(3, screen.enemyX.length);
		playToTheEnd();
		assertEquals(GameScreen.GS_SELECT, screen.getState());
		assertEquals(1, Util.playerData[5]);
		// 1 left after shopping plus 3 enemies at 2 each makes 7.
		assertEquals("three enemies sunk at 2 each", 7, Util.playerData[4]);
		assertFalse(screen.inGame);
		assertTrue(Util.playerData[2] > 0);
		action(Canvas.FIRE);
		assertEquals("a cleared area opens its shops instead of the battle", 1, screen.subState);
		// The index assumes four bytes per entry, with playerData[5]'s flag in the last of its
		// four.
		assertEquals(1, Util.accessRecord(true, null, "player")[4 * 5 + 3]);
	}

	@Test
	public void aLostBattleLeavesTheShipAtZeroForTheRepairShop() throws Exception {
		// Nothing is fired here, so the enemies wear the 20 durability down to 0.
		continueToMap(new int[] { 0, 0, 20, 0, 10, 0, 0, 0, 0, 0, 0 });
		enter(1);
		for (int i = 0; i < 20000 && screen.getState() == GameScreen.GS_MAIN; i++) {
			frame();
		}
		assertEquals(GameScreen.GS_SELECT, screen.getState());
		assertEquals(0, Util.playerData[2]);
		assertEquals(0, Util.playerData[5]);
		assertFalse(screen.inGame);
		openShop(1);
		buy();
		// Repairing from 0 to 50 costs 10, exactly the money in the record.
		assertEquals(50, Util.playerData[2]);
	}

	@Test
	public void pauseAndTheMenuContinueTheSameBattle() throws Exception {
		continueToMap(new int[] { 0, 0, 50, 0, 10, 0, 0, 0, 0, 0, 0 });
		enter(2);
		frames(10);
		// battleFrame shows whether the battle stood still or moved on.
		int at = screen.battleFrame;
		key(SOFT_LEFT);
		assertEquals(MainScreen.GS_PAUSE, screen.getState());
		frames(10);
		// Paused paints do not advance the battle.
		assertEquals(at, screen.battleFrame);
		key(SOFT_RIGHT);
		assertEquals(GameScreen.GS_MAIN, screen.getState());
		// The right soft key pauses and the left soft key in the pause opens the menu, with
		// continue, item 1, under the cursor.
		key(SOFT_RIGHT);
		key(SOFT_LEFT);
		assertEquals(GameScreen.GS_MENU, screen.getState());
		assertEquals(1, screen.menuIndex);
		choose(1);
		assertEquals(GameScreen.GS_MAIN, screen.getState());
		frame();
		assertEquals(at + 1, screen.battleFrame);
		// Losing visibility sends a running battle to the menu, and FIRE there continues it from
		// the same frame.
		screen.hideNotify();
		assertEquals(GameScreen.GS_MENU, screen.getState());
		action(Canvas.FIRE);
		frame();
		assertEquals(at + 2, screen.battleFrame);
	}

	@Test
	public void musicFollowsTheSoundOption() throws Exception {
		continueToMap(new int[] { 0, 0, 50, 0, 10, 0, 0, 0, 0, 0, 0 });
		enter(1);
		frame();
		// The battle's first played frame starts the music while sound is on.
		assertEquals(Player.STARTED, screen.musicPlayer.getState());
		key(SOFT_LEFT);
		assertTrue("paused", screen.musicPlayer.getState() != Player.STARTED);
		key(SOFT_LEFT);
		choose(2);
		// RIGHT on the first row switches the sound to 1, off.
		action(Canvas.RIGHT);
		action(Canvas.FIRE);
		choose(1);
		frames(5);
		assertEquals(GameScreen.GS_MAIN, screen.getState());
		assertTrue("sound off", screen.musicPlayer.getState() != Player.STARTED);
	}

	@Test
	public void winningArea5EndsTheGame() throws Exception {
		// Ship 3, missile 3, 400 durability, armour 6, and areas 1 to 4 cleared.
		continueToMap(new int[] { 3, 3, 400, 6, 10, 1, 1, 1, 1, 0, 0 });
		frame();
		enter(5);
		// Area 5 at difficulty 0 gives 2+5+0 = 7 enemies.
		assertEquals(7, screen.enemyX.length);
		playToTheEnd();
		assertEquals(GameScreen.GS_MENU, screen.getState());
		assertEquals(1, Util.playerData[9]);
		assertEquals(1, Util.playerData[10]);
		assertTrue(screen.hasSave);
		// Waits for the menu bar to slide in before acting on it.
		frames(29);
		action(Canvas.FIRE);
		action(Canvas.DOWN);
		frame();
		action(Canvas.FIRE);
		assertEquals("continue after the end starts anew", GameScreen.GS_SKIP, screen.getState());
		assertEquals(-1, Util.playerData[0]);
	}
}
