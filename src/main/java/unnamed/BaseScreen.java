package unnamed;

import com.selrarel.alarmgames.AlarmGame;
import com.selrarel.alarmgames.GameView;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every screen: holds the navigator and canvas, draws a title bottom-left and a subtitle
 * bottom-right, and gives default input handling.
 */
public class BaseScreen
{

	private ScreenManager navigator;
	private GameView canvas;
	private boolean paused;
	private String title, subtitle;
	private boolean backEnabled;
	private TextRenderer font;
	private TextRenderer highlightFont;

	public BaseScreen(ScreenManager navigator)
	{
		this.navigator = navigator;
		backEnabled = true;
		font = (AlarmGame.largeScreen ? Fonts.getLargeText() : Fonts.getSmallText());
		highlightFont = (AlarmGame.largeScreen ? Fonts.getLargeTextAlt() : Fonts.getSmallTextAlt());
	}

	/** Disable back button */
	protected final void disableBack(boolean sound)
	{
		backEnabled = false;
	}

	/** Set title text */
	protected final void setTitle(String text)
	{
		this.title = text;
	}

	/** Set subtitle text */
	protected final void setSubtitle(String text)
	{
		this.subtitle = text;
	}

	/** Set canvas reference */
	public final void setCanvas(GameView canvas)
	{
		this.canvas = canvas;
	}

	/** Get canvas reference */
	public final GameView getCanvas()
	{
		return canvas;
	}

	/** Get navigator reference */
	public final ScreenManager getNavigator()
	{
		return navigator;
	}

	/** Set paused */
	public void setPaused(boolean paused)
	{
		this.paused = paused;
	}

	/** Check if paused */
	public final boolean isPaused()
	{
		return paused;
	}

	/** Set whether fire acts as the back key */
	public void setActive(boolean active)
	{
		backEnabled = active;
	}

	/** Check whether fire acts as the back key */
	public final boolean isActive()
	{
		return backEnabled;
	}

	/** Draw title and subtitle */
	protected final void paintLabels(Graphics g)
	{
		// Both labels sit on the bottom line; the highlight copy is drawn 1 px offset as a shadow.
		int bottom = this.canvas.getHeight() - font.lineHeight;

		if (title != null && title.length() > 0)
		{
			int r = 5;
			highlightFont.drawText(g, title, r, bottom + 1, 0, Graphics.LEFT | Graphics.TOP);
			font.drawText(g, title, r - 1, bottom, 0, Graphics.LEFT | Graphics.TOP);
		}
		if (subtitle != null && subtitle.length() > 0)
		{
			// The subtitle is right-aligned 4 px from the canvas edge, the same spot the pointer
			// hit test uses.
			int x = this.canvas.getWidth() - font.getTextWidth(subtitle) - 4;
			highlightFont.drawText(g, subtitle, x + 1, bottom + 1, 0, Graphics.LEFT | Graphics.TOP);
			font.drawText(g, subtitle, x, bottom, 0, Graphics.LEFT | Graphics.TOP);
		}
	}

	/** Callback for paint */
	public void render(Graphics g)
	{
	}

	public void update(long delta)
	{
	}

	public void loadAssets()
	{
	}

	public void releaseResources()
	{
	}

	/** This is the back event */
	protected void onBack()
	{
	}

	/** Triggered by a subtitle tap or its key */
	protected void onSubtitleTap()
	{
	}

	public void keyPressed(int keyCode)
	{
		int action = PlatformKeys.getInstance().mapKeyCode(keyCode);
		// Action -201 always goes back; 225 goes back only while back is enabled.
		if (action == -201 || (backEnabled && action == 225))
		{
			onBack();
		}
		else if (action == -202)
		{
			onSubtitleTap();
		}
		else if (action >= 200 && action <= 209)
		{
			handleDigitKey(keyCode);
		}

		return;
	}

	public void keyReleased(int keyCode)
	{
		// Do nothing
		return;
	}

	public void pointerPressed(int x, int y)
	{
		// Do nothing
		return;
	}

	public void pointerDragged(int x, int y)
	{
		// Do nothing
		return;
	}

	/** Called when tap / click is released.
	 * @param x
	 * @param y
	 */
	public void pointerReleased(int x, int y)
	{
		pointerClicked(x, y);

		// Hit boxes are padding * 2 taller than a line; e.g. lineHeight 12 gives a 22 px box at
		// the bottom edge.
		int padding = 5;

		// A tap on the title calls onBack even when back is disabled. Tapping needs the canvas to
		// be set.
		if (title != null)
		{
			int w = font.getTextWidth(title);
			int h = font.lineHeight + padding * 2;
			if (Point.isInRect(x, y, 0, canvas.getHeight() - h, w, h))
			{
				onBack();
			}
		}

		if (subtitle != null)
		{
			int w = font.getTextWidth(subtitle);
			int h = font.lineHeight + padding * 2;
			// Matches the subtitle position drawn by paintLabels.
			if (Point.isInRect(x, y, canvas.getWidth() - w - 4, canvas.getHeight() - h, w, h))
			{
				onSubtitleTap();
			}
		}
	}

	/** Digit keys 0-9, as their key codes */
	public void handleDigitKey(int keyCode)
	{
	}

	/** Called when tap / click is released, before the labels are tested */
	public void pointerClicked(int x, int y)
	{
	}

	public BaseScreen()
	{
	}
}
