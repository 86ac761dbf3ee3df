/**
 * Fixed stats per ship type: speed, missiles in flight, half-width, height, full durability.
 */
public class ShipData {
	//每种船型一行：0航速(像素/帧) 1同时在飞的导弹数 2半宽 3高 4满耐久
	public static final int[][] stats=new int[][]{
		{3,2,18,33,50},
		{6,4,19,35,100},
		{4,5,18,42,250},
		{3,6,19,38,400}
	};
}
