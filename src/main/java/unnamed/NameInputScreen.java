package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import com.selrarel.alarmgames.GameSettings;
import com.selrarel.alarmgames.GameView;

/**
 * Player name input screen.
 * <p>
 * The user navigates with the d-pad and a virtual keyboard
 * built of letter glyphs.
 */
public final class NameInputScreen extends BaseScreen {

	/** Maximum number of letters allowed in the player name. */
	private static final int MAX_NAME_LENGTH = 8;

	/** Letters available on the virtual keyboard (last two are Del and Space). */
	private static final String KEY_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ-+";

	/** Number of columns per row in the virtual keyboard. */
	private static final int KEYS_PER_ROW = 7;

	/**
	 * The highlight grid is KEYS_PER_ROW columns (0..6) by totalRows rows (0..3), one key each.
	 */
	private int hiliteRow = 0;
	private int hiliteCol = 0;
	/**
	 * Set by render() from the highlighted cell, or by a pointer hit; applyLetterKey() reads it, so
	 * Fire acts on the key painted last.
	 */
	private int selectedKeyIndex;

	private StringBuffer nameBuffer;

	// Pre-calculated layout values.
	private int keyCellSize;
	private int totalRows;

	private boolean cursorVisible = true;
	private long cursorBlinkTimer = 0L;

	/**
	 * Key states from the previous update, kept so a held key counts only on the frame it goes
	 * down.
	 */
	private int lastInput;

	/**
	 * Creates the name input screen.
	 *
	 * @param manager the screen stack owner
	 */
	public NameInputScreen(final ScreenManager manager) {
		super(manager);
		this.cursorBlinkTimer = 0L;
		this.setPaused(false);
		// Fire types a letter here, so it must not act as the Continue key.
		this.disableBack(false);
	}

	/**
	 * Initialises the screen state on entry.
	 */
	public final void loadAssets() {
		final GameView display = this.getCanvas();

		display.setBackgroundColor(0, 0, 0);
		try {
			display.setSplashImage(Image.createImage(SkinAssets.graphicPath("5SettingsBg.png")));
		} catch (final IOException e) {
			e.printStackTrace();
		}

		final GameSettings state = GameSettings.getInstance();
		// The stored name is taken as it is, so a longer name than MAX_NAME_LENGTH can be shown,
		// but no letters are added until it is shortened.
		this.nameBuffer = new StringBuffer(state.getPlayerName());

		// Calculate keyboard cell size to fit 7 columns across the screen width.
		final int textSize = Fonts.getSmallText().getCharWidth('0');
		// For example, a 176-pixel-wide screen gives 176 / 7 = 25 pixels per cell.
		this.keyCellSize = display.getWidth() / KEYS_PER_ROW;

		if (this.keyCellSize < textSize) {
			this.keyCellSize = textSize;
		}

		// With 28 keys and 7 per row this is ceil(4.0) = 4 rows, numbered 0 to 3.
		this.totalRows = (int) Math.ceil((double) KEY_LETTERS.length() / (double) KEYS_PER_ROW);
	}

	/**
	 * Handles a letter key press, appending or deleting characters as appropriate.
	 * <p>
	 * Special keys: {@code '-'} deletes the last character, {@code '+'} adds a space,
	 * any other character is appended if the name has not reached the maximum length.
	 */
	private final void applyLetterKey() {
		// Max length is 8, so the name length is 0 to 8 after any call.
		final int length = this.nameBuffer.length();
		final char key = KEY_LETTERS.charAt(this.selectedKeyIndex);

		// The Del key on an empty name falls through every branch and does nothing, because the
		// last branch rejects '-'.
		if (key == '-' && length > 0) {
			// Delete key: remove last character.
			this.nameBuffer.deleteCharAt(length - 1);

		} else if (key == '+' && length < MAX_NAME_LENGTH) {
			// Space key: append a space.
			this.nameBuffer.append(' ');

		} else if (length < MAX_NAME_LENGTH && key != '-') {
			// Regular letter: append if within name length limit.
			this.nameBuffer.append(key);
		}
	}

