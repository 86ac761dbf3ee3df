/*
 * Checks the help pages: left and right turn the pages and wrap over all four, up and down scroll
 * within a page, a page turn resets the scroll to the top, and the right soft key returns to the
 * menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HelpTest extends PhoneTestCase {

	@Test
	public void pagesTurnAndWrapOverFourTabsScrollAndGoBack() throws Exception {
		payToMenu();
		choose(3);
		assertEquals(GameScreen.GS_MENU_LIST, screen.getState());
		assertEquals(0, screen.menuPage);
		action(Canvas.LEFT);
		assertEquals("left from the first page wraps to 客服信息", 3, screen.menuPage);
		assertSame(Util.helpPages[3], screen.menuLines);
		action(Canvas.RIGHT);
		assertEquals(0, screen.menuPage);
		action(Canvas.RIGHT);
		assertEquals(1, screen.menuPage);
		int lines = screen.menuLines.length;
		for (int i = 0; i < lines; i++) {
			action(Canvas.DOWN);
		}
		// Page 1 has 15 lines, so the scroll stops at 8, and one UP brings it back to 7.
		assertEquals("scrolling stops with the last line shown", lines - 7, screen.menuScroll);
		action(Canvas.UP);
		assertEquals(lines - 8, screen.menuScroll);
		action(Canvas.RIGHT);
		action(Canvas.RIGHT);
		assertEquals(3, screen.menuPage);
		assertEquals("a page turn scrolls back to the top", 0, screen.menuScroll);
		action(Canvas.RIGHT);
		assertEquals(0, screen.menuPage);
		key(SOFT_RIGHT);
		assertEquals(GameScreen.GS_MENU, screen.getState());
	}
}
