/*
 * Checks the map: which area slots the cursor can reach as areas are cleared, the warning and the
 * reset to the home port when the player has no ship and missile, and the home port's path through
 * the shop choice, the confirm dialog, the shop and back out to the menu, which leaves a player
 * record in storage.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MapTest extends PhoneTestCase {

	@Test
	public void slotsOpenWithProgress() throws Exception {
		// Ship 0, missile 0, 50 durability, 30 money, and areas 1 and 2 cleared; index 7 is area
		// 3.
		continueToMap(new int[] { 0, 0, 50, 0, 30, 1, 1, 0, 0, 0, 0 });
		action(Canvas.LEFT);
		assertEquals("areas 1 to 3 at first", 3, GameScreen.slotIndex);
		action(Canvas.RIGHT);
		assertEquals(0, GameScreen.slotIndex);
		// Clearing area 3 makes slot 4 reachable, wrapping left from slot 0.
		Util.playerData[7] = 1;
		action(Canvas.LEFT);
		assertEquals("area 4 once 1 to 3 are cleared", 4, GameScreen.slotIndex);
		Util.playerData[8] = 1;
		action(Canvas.RIGHT);
		assertEquals("area 5 once area 4 is cleared", 5, GameScreen.slotIndex);
		action(Canvas.RIGHT);
		assertEquals(0, GameScreen.slotIndex);
		Util.playerData[9] = 1;
		action(Canvas.LEFT);
		// FIRE on a cleared area 5 still starts a battle, which the following frame builds.
		action(Canvas.FIRE);
		frame();
		assertEquals("area 5 has no shops, even when cleared", GameScreen.GS_MAIN, screen.getState());
	}

	@Test
	public void anAreaWithoutShipAndMissileShowsTheWarning() throws Exception {
		// A new game has a ship of -1 and no missile.
		newGameToMap();
		action(Canvas.RIGHT);
		assertEquals(1, GameScreen.slotIndex);
		action(Canvas.FIRE);
		assertEquals(GameScreen.GS_SELECT, screen.getState());
		assertEquals(0, GameScreen.slotIndex);
		assertEquals(39, screen.warningTimer);
	}

	@Test
	public void aDestinationIsChosenAndConfirmed() throws Exception {
		newGameToMap();
		action(Canvas.FIRE);
		assertEquals(1, screen.subState);
		// Four LEFT presses take the choice from 4 down to 1, the repair shop.
		assertEquals("the home port opens on the ship shop", 4, screen.shopChoice);
		action(Canvas.LEFT);
		action(Canvas.LEFT);
		action(Canvas.LEFT);
		action(Canvas.LEFT);
		assertEquals("the home port has no stage", 1, screen.shopChoice);
		action(Canvas.FIRE);
		assertEquals(2, screen.subState);
		action(Canvas.RIGHT);
		action(Canvas.FIRE);
		assertEquals("no in the dialog goes back", 1, screen.subState);
		action(Canvas.FIRE);
		action(Canvas.FIRE);
		// Yes in the dialog opens the repair shop, state 13.
		assertEquals(13, screen.getState());
		key(SOFT_RIGHT);
		assertEquals(GameScreen.GS_SELECT, screen.getState());
		assertEquals(1, screen.subState);
		key(SOFT_RIGHT);
		assertEquals(0, screen.subState);
		key(SOFT_RIGHT);
		assertEquals(GameScreen.GS_MENU, screen.getState());
		// Backing out to the menu has left a saved player record.
		assertTrue(Util.accessRecord(true, null, "player") != null);
	}
}