	/**
	 * Advances the screen logic.
	 *
	 * @param delta time that has elapsed since the last update, in milliseconds
	 */
	public final void update(final long delta) {
		final GameView display = this.getCanvas();
		final int keys = display.getKeyStates();

		// Blink the text cursor every 325 ms.
		this.cursorBlinkTimer = this.cursorBlinkTimer + delta;

		// The timer is reset to zero, not reduced, so leftover time above 325 ms is dropped and
		// the blink rate depends on frame length.
		if (this.cursorBlinkTimer > 325L) {
			this.cursorBlinkTimer = 0L;
			this.cursorVisible = !this.cursorVisible;
		}

		// Only react to keys that have just been pressed.
		final boolean keyEnter   = ((keys & GameCanvas.FIRE_PRESSED) != 0) && ((this.lastInput & GameCanvas.FIRE_PRESSED) == 0);
		final boolean keyRight   = ((keys & GameCanvas.RIGHT_PRESSED) != 0) && ((this.lastInput & GameCanvas.RIGHT_PRESSED) == 0);
		final boolean keyLeft    = ((keys & GameCanvas.LEFT_PRESSED) != 0) && ((this.lastInput & GameCanvas.LEFT_PRESSED) == 0);
		final boolean keyUp      = ((keys & GameCanvas.UP_PRESSED) != 0) && ((this.lastInput & GameCanvas.UP_PRESSED) == 0);
		final boolean keyDown    = ((keys & GameCanvas.DOWN_PRESSED) != 0) && ((this.lastInput & GameCanvas.DOWN_PRESSED) == 0);

		// Letters are applied before the cursor moves, so Fire and a direction on the same frame
		// act on the old key.
		if (keyEnter) {
			this.applyLetterKey();
		}
		if (keyRight) {
			this.hiliteCol = this.hiliteCol + 1;
		}
		if (keyLeft) {
			this.hiliteCol = this.hiliteCol - 1;
		}
		if (keyUp) {
			this.hiliteRow = this.hiliteRow - 1;
		}
		if (keyDown) {
			this.hiliteRow = this.hiliteRow + 1;
		}

		// Wrap column cursor.
		if (this.hiliteCol >= KEYS_PER_ROW) {
			this.hiliteCol = 0;
		} else if (this.hiliteCol < 0) {
			this.hiliteCol = KEYS_PER_ROW - 1;
		}

		// Wrap row cursor.
		if (this.hiliteRow >= this.totalRows) {
			this.hiliteRow = 0;
		} else if (this.hiliteRow < 0) {
			this.hiliteRow = this.totalRows - 1;
		}

		this.lastInput = keys;
	}

	/**
	 * Returns the {@link Point} grid cell for a flat key-letter index.
	 * <p>
	 * Clamps both coordinates to valid range to guard against index overflow.
	 *
	 * @param index zero-based index into {@link #KEY_LETTERS}
	 * @return a {@link Point} whose x is the column and y the row, clamped to
	 *         the valid grid bounds
	 */
	private final Point cellAt(final int index) {
		// For example, index 9 gives column 2, row 1; index 27 gives column 6, row 3.
		int col = index % KEYS_PER_ROW;
		int row = index / KEYS_PER_ROW;

		if (col > KEYS_PER_ROW) {
			col = KEYS_PER_ROW;
		} else if (col < 0) {
			col = 0;
		}

		// For index 0 to 27 neither clamp is reached: columns stay 0 to 6 and rows 0 to 3.
		if (row >= this.totalRows) {
			row = this.totalRows;
		} else if (row < 0) {
			row = 0;
		}

		return new Point(col, row);
	}

