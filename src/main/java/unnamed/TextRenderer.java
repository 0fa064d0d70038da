/*
 * Bitmap font that draws text from a single strip image, clipping to one glyph's columns at a
 * time. The constructor reads a binary glyph table that gives each character its offset and width
 * in the strip. drawText, getCharWidth and getTextWidth apply the same spacing and kerning rules,
 * so measured widths match what is drawn. lineHeight equals the strip's height.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextRenderer
{
	/**
	 * Gap after each glyph; getTextWidth removes the one after the last glyph.
	 */
	int letterSpacing;
	/**
	 * Pixels a glyph is pulled left when the pair test on kind and flags matches.
	 */
	int kerning;
	int spaceWidth;
	int tabWidth;

	public int lineHeight;

	Image image;
	Hashtable glyphs;

	public TextRenderer()
	{
	}

	/** Paint all pixels white, keeping their alpha */
	public void whiten(int color)
	{
		int w = image.getWidth();
		int h = image.getHeight();
		int dstRgb[] = new int[w * h];

		image.getRGB(dstRgb, 0, w, 0, 0, w, h);

		for (int i = 0; i < dstRgb.length; i++)
		{
			dstRgb[i] &= ~0xFFFFFF;
			dstRgb[i] |= 0xFFFFFF;
		}

		// Every pixel keeps its alpha byte and has all colour bits set, and the field is replaced
		// by a new RGB image built with alpha.
		image = Image.createRGBImage(dstRgb, w, h, true);
	}

	public TextRenderer(Image image, String data, int multiplier, int multiplierY)
	{
		try
		{
			letterSpacing = 1;
			kerning = 2;
			spaceWidth = 6;
			tabWidth = spaceWidth * 4;

			this.image = image;

			// Resource layout: an int glyph count, then for each glyph a char, a short offset and
			// two bytes passed to Cell.
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream(data));

			int length = in.readInt();

			glyphs = new Hashtable(length);
			Cell prevCell = null;
			for (int i = 0; i < length; i++)
			{
				char c = in.readChar();
				Cell cell = new Cell(in.readShort(), in.readByte(), in.readByte());
				glyphs.put(new Character(c), cell);

				if (prevCell != null)
				{
					// Entries must come in rising offset order: a glyph's width is the next offset
					// minus its own, so offsets 0, 5 and 11 in a 16 px strip give widths 5, 6 and
					// 5.
					prevCell.length = (short)(cell.offset - prevCell.offset);
				}

				prevCell = cell;
			}
			// A count of zero leaves prevCell null, and the resulting exception is rethrown below.
			prevCell.length = (short)(this.image.getWidth() - prevCell.offset);
			in.close();

			lineHeight = this.image.getHeight();
		}
		catch (Throwable t)
		{
			// Any throwable, checked or not, passes through unchanged, so the constructor needs no
			// throws clause.
			throw rethrow(t);
		}
	}

	public int drawText(Graphics g, String text, int sx, int sy, int y, int options)
	{
		ClipSaver cs = new ClipSaver(g);
		int top = sy;
		// The anchor flags move the start point: BOTTOM and VCENTER lift it by one or half a line,
		// RIGHT and HCENTER shift it left by all or half of getTextWidth.
		if ((options & Graphics.BOTTOM) > 0)
		{
			top -= lineHeight;
		}
		else if ((options & Graphics.VCENTER) > 0)
		{
			top -= lineHeight / 2;
		}
		if ((options & Graphics.RIGHT) > 0)
		{
			sx -= getTextWidth(text);
		}
		else if ((options & Graphics.HCENTER) > 0)
		{
			sx -= getTextWidth(text) / 2;
		}

		int prevValue = 0;
		Cell prevCell = null;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);

			Cell cell;

			if ((cell = (Cell)glyphs.get(new Character(c))) != null)
			{
				int kerning = 0;
				if (cell.kind > 0 && prevCell != null && prevCell.flags == cell.kind)
				{
					kerning = this.kerning;
				}

				cs.clipTo(sx - kerning, top, cell.length, lineHeight);
				// The whole strip is drawn shifted left by the glyph's offset, so only that glyph
				// shows inside the clip at sx.
				g.drawImage(image, sx - cell.offset - kerning, top - prevValue * lineHeight, (Graphics.LEFT | Graphics.TOP));
				sx += cell.length + letterSpacing - kerning;
			}
			else if (c == ' ')
			{
				sx += spaceWidth;
			}
			else if (c == '\b')
			{
				sx += tabWidth;
			}

			// A space or an unknown character leaves prevCell null, so kerning never spans it.
			prevCell = cell;
		}

		cs.restore();

		// The returned pen x includes the letter spacing after the last glyph.
		return sx;
	}

	public int getCharWidth(char ch)
	{
		int width;

		Cell cell = null;

		if ((cell = (Cell)glyphs.get(new Character(ch))) != null)
		{
			width = cell.length + letterSpacing;
		}
		else if (ch == ' ')
		{
			width = spaceWidth;
		}
		else if (ch == '\b')
		{
			width = tabWidth;
		}
		else
		{
			// Characters with no glyph other than space and \b take no width, matching drawText,
			// which skips them.
			width = 0;
		}

		return width;
	}

	/** Sums width of all characters, deducting letterSpacing at the end */
	public int getTextWidth(String text)
	{
		int totalWidth = 0;
		Cell prevCell = null;
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);

			totalWidth += getCharWidth(ch);

			// Deduct the kerning drawText pulls this glyph left by.
			Cell cell = (Cell)glyphs.get(new Character(ch));
			if (cell != null && cell.kind > 0 && prevCell != null && prevCell.flags == cell.kind)
			{
				totalWidth -= kerning;
			}
			prevCell = cell;
		}

		// Deduct trailing letterSpacing
		totalWidth -= letterSpacing;

		// Two unkerned glyphs 5 and 6 wide give 6 + 7 - 1 = 12; an empty string gives -1.
		return totalWidth;
	}

	/** Rethrows the given throwable unchanged without declaring it */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The declared return type only lets callers write throw rethrow(t).
		throw (T)thrown;
	}
}
