/*
 * Shows a full-screen charge notice, blocks the caller until the player answers, then sends one
 * text message numbered by index and shows the previous screen again. send and keyPressed share
 * answer through this object's monitor: keyPressed sets it and wakes the waiting send.
 */
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * 短信计费：先显示资费提示画面，玩家确认后发送第index条短信。
 */
public class SmsSender extends Canvas {
	private static final String NUMBER="10660000";
	private static final String TEXT="HH";
	
	private MIDlet midlet;
	private Image notice;
	//0等待玩家 1确认 2取消
	private byte answer=0;
	
	public SmsSender(MIDlet midlet,String notice){
		this.midlet=midlet;
		this.notice=Util.loadImage(notice);
		setFullScreenMode(true);
	}
	
	/**
	 * Must not run on the event thread, because it waits for a key press that arrives there. It
	 * returns true only when the message went out; a cancel or any exception gives false, and the
	 * earlier screen is restored in every case.
	 */
	public boolean send(int index,boolean ask){
		Display display=Display.getDisplay(midlet);
		Displayable back=display.getCurrent();
		try{
			if(ask){
				// Reset before the notice is shown, so an answer from an earlier call cannot end
				// this wait.
				answer=0;
				display.setCurrent(this);
				synchronized(this){
					while(answer==0) wait();
				}
				if(answer==2) return false;
			}
			MessageConnection conn=(MessageConnection)Connector.open("sms://"+NUMBER);
			try{
				TextMessage msg=(TextMessage)conn.newMessage(MessageConnection.TEXT_MESSAGE);
				// The payload is TEXT followed by the index, so index 3 ends in "3".
				msg.setPayloadText(TEXT+index);
				conn.send(msg);
			}finally{
				conn.close();
			}
			return true;
		}catch(Exception e){
			return false;
		}finally{
			display.setCurrent(back);
		}
	}
	
	protected void paint(Graphics g) {
		Util.clearScreen(g,0);
		if(notice!=null) g.drawImage(notice,120,160,Graphics.VCENTER|Graphics.HCENTER);
		g.setColor(0xffffff);
		g.drawString("确定",0,getHeight()-2,Graphics.BOTTOM|Graphics.LEFT);
		g.drawString("取消",240,getHeight()-2,Graphics.BOTTOM|Graphics.RIGHT);
	}
	
	protected synchronized void keyPressed(int key) {
		// The left soft key or FIRE confirms and the right soft key cancels; -7 is tested first so
		// it never counts as FIRE. Any other key leaves answer at 0, so the wait goes on.
		if(key==-6 || (key!=-7 && getGameAction(key)==FIRE)){
			answer=1;
		}else if(key==-7){
			answer=2;
		}
		notifyAll();
	}
}
