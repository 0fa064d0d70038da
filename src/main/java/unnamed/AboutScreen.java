package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import com.selrarel.alarmgames.GameView;

/**
 * About screen displaying the application description text
 * over a static background image.
 * <p>
 * Uses a {@link Menu} for the Back button.
 */
public final class AboutScreen extends BaseScreen {

	/** Wrapped description lines drawn in the main text area. */
	private Vector lines;

	/** Debounce key-state cache. */
	private int previousKeys;

	/** Menu containing the Back button. */
	private Menu menu;

	/**
	 * Creates the about screen.
	 *
	 * @param manager the screen stack owner
	 */
	public AboutScreen(final ScreenManager manager) {
		super(manager);
	}

	/**
	 * Initialises the menu, background image, and pre-wrapped about lines.
	 */
	public final void loadAssets() {
		final GameView display = this.getCanvas();
		display.setBackgroundColor(0x00, 0x00, 0x00);

		try {
			display.setSplashImage(
				Image.createImage(SkinAssets.graphicPath("5CAboutBg.png")));
		} catch (final IOException e) {
			e.printStackTrace();
		}

		this.menu = new Menu(display.getHeight(), display.getWidth());
		this.menu.addItem(new MenuButton(this, Strings.getText("MENU_BACK")));

		final Font text = Fonts.getSmallFont();
		this.lines = Point.wrapText(
			Strings.getText("ABOUT_LINE_A"),
			text.charWidth('x'),
			this.getCanvas().getWidth() - 20
		);
	}

	/**
	 * Handles input and advances the menu animation.
	 *
	 * @param delta time elapsed since the last update, in milliseconds
	 */
	public final void update(final long delta) {
		// Fire acts when the key is released, not when it is pressed, so a press carried over from
		// the last screen is not taken as a new choice.
		final int keys = this.getCanvas().getKeyStates();

		// Fire was released since the last update.
		final boolean fireReleased = ((keys & GameCanvas.FIRE_PRESSED) == 0) && ((this.previousKeys & GameCanvas.FIRE_PRESSED) != 0);

		if (fireReleased && this.menu != null && !this.getNavigator().isTransitioning()) {
			this.menu.getSelected().activate();
		}

		if (this.menu != null) {
			this.menu.setKeyState(keys);
			this.menu.update(delta);
		}

		this.previousKeys = keys;
	}

	/**
	 * Draws the menu, then overlays the about text.
	 *
	 * @param graphics the appropriate {@code Graphics} object
	 */
	public final void render(final Graphics graphics) {
		if (this.menu != null) {
			this.menu.paint(graphics);
		}

		final Font text = Fonts.getSmallFont();
		graphics.setFont(text);

		final String lineB = Strings.getText("ABOUT_LINE_B");
		final String lineC = Strings.getText("ABOUT_LINE_C");
		final int spacing = text.getHeight();

		// Text starts two lines above the vertical centre.
		int textY = this.getCanvas().getHeight() / 2 - (spacing << 1);

		// Draw each wrapped line centred on screen.
		for (int i = 0; i < this.lines.size(); i++) {
			final String textLine = (String) this.lines.elementAt(i);
			final int textX = this.getCanvas().getWidth() / 2 - text.stringWidth(textLine) / 2;
			drawShadowedText(graphics, textLine, textX, textY);
			textY = textY + spacing;
		}

		// Draw the final two lines (B and C row).
		final int lineBX = this.getCanvas().getWidth() / 2 - text.stringWidth(lineB) / 2;
		// One blank line is left between the wrapped text and the B and C lines.
		textY = textY + spacing;
		drawShadowedText(graphics, lineB, lineBX, textY);

		final int lineCX = this.getCanvas().getWidth() / 2 - text.stringWidth(lineC) / 2;
		textY = textY + spacing;
		drawShadowedText(graphics, lineC, lineCX, textY);
	}

	/**
	 * Draws white text with a black drop shadow at the given position.
	 * <p>
	 * The shadow is drawn first at offset (+1, +1), then the white text
	 * is drawn on top.
	 *
	 * @param pg     the {@code Graphics} context
	 * @param string the text to draw
	 * @param x      left x coordinate
	 * @param y      top y coordinate
	 */
	private static void drawShadowedText(final Graphics pg, final String string, final int x, final int y) {
		// Draw the black drop-shadow one pixel down-right.
		pg.setColor(0x000000);
		pg.drawString(string, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);

		// Draw the white text on top.
		pg.setColor(0xffffff);
		pg.drawString(string, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Forwards pointer press to the menu.
	 *
	 * @param x pointer x coordinate
	 * @param y pointer y coordinate
	 */
	public final void pointerPressed(final int x, final int y) {
		if (this.menu != null) {
			this.menu.onPointer(x, y);
		}
		super.pointerPressed(x, y);
	}

	/**
	 * Forwards pointer release to the base screen.
	 *
	 * @param x pointer x coordinate
	 * @param y pointer y coordinate
	 */
	public final void pointerReleased(final int x, final int y) {
		super.pointerReleased(x, y);
	}

	/**
	 * Forwards pointer drag to the base screen.
	 *
	 * @param x pointer x coordinate
	 * @param y pointer y coordinate
	 */
	public final void pointerDragged(final int x, final int y) {
		super.pointerDragged(x, y);
	}

	/** Releases menu resources. */
	public final void releaseResources() {
		if (this.menu != null) {
			this.menu.dispose();
			this.menu = null;
		}
	}
}
