/*
 * Vertical list of MenuItem entries stacked against the bottom of a height-by-width area. Each
 * frame the caller passes the key bit mask to setKeyState and then calls update, which turns new
 * presses into single steps and held keys into auto-repeat, and animates a small bounce on the
 * selected row. onPointer selects a row on the first tap and activates it on the second.
 */
package unnamed;

import com.selrarel.alarmgames.AlarmGame;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class Menu
{

	/**
	 * Auto-repeat interval in ms: reset to 350 on release, shrinking by 35 per repeat down to a
	 * floor of 250.
	 */
	private long repeatDelay;
	private long elapsed;
	/**
	 * Vertical offset of the selected row in pixels; scrollVelocity below is in 1/1024 pixel
	 * units, and moveSelection zeroes both.
	 */
	private int scrollOffset;
	private int scrollVelocity;
	private int itemSpacing;
	private Vector items;
	private int selected;
	private final int height;
	private final int width;
	private int keys;
	private int prevKeys;
	private final TextRenderer normalFont;
	private final TextRenderer highlightFont;

	public final void setKeyState(int keys)
	{
		// Call once per frame before update; a second call between updates overwrites prevKeys and
		// hides a new press.
		prevKeys = this.keys;
		this.keys = keys;
	}

	public Menu(int height, int width)
	{
		this(height, width, (AlarmGame.largeScreen ? Fonts.getLargeText() : Fonts.getSmallText()),
				 (AlarmGame.largeScreen ? Fonts.getLargeTextAlt() : Fonts.getSmallTextAlt()));
	}

	private Menu(int height, int width, TextRenderer normalFont, TextRenderer highlightFont)
	{
		this.height = height;
		this.width = width;
		this.items = new Vector();
		selected = 0;
		repeatDelay = 350L;
		elapsed = 0L;

		this.normalFont = normalFont;
		this.highlightFont = highlightFont;

		itemSpacing = 3;
		if (AlarmGame.largeScreen)
		{
			itemSpacing = 10;
		}
	}

	private Point itemBounds(int index)
	{
		int size = items.size();
		int height = this.normalFont.lineHeight + itemSpacing;
		// Rows end 8 px above the bottom: with lineHeight 12, spacing 3, 4 items and height 200,
		// each row is 15 px, top is 200 - 60 - 8 = 132, and item 2 starts at 162.
		int top = this.height - size * height - 8;

		return new Point(8, top + index * height);
	}

	public final void paint(Graphics g)
	{
		if (items == null)
		{
			return;
		}

		for (int i = 0; i < items.size(); i++)
		{
			MenuItem item = (MenuItem)items.elementAt(i);

			Point bounds;
			int y = (bounds = itemBounds(i)).getY() + ((i == selected) ? scrollOffset : 0);

			highlightFont.drawText(g, item.getLabel(), bounds.getX() + 1, y + 1, 0, Graphics.LEFT | Graphics.TOP);
			normalFont.drawText(g, item.getLabel(), bounds.getX(), y, 0, Graphics.LEFT | Graphics.TOP);
		}
	}

	/** @param delta time delta */
	public final void update(long delta)
	{
		int action = 0;
		int release = 0;
		boolean forward = false;

		// A new press of down moves forward and of up backward; holding either key auto-repeats
		// below.
		if ((keys & GameCanvas.DOWN_PRESSED) != 0 && (prevKeys & GameCanvas.DOWN_PRESSED) == 0)
		{
			moveSelection(true);
		}
		else if ((keys & GameCanvas.UP_PRESSED) != 0 && (prevKeys & GameCanvas.UP_PRESSED) == 0)
		{
			moveSelection(false);
		}
		else if ((keys & GameCanvas.DOWN_PRESSED) != 0)
		{
			action = 1;
			forward = true;
		}
		else if ((keys & GameCanvas.UP_PRESSED) != 0)
		{
			action = 1;
			forward = false;
		}
		else if ((keys & GameCanvas.DOWN_PRESSED) == 0 && (prevKeys & GameCanvas.DOWN_PRESSED) != 0
					|| (keys & GameCanvas.UP_PRESSED) == 0 && (prevKeys & GameCanvas.UP_PRESSED) != 0)
		{
			// Reached only when neither key is held, so letting go of one key while the other is
			// down keeps the shortened repeat interval.
			release = 1;
		}

		if (action != 0)
		{
			// Repeats speed up: intervals go 350, 315, 280, then 250, where 245 is clamped.
			if ((elapsed += delta) > repeatDelay)
			{
				elapsed = 0L;
				repeatDelay -= 35L;
				if (repeatDelay < 250L)
				{
					repeatDelay = 250L;
				}
				moveSelection(forward);
			}
		}
		else if (release != 0)
		{
			repeatDelay = 350L;
			elapsed = 0L;
		}

		// With delta 20 the velocity grows 400 per frame; on the fourth frame the offset reaches
		// 1, velocity jumps to -3072, and the row rises a few pixels and then falls back again.
		scrollOffset += scrollVelocity / 1024;
		scrollVelocity += 20L * delta;

		if (scrollOffset > 0)
		{
			scrollVelocity = -3072;
		}
	}

	private final void moveSelection(boolean forward)
	{
		// Wraps at both ends and keeps stepping over disabled items; at least one item must be
		// enabled or the loop never ends.
		do
		{
			if (items == null)
			{
				break;
			}
			selected += (forward ? 1 : -1);
			scrollOffset = 0;
			scrollVelocity = 0;
			if (selected >= items.size())
			{
				selected = 0;
			}
			else if (selected < 0)
			{
				selected = items.size() - 1;
			}
		} while (!getSelected().isEnabled());
	}

	/** Selects the item at the given position and activates it if it was already selected */
	public final void onPointer(int x, int y)
	{
		MenuItem sel = getSelected();

		Point bounds;
		MenuItem item = null;

		for (int i = 0; i < items.size(); i++)
		{
			MenuItem currItem = (MenuItem)items.elementAt(i);
			// indexOf returns the first occurrence, so an item added twice is always tested at its
			// first row.
			int j = items.indexOf(currItem);
			bounds = itemBounds(j);
			Point touch = new Point(x, y);
			// The hit box spans the full menu width by one line height, so the spacing gap between
			// rows matches nothing.
			if (Point.isInRect(touch.getX(), touch.getY(), bounds.getX(), bounds.getY(), width, normalFont.lineHeight))
			{
				int index = this.selected;
				this.selected = i;
				MenuItem itemToActivate = getSelected();
				if (!itemToActivate.isEnabled())
				{
					this.selected = index;
				}
				else
				{
					item = itemToActivate;
				}
				break;
			}
		}

		// Only a tap on the row that was already selected activates it; a miss or a disabled row
		// leaves item null and nothing happens.
		if (sel == item)
		{
			item.activate();
		}
	}

	public final void addItem(MenuItem item)
	{
		if (item != null)
		{
			items.addElement(item);
		}
	}

	public final MenuItem getSelected()
	{
		return (MenuItem)items.elementAt(selected);
	}

	public final void dispose()
	{
		// After this paint and moveSelection return at once, while onPointer and getSelected fail
		// on the null list.
		items = null;
	}
}
