/*
 * Checks the pay-to-play flow: FIRE on the title brings up the notice, and the game counts
 * delivered messages in smsCount and in the sms store. Four are needed before the menu opens, a
 * stop resumes from the count, and a refused or cancelled message returns to the title.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class SmsPurchaseTest extends PhoneTestCase {

	@Test
	public void unpaidMessageIsRefusedAndTheTitleComesBack() throws Exception {
		assertEquals(GameScreen.GS_LOGO, screen.getState());
		action(Canvas.FIRE);
		assertEquals(GameScreen.GS_SMS, screen.getState());
		// Confirmed, but with delivery off the send fails, so nothing is counted and the title
		// comes back.
		answerNotice(SOFT_LEFT);
		waitForState(GameScreen.GS_LOGO);
		assertEquals(0, screen.smsCount);
		// Even the failed attempt leaves the sms record, holding a count of 0.
		assertArrayEquals(new byte[] { 0 }, Util.accessRecord(true, null, "sms"));
		assertTrue(Connection.delivered.isEmpty());
		assertSame(screen, Display.getDisplay(midlet).getCurrent());
	}

	@Test
	public void fourDeliveredMessagesOpenTheMenu() throws Exception {
		payToMenu();
		List<String[]> sent = Connection.delivered;
		assertEquals(4, sent.size());
		for (int i = 0; i < 4; i++) {
			assertTrue(sent.get(i)[0].startsWith("sms://"));
			// Each payload ends with its message number, 1 to 4.
			assertTrue(sent.get(i)[1].endsWith("" + (i + 1)));
		}
		assertArrayEquals(new byte[] { 4 }, Util.accessRecord(true, null, "sms"));
		// a paid game goes from the title straight to the menu, with no message
		MainScreen again = new MainScreen(midlet);
		again.keyPressed(code(Canvas.FIRE));
		again.paint(buffer.getGraphics());
		assertEquals(GameScreen.GS_MENU, again.getState());
		assertEquals(4, sent.size());
	}

	@Test
	public void cancelAtTheNoticeSendsNothing() throws Exception {
		Connection.setDeliver(true);
		action(Canvas.FIRE);
		answerNotice(SOFT_RIGHT);
		waitForState(GameScreen.GS_LOGO);
		assertTrue(Connection.delivered.isEmpty());
		assertEquals(0, screen.smsCount);
	}

	@Test
	public void aStopAfterTwoMessagesResumesAtTheThird() throws Exception {
		Connection.setDeliver(true);
		action(Canvas.FIRE);
		confirmDelivered(1);
		confirmDelivered(2);
		// Cancelling the third notice keeps the two messages already sent.
		answerNotice(SOFT_RIGHT);
		waitForState(GameScreen.GS_LOGO);
		assertEquals(2, screen.smsCount);
		action(Canvas.FIRE);
		// delivered counts across the run, so messages 3 and 4 are its third and fourth entries.
		confirmDelivered(3);
		confirmDelivered(4);
		waitForState(GameScreen.GS_MENU);
		assertEquals("sms stops at 4", 4, Connection.delivered.size());
		assertTrue(Connection.delivered.get(2)[1].endsWith("3"));
	}
}
