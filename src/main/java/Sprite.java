/*
 * Draws one frame of a horizontal strip by clipping to that frame's cell and shifting the whole
 * strip left, then restores the caller's clip. The animated draws pick the frame from the shared
 * Util.frameCounter.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 帧动画：所有帧横向排列在一张图片里，每帧宽度相同。
 */
public class Sprite {
	Image image;
	public int frameCount;
	int frameWidth;
	int refX;
	int refY;
	
	public Sprite(String name,int frames,int refX,int refY){
		image=Util.loadImage(name);
		frameCount=frames;
		frameWidth=image.getWidth()/frames;
		this.refX=refX;
		this.refY=refY;
	}
	
	//画第frame帧，参考点(refX,refY)落在(x,y)
	public void drawFrame(int frame,Graphics g,int x,int y){
		int cx=g.getClipX(),cy=g.getClipY(),cw=g.getClipWidth(),ch=g.getClipHeight();
		g.clipRect(x-refX,y-refY,frameWidth,image.getHeight());
		// For frame 1 of 18-pixel frames, the strip shifts 18 pixels left, so only that frame
		// falls inside the clip.
		g.drawImage(image,x-refX-frame*frameWidth,y-refY,Graphics.TOP|Graphics.LEFT);
		g.setClip(cx,cy,cw,ch);
	}
	
	public void drawAnimation(Graphics g,int x,int y){
		drawAnimationAt(g,x,y,1);
	}
	
	//每n帧换一个画面
	public void drawAnimationAt(Graphics g,int x,int y,int n){
		// With n 4 and 2 frames, a counter of 9 gives 9/4%2 = 0, so the frame changes every 4
		// counts.
		drawFrame(Util.frameCounter/n%frameCount,g,x,y);
	}
}
