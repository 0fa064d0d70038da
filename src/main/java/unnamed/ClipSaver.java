/*
 * Saves a Graphics object's clip rectangle when constructed, so callers can narrow the clip many
 * times and then put the saved one back.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ClipSaver
{
	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;
	private Graphics graphics;

	public ClipSaver(Graphics g)
	{
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipWidth = g.getClipWidth();
		clipHeight = g.getClipHeight();
		graphics = g;
	}

	public final void clipTo(int x, int y, int width, int height)
	{
		// Restoring first makes each call intersect with the saved clip, not with the previous
		// narrowed one.
		restore();
		graphics.clipRect(x, y, width, height);
	}

	public final void restore()
	{
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
