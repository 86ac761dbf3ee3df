/*
 * Checks that the options are clamped, written to the option store when the right soft key leaves
 * the screen, and read back by a new MainScreen.
 */
import static org.junit.Assert.assertArrayEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class OptionsTest extends PhoneTestCase {

	@Test
	public void optionsAreSavedAndReadBack() throws Exception {
		payToMenu();
		choose(2);
		action(Canvas.RIGHT);
		action(Canvas.DOWN);
		action(Canvas.RIGHT);
		action(Canvas.RIGHT);
		action(Canvas.RIGHT);
		// Sound went from 0 to 1, and three RIGHT presses stop the difficulty at 2.
		assertArrayEquals("the level stops at 2", new byte[] { 1, 2 }, Util.options);
		action(Canvas.LEFT);
		action(Canvas.UP);
		action(Canvas.LEFT);
		action(Canvas.RIGHT);
		key(SOFT_RIGHT);
		assertArrayEquals(new byte[] { 1, 1 }, Util.accessRecord(true, null, "option"));
		Util.options = new byte[] { 0, 0 };
		new MainScreen(midlet);
		assertArrayEquals(new byte[] { 1, 1 }, Util.options);
	}
}