	/**
	 * Draws the on-screen virtual keyboard and the name entry area.
	 *
	 * @param g the appropriate {@code Graphics} object
	 */
	public final void render(final Graphics g) {
		final TextRenderer font = Fonts.getSmallText();

		// These layout values must match pointerPressed(), which repeats them for hit-testing.
		final int margin = this.keyCellSize / 2;
		final int keyboardTop = this.getCanvas().getHeight() / 2;

		final int charWidth  = font.getCharWidth('X') + 2;
		final int charHeight = font.lineHeight - 4 + 2;

		// Draw the virtual keyboard grid.
		for (int i = 0; i < KEY_LETTERS.length(); i++) {
			final char glyph = KEY_LETTERS.charAt(i);
			final Point gridPos = this.cellAt(i);

			final int drawX = margin + gridPos.getX() * this.keyCellSize;
			final int drawY = keyboardTop + gridPos.getY() * this.keyCellSize;

			font.drawText(g, "" + glyph, drawX, drawY, 0, Graphics.TOP | Graphics.LEFT);

			// Draw a highlight rectangle around the currently selected key.
			if (gridPos.getX() == this.hiliteCol && gridPos.getY() == this.hiliteRow) {
				this.selectedKeyIndex = i;
				g.setColor(0xffffff);
				g.drawRect(
					drawX - charWidth / 2,
					drawY - charHeight / 2,
					charWidth << 1,
					charHeight << 1
				);
			}
		}

		// Draw the entered name in the top area with character slots and blinking cursor.
		final TextRenderer namefont = (this.getCanvas().getWidth() > 176)
			? Fonts.getLargeText()
			: Fonts.getSmallText();

		final int nameTop = this.getCanvas().getHeight() / 4;

		final int nameLen = this.nameBuffer.length();
		// Integer division first: a 25-pixel cell gives 25 / 6 * 5 = 20 pixels per slot.
		int slotWidth = this.keyCellSize / 6 * 5;
		int xPos = 0;

		// Draw the underline slots for all possible characters.
		for (int slot = 0; slot < MAX_NAME_LENGTH; slot++) {
			g.setColor(0x333333);
			g.fillRect(20 + xPos - 3, nameTop + namefont.lineHeight + 6, slotWidth - 3, 4);
			xPos += slotWidth;
		}

		// Draw each entered character in its slot.
		xPos = 0;
		for (int i = 0; i < nameLen; i++) {
			namefont.drawText(g, "" + this.nameBuffer.charAt(i), 20 + xPos, nameTop, 0, Graphics.TOP | Graphics.LEFT);
			xPos += slotWidth;
		}

		// Draw the blinking cursor bar after the last entered character.
		if (this.cursorVisible && nameLen < MAX_NAME_LENGTH) {
			// Drawn in the slot colour set by the underline loop above.
			g.fillRect(20 + xPos, nameTop, 8, namefont.lineHeight);
		}

		this.setTitle(Strings.getText("MENU_SOFT_CONTINUE"));
		this.setSubtitle(Strings.getText("MENU_SOFT_BACK"));
		this.paintLabels(g);
	}

	/**
	 * Handles a pointer press by hit-testing the virtual keyboard keys.
	 *
	 * @param x pointer x coordinate
	 * @param y pointer y coordinate
	 */
	public final void pointerPressed(final int x, final int y) {
		final TextRenderer font = Fonts.getSmallText();

		final int margin = this.keyCellSize / 2;
		final int keyboardTop = this.getCanvas().getHeight() / 2;

		final int charWidth  = font.getCharWidth('X') + 2;
		final int charHeight = font.lineHeight - 4 + 2;

		// Test each key cell and apply the first one under the pointer.
		for (int i = 0; i < KEY_LETTERS.length(); i++) {
			final Point gridPos = this.cellAt(i);

			final int drawX = margin + gridPos.getX() * this.keyCellSize;
			final int drawY = keyboardTop + gridPos.getY() * this.keyCellSize;

			// Same rectangle as the highlight in render(), so a tap hits the key whose box is
			// drawn.
			if (Point.isInRect(x, y, drawX - charWidth / 2, drawY - charHeight / 2, charWidth << 1, charHeight << 1)) {
				this.selectedKeyIndex = i;
				this.hiliteCol = gridPos.getX();
				this.hiliteRow = gridPos.getY();
				this.applyLetterKey();
				break;
			}
		}

		super.pointerPressed(x, y);
	}

	/**
	 * Saves the entered name and proceeds to the settings screen.
	 */
	@Override
	protected final void onBack() {
		final ScreenManager manager = this.getNavigator();

		// Ignored while a screen change is running, so one press cannot queue two screens.
		if (manager.isTransitioning()) {
			return;
		}

		final GameSettings state = GameSettings.getInstance();
		// The name is saved only here; onSubtitleTap() drops the edit.
		state.setPlayerName(this.nameBuffer.toString());
		manager.showScreen(new SettingsScreen(manager));
	}

	/**
	 * Returns to the settings screen without saving.
	 */
	@Override
	protected final void onSubtitleTap() {
		final ScreenManager manager = this.getNavigator();

		if (manager.isTransitioning()) {
			return;
		}

		manager.showScreen(new SettingsScreen(manager));
	}
}
