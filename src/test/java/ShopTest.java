/*
 * Checks the four home-port shops: the ship shop sells once and refuses a repeat, the missile shop
 * refuses without a ship, the armour shop buys only the levels that can be paid, and the repair
 * shop mends in full or in part.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShopTest extends PhoneTestCase {

	@Test
	public void shipShopSellsAShipAndRefusesTheSameShip() throws Exception {
		newGameToMap();
		openShop(4);
		assertEquals(8, screen.getState());
		buy();
		assertEquals(0, Util.playerData[0]);
		assertEquals(50, Util.playerData[2]);
		// A new game starts with 24 money, shown as 2400, and the first ship costs 20.
		assertEquals(4, Util.playerData[4]);
		action(javax.microedition.lcdui.Canvas.FIRE);
		assertTrue("already owned", screen.confirmed);
		assertEquals(4, Util.playerData[4]);
	}

	@Test
	public void missileShopSellsAMissileAndRefusesWithoutAShip() throws Exception {
		newGameToMap();
		openShop(2);
		assertEquals(16, screen.getState());
		buy();
		assertTrue("no ship to fit it on", screen.partial);
		assertEquals(-1, Util.playerData[1]);
		// The refusal charges nothing: the money stays 24 and the missile stays -1.
		assertEquals(24, Util.playerData[4]);
		Util.playerData[0] = 0;
		buy();
		assertEquals(0, Util.playerData[1]);
		// Missile 0 costs 3.
		assertEquals(21, Util.playerData[4]);
	}

	@Test
	public void armorShopFillsTheArmorAndRefusesWhatCannotBePaid() throws Exception {
		// Ship 2, missile 0, 250 durability, armour 1, 14 money, and area 1 cleared.
		continueToMap(new int[] { 2, 0, 250, 1, 14, 1, 0, 0, 0, 0, 0 });
		openShop(3);
		assertEquals(15, screen.getState());
		buy();
		assertEquals("(4-1)*5 costs 15", 14, Util.playerData[4]);
		assertEquals(1, Util.playerData[3]);
		Util.playerData[4] = 15;
		// Levels 2 to 4 cost 5 each, so 15 money reaches armour 4 and spends it all.
		buy();
		assertEquals(4, Util.playerData[3]);
		assertEquals(0, Util.playerData[4]);
		key(SOFT_RIGHT);
		assertEquals(GameScreen.GS_SELECT, screen.getState());
	}

	@Test
	public void repairShopMendsInFullOrInPart() throws Exception {
		continueToMap(new int[] { 0, 0, 20, 0, 3, 1, 0, 0, 0, 0, 0 });
		openShop(1);
		assertEquals(13, screen.getState());
		buy();
		assertTrue(screen.partial);
		// A repair costs 2 money per 10 points, so 3 money buys only 10 points and leaves 1.
		assertEquals("3 money buys 10 points", 30, Util.playerData[2]);
		assertEquals(1, Util.playerData[4]);
		Util.playerData[4] = 10;
		buy();
		// The remaining 20 points cost 4 of the 10 money.
		assertEquals(50, Util.playerData[2]);
		assertEquals(6, Util.playerData[4]);
		action(javax.microedition.lcdui.Canvas.FIRE);
		assertTrue("nothing to mend", screen.confirmed);
	}
}
