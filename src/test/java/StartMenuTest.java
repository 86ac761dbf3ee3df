/*
 * Presses keys and steps frames from the paid start menu, checking the GameScreen state after each
 * step: new game passes through the skip screen with fresh player data, and continue keeps a saved
 * game or starts anew when there is none.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartMenuTest extends PhoneTestCase {

	@Test
	public void newGameShowsTheSkipScreenThenTheMap() throws Exception {
		payToMenu();
		action(Canvas.FIRE);
		assertEquals(GameScreen.GS_STARTMENU, screen.getState());
		frame();
		action(Canvas.FIRE);
		assertEquals(GameScreen.GS_SKIP, screen.getState());
		// A new game sets the player data to these starting values.
		assertArrayEquals(new int[] { -1, -1, -1, 0, 24, 0, 0, 0, 0, 0, 0 }, Util.playerData);
		// The skip screen is still up after 99 frames and gone after 101, so it times out at frame
		// 100 or 101.
		frames(99);
		assertEquals(GameScreen.GS_SKIP, screen.getState());
		frames(2);
		assertEquals("the skip screen ends by itself", GameScreen.GS_SELECT, screen.getState());
	}

	@Test
	public void continueKeepsTheSavedGame() throws Exception {
		int[] saved = { 0, 0, 50, 0, 30, 1, 0, 0, 0, 0, 0 };
		// Hands over a copy so that saved stays as the expected value for the comparison below.
		continueToMap(saved.clone());
		assertTrue("a cleared area puts the cursor on continue", screen.continueSelected);
		assertEquals(GameScreen.GS_SELECT, screen.getState());
		assertArrayEquals(saved, Util.playerData);
	}

	@Test
	public void continueWithNoSaveStartsANewGame() throws Exception {
		payToMenu();
		action(Canvas.FIRE);
		// DOWN moves the cursor onto continue.
		action(Canvas.DOWN);
		assertTrue(screen.continueSelected);
		frame();
		action(Canvas.FIRE);
		assertEquals(GameScreen.GS_SKIP, screen.getState());
		// FIRE cuts the skip screen short instead of waiting out its frames.
		action(Canvas.FIRE);
		assertEquals(GameScreen.GS_SELECT, screen.getState());
	}
}
