/*
 * Starts the game once: the first startApp builds the main screen, shows it and starts its thread,
 * and later calls leave it alone; quit ends the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
	MainScreen screen=null;
	
	protected void startApp() {
		if(screen==null){
			screen=new MainScreen(this);
			Display.getDisplay(this).setCurrent(screen);
			screen.startThread();
		}
	}
	
	protected void pauseApp() {
	}
	
	protected void destroyApp(boolean unconditional) {
	}
	
	public void quit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
