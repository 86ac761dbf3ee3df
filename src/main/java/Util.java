/*
 * Holds state shared across the game: the frame counter, the options and the player record as
 * static arrays that the screens read and write, the fixed texts, and helpers for images, drawing,
 * line splitting and stores of one record each.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class Util {
	public static int frameCounter=0;
	//[0]音效 0开 1关，[1]难度 0到2
	public static byte[] options=new byte[2];
	//0船型 1导弹型 2耐久 3装甲 4金钱 5-9海域1-5已通过 10通关标记
	public static int[] playerData=new int[11];
	
	public static final String[] menuItems=new String[]{
		"开始游戏",
		"继续游戏",
		"游戏设置",
		"游戏帮助",
		"退出游戏"
	};
	
	public static final String[][] helpPages=new String[][]{
		{
			"你是一名年轻的船长，",
			"从母港出发，驾驶战舰",
			"闯过五片海域，击沉",
			"所有敌舰，成为大海",
			"的霸主。"
		},
		{
			"新的开始有2400金钱。",
			"先在母港的船厂买船，",
			"再到军火商买导弹，",
			"有船有弹才能出海。",
			"海域1到3一开始就能去，",
			"通过这三片海域后开放",
			"海域4，通过海域4后",
			"开放海域5。击沉敌舰",
			"得到金钱；被击中时",
			"扣除伤害减去装甲的",
			"耐久，耐久为0即失败，",
			"回修理厂修好再战。",
			"通过海域5即通关。",
			"难度越高，敌舰越多",
			"越强。"
		},
		{
			"菜单：上下或左右键",
			"选择，确定键进入。",
			"地图：左右键选择海域",
			"或商店，左软键或确定",
			"键确定，右软键返回。",
			"战斗：左右键移动战舰，",
			"确定键发射导弹，",
			"软键暂停。"
		},
		{
			"如有问题，请与",
			"游戏提供商的客服",
			"联系。",
			"感谢您的支持！"
		}
	};
	
	//各商店的文字：[shopChoice-1][k] 0问候 1成交 2钱不够 3已拥有或已满 4,5其他拒绝 6说明
	private static final String[][] shopTexts=new String[][]{
		{
			"船坏了就来我这里修吧。",
			"修好了，一路顺风！",
			"钱不够，修不了。",
			"你的船完好无损。",
			"钱不够，只修了一部分。",
			"你还没有船呢。",
			"每10点耐久收费200，下面是当前与最大耐久。"
		},
		{
			"新式导弹，要来一枚吗？",
			"导弹装好了！",
			"钱不够啊，朋友。",
			"你已经装着这种导弹了。",
			"你的船太小，装不下它。",
			"你还没有船呢。"
		},
		{
			"加固装甲，少受伤害。",
			"装甲加好了！",
			"钱不够，加不了。",
			"装甲已经满了。",
			"你还没有船呢。",
			"先去买导弹吧。",
			"每级装甲500，每级抵挡1点伤害。"
		},
		{
			"好船出售，看看吧！",
			"新船归你了！",
			"钱不够买这条船。",
			"你已经有这条船了。"
		}
	};
	
	/**
	 * Any index not listed gives an empty string.
	 */
	public static String getText(int index){
		switch(index){
			case 11:return "按任意键开始";
			case 17:return "音效";
			case 25:return "开";
			case 26:return "关";
			case 27:return "难度";
			case 28:return "简单";
			case 29:return "普通";
			case 30:return "困难";
		}
		return "";
	}
	
	public static String getShopText(int shopChoice,int k){
		// shopChoice counts from 1, so 1 picks the repair texts and 4 the ship shop's; a k beyond
		// a row's length throws.
		return shopTexts[shopChoice-1][k];
	}
	
	/**
	 * Cuts by character count, not by width: 10 characters with maxChars 4 give lines of 4, 4 and
	 * 2, and an empty text gives an empty array.
	 */
	public static String[] splitLines(String text,int maxChars){
		Vector v=new Vector();
		for(int i=0;i<text.length();i+=maxChars){
			v.addElement(text.substring(i,Math.min(i+maxChars,text.length())));
		}
		String[] result=new String[v.size()];
		v.copyInto(result);
		return result;
	}
	
	/**
	 * A missing or unreadable image gives null instead of an exception.
	 */
	public static Image loadImage(String name){
		try{
			return Image.createImage(name);
		}catch(Exception e){
			return null;
		}
	}
	
	public static void clearScreen(Graphics g,int colour){
		// The clip is reset to the full 240x320 screen first, so an earlier clip cannot limit the
		// fill.
		g.setClip(0,0,240,320);
		g.setColor(colour);
		g.fillRect(0,0,240,320);
	}
	
	/**
	 * The outline comes from stamping the text one pixel left, right, up and down, and the text
	 * itself goes on top.
	 */
	public static void drawOutlinedString(Graphics g,String s,int x,int y,int colour,int outlineColour,int anchor){
		g.setColor(outlineColour);
		g.drawString(s,x-1,y,anchor);
		g.drawString(s,x+1,y,anchor);
		g.drawString(s,x,y-1,anchor);
		g.drawString(s,x,y+1,anchor);
		g.setColor(colour);
		g.drawString(s,x,y,anchor);
	}
	
	/**
	 * read: returns the record of the named store, or null when there is none.
	 * write: replaces that record with data.
	 */
	public static byte[] accessRecord(boolean read,byte[] data,String name){
		RecordStore rs=null;
		try{
			// Only a write may create the store; a read of a missing store throws and ends in
			// null.
			rs=RecordStore.openRecordStore(name,!read);
			if(read){
				// Only record 1 is ever used.
				return rs.getNumRecords()>0?rs.getRecord(1):null;
			}
			// A write also returns null, and storage errors are swallowed.
			if(rs.getNumRecords()>0){
				rs.setRecord(1,data,0,data.length);
			}else{
				rs.addRecord(data,0,data.length);
			}
		}catch(Exception e){
		}finally{
			try{
				// Closing in finally releases the store after the early return as well as after a
				// failure.
				if(rs!=null) rs.closeRecordStore();
			}catch(Exception e){}
		}
		return null;
	}
}
