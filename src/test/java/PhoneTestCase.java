/*
 * Each test runs a fresh emulator with in-memory record stores and a 240x320 screen, with the
 * game's loop stopped so that the test thread alone drives keys and paints. The waiting helpers
 * poll thread stacks and the SMS connection's delivered list, with a five-second limit, because
 * the notice and the purchase run on other threads. The navigation helpers build on each other:
 * payToMenu pays through the notices, and newGameToMap, continueToMap and openShop walk on from
 * the menu.
 */
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real GameMIDlet in MicroEmulator's headless mode and plays it as the phone does:
 * key presses and releases on the current screen, and one paint a frame.
 */
public abstract class PhoneTestCase {
	/**
	 * Raw key codes that the game and SmsSender take as the left and right soft keys.
	 */
	static final int SOFT_LEFT = -6;
	static final int SOFT_RIGHT = -7;

	GameMIDlet midlet;
	MainScreen screen;
	Image buffer;

	@Before
	public void startGame() throws Exception {
		// Starts with delivery off and an empty delivered list, so messages from an earlier test
		// are not counted.
		org.microemu.cldc.sms.Connection.setDeliver(false);
		org.microemu.cldc.sms.Connection.delivered.clear();
		// Memory record stores do not persist between tests, and the system class loader lets the
		// test cast to GameMIDlet and read the same Util statics the game uses.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
				"--resizableDevice", "240", "320", "GameMIDlet" });
		midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		screen = midlet.screen;
		// An off-screen image that every test frame paints into.
		buffer = Image.createImage(240, 320);
		// The test paints every frame itself: the game's own loop would paint the same screen at
		// the same time, so it is stopped, and the test waits until it has ended.
		screen.stopThread();
		await("the game's loop to end", () -> !running("GameScreen"));
		settle();
	}

	/** Waits until the paints that the emulator has queued for the screen are done. */
	void settle() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// callSerially runs only after the paints already queued, so the latch opening means they
		// are done.
		Display.getDisplay(midlet).callSerially(done::countDown);
		await("the queued paints", () -> done.getCount() == 0);
	}

	int code(int gameAction) {
		return screen.getKeyCode(gameAction);
	}

	/** One frame; what the paint throws fails the test, though the game's own loop (run) would hide it. */
	void frame() {
		screen.paint(buffer.getGraphics());
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	/** One press and release of a key, with the frame that sees it. */
	void key(int keyCode) {
		// The frame runs between the press and the release, so the paint sees the key down.
		screen.keyPressed(keyCode);
		frame();
		screen.keyReleased(keyCode);
	}

	void action(int gameAction) {
		key(code(gameAction));
	}

	/** Waits until the SMS notice waits for the player, and answers it with the given key. */
	void answerNotice(int keyCode) throws Exception {
		// Waiting for both the blocked thread and the notice screen ensures send has already reset
		// answer, so the key press is not lost.
		await("the SMS notice", () -> noticeWaiting() && Display.getDisplay(midlet).getCurrent() instanceof SmsSender);
		((SmsSender) Display.getDisplay(midlet).getCurrent()).keyPressed(keyCode);
	}

	/** Confirms the notice of message n with the stand-in delivering, and waits until it went out. */
	void confirmDelivered(int n) throws Exception {
		answerNotice(SOFT_LEFT);
		// delivered counts every message in the run, so n is a running total.
		await("message " + n, () -> org.microemu.cldc.sms.Connection.delivered.size() >= n);
	}

	/** True while a thread waits in SmsSender's own wait() for the player's answer. */
	private static boolean noticeWaiting() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] stack = t.getValue();
			int i = 0;
			// Skips the Object frames of wait itself; the next frame must belong to SmsSender for
			// the thread to count.
			while (i < stack.length && stack[i].getClassName().equals("java.lang.Object")) {
				i++;
			}
			if (i > 0 && i < stack.length && stack[i].getClassName().equals("SmsSender")
					&& t.getKey().getState() == Thread.State.WAITING) {
				return true;
			}
		}
		return false;
	}

	/** Waits until the purchase thread has ended in the given state and its screen is painted. */
	void waitForState(int state) throws Exception {
		// The state can already match while the purchase thread is still finishing, so both
		// conditions are awaited.
		await("state " + state, () -> screen.getState() == state && !running("GameScreen$1"));
		settle();
	}

	/** True while a thread runs the run() method of the given class. */
	private static boolean running(String className) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().equals(className) && e.getMethodName().equals("run")) {
					return true;
				}
			}
		}
		return false;
	}

	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls every 5 ms for up to five seconds, then fails and names what it waited for.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("waited in vain for " + what);
			}
			Thread.sleep(5);
		}
	}

	/** Pays the four messages through the stand-in switched to deliver, and waits for the menu. */
	void payToMenu() throws Exception {
		// With delivery on, FIRE on the title starts the purchase, and the four notices are then
		// confirmed in order.
		org.microemu.cldc.sms.Connection.setDeliver(true);
		action(Canvas.FIRE);
		for (int i = 1; i <= 4; i++) {
			confirmDelivered(i);
		}
		waitForState(GameScreen.GS_MENU);
		frames(30);
	}

	/** On the menu, moves the bar to the item, waits until it has slid in, and chooses it. */
	void choose(int item) {
		while (screen.menuIndex != item) {
			action(Canvas.DOWN);
		}
		// Until the bar has slid in, a choice is ignored, so 29 frames pass first.
		frames(29);
		// The left soft key selects the item under the bar.
		key(SOFT_LEFT);
	}

	/** From the menu, a new game through the skip screen to the map. */
	void newGameToMap() throws Exception {
		payToMenu();
		action(Canvas.FIRE);
		// The start menu may open on continue; one DOWN moves to the new game.
		if (screen.continueSelected) {
			action(Canvas.DOWN);
		}
		frame();
		action(Canvas.FIRE);
		action(Canvas.FIRE);
		frame();
	}

	/** From the menu, continues the given saved player record to the map. */
	void continueToMap(int[] player) throws Exception {
		payToMenu();
		// The record is saved before continuing, so continue loads exactly this array.
		Util.playerData = player;
		GameScreen.savePlayer();
		action(Canvas.FIRE);
		if (!screen.continueSelected) {
			action(Canvas.DOWN);
		}
		frame();
		action(Canvas.FIRE);
		frame();
	}

	/** On the map, from the home port, opens the shop that shopChoice 1 to 4 names and confirms its dialog. */
	void openShop(int shopChoice) {
		// Slot 0 is the home port.
		while (GameScreen.slotIndex != 0) {
			action(Canvas.LEFT);
		}
		action(Canvas.FIRE);
		// The shop choice starts at 4, the ship shop, so shop 2 takes two LEFT presses.
		for (int choice = 4; choice > shopChoice; choice--) {
			action(Canvas.LEFT);
		}
		// The first FIRE opens the dialog, the second answers yes, and the frame shows the shop.
		action(Canvas.FIRE);
		action(Canvas.FIRE);
		frame();
	}

	/** In a shop: FIRE, then FIRE again on the dialog's yes. */
	void buy() {
		action(Canvas.FIRE);
		action(Canvas.FIRE);
	}
}
