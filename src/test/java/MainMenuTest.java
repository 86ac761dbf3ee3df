/*
 * Checks the main menu: the cursor wraps at both ends, left and right move it like up and down,
 * and each item opens its screen once the bar has slid in. Continue without a running battle stays
 * on the menu, while exit, or the right soft key on the title, ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest extends PhoneTestCase {

	@Test
	public void cursorMovesAndWrapsAtBothEnds() throws Exception {
		payToMenu();
		assertEquals(0, screen.menuIndex);
		action(Canvas.UP);
		assertEquals(4, screen.menuIndex);
		action(Canvas.DOWN);
		assertEquals(0, screen.menuIndex);
		action(Canvas.RIGHT);
		action(Canvas.RIGHT);
		assertEquals(2, screen.menuIndex);
		action(Canvas.LEFT);
		assertEquals(1, screen.menuIndex);
	}

	@Test
	public void eachItemOpensItsScreen() throws Exception {
		payToMenu();
		action(Canvas.DOWN);
		action(Canvas.DOWN);
		action(Canvas.FIRE);
		// FIRE comes here with no waiting frames, unlike choose, which waits 29 frames before
		// selecting.
		assertEquals("a choice waits until the bar has slid in", GameScreen.GS_MENU, screen.getState());
		choose(2);
		assertEquals(GameScreen.GS_OPTIONS, screen.getState());
		action(Canvas.FIRE);
		choose(3);
		assertEquals(GameScreen.GS_MENU_LIST, screen.getState());
		action(Canvas.FIRE);
		choose(1);
		assertEquals("continue needs a running stage", GameScreen.GS_MENU, screen.getState());
		choose(0);
		assertEquals(GameScreen.GS_STARTMENU, screen.getState());
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		payToMenu();
		choose(4);
		// Once the MIDlet is destroyed, the bridge no longer returns it.
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void rightSoftKeyOnTheTitleEndsTheMidlet() throws Exception {
		key(SOFT_RIGHT);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
