package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Animated list of three six-digit values.
 * <p>
 * The rows drop in one by one.  After a pause, a new value drops in,
 * bounces a few times, and then moves to the place it takes in the list
 * while the rows below it move up.
 */
public final class CounterRoller {

	/** Time spent in the pause before the new value drops, in milliseconds. */
	private long startTime = 0L;

	/** Accumulated elapsed time since the last animation phase transition. */
	private long elapsedTime = 0L;

	/**
	 * Index of the first row that is shown.  Counts down toward zero;
	 * a value of zero means all rows have dropped in.
	 */
	private int phase;

	/** Number of digit rows in the display. */
	private static final int ROWS = 3;

	/** Horizontal centre of the roller, in pixels. */
	private int centerX;

	/** Pixel height of one digit string's bounding box. */
	private int digitHeight;

	/** Y position of the first row. */
	private int firstRowY;

	/** Base Y position for rows that are moved off the list. */
	private int offListY;

	/**
	 * Target Y positions for each row's deceleration position.
	 * <p>
	 * Index shifts left over time as rows finish and their slot is
	 * "consumed" by the next row.
	 */
	private int[] targetY;

	/** Current Y speed for each row, stored in fixed-point (x1024). */
	private int[] speeds;

	/** Current Y position of each row, in pixels. */
	private int[] offsets;

	/** Formatted digit strings for the rows (one per row). */
	private String[] labels;

	/** {@code true} once the final stop position of the new value has been chosen. */
	private boolean done;

	/** {@code true} once the pause before the new value drops has expired. */
	private boolean settled;

	/** {@code true} once all rows have dropped in and the pause has begun. */
	private boolean finished;

	/**
	 * Current velocity of the decelerating final row, stored in
	 * fixed-point (x1024) units.
	 */
	private int velocity;

	/** Y target that the decelerating row is scrolling toward. */
	private int stopY;

	/** Y position of the decelerating row, in pixels. */
	private int currentY;

	/** The value string shown by the decelerating row. */
	private String currentLabel;

	/**
	 * Current bounce step (0-3).  Limits the number of decelerate/bounce
	 * cycles before the final stop position is chosen.
	 */
	private int step;

	/** Values shown by the rows. */
	private long[] values;

	/** Value shown by the decelerating row. */
	private long currentValue;

	/**
	 * Creates a new counter roller with the supplied layout parameters.
	 *
	 * @param w      the canvas width in pixels
	 * @param height the base Y position for rows moved off the list
	 * @param offset the Y position of the first row
	 */
	public CounterRoller(final int w, final int height, final int offset) {
		this.offListY = height;
		this.centerX    = w / 2;
		this.firstRowY = offset;
		this.targetY    = new int[ROWS];
		this.speeds     = new int[ROWS];
		this.offsets    = new int[ROWS];
		this.values     = new long[ROWS];
		this.digitHeight = Fonts.getDefaultFont().getHeight();
	}

	/**
	 * Restarts the entire animation from the beginning by calling {@link #reset()}.
	 */
	public final void restart() {
		reset();
	}

	/**
	 * Resets all animation state to its initial values.
	 * <p>
	 * Each row {@code i} targets {@code firstRowY + digitHeight * i},
	 * ready for the drop-in phase.
	 */
	public final void reset() {
		// Reset all timing and animation counters.
		this.startTime   = 0L;
		this.elapsedTime = 0L;
		// Index of the first row shown. Starting at 2 means the last row is shown first and one
		// more appears every 350 ms.
		this.phase       = 2;
		this.velocity    = 0;
		this.currentY    = 0;
		this.stopY       = 0;
		this.step        = 0;

		// Clear completion flags.
		this.finished = this.settled = this.done = false;

		// Position each row at its starting Y.
		for (int i = 0; i < ROWS; i++) {
			if (offsets != null) {
				offsets[i] = 0;
			}
			if (speeds != null) {
				speeds[i] = 0;
			}
			if (targetY != null) {
				// Row i lands at firstRowY + digitHeight * i, for example 40, 40 + h and 40 + 2h.
				targetY[i] = this.firstRowY + this.digitHeight * i;
			}
		}
	}

	/**
	 * Sets the list of values to display.
	 * <p>
	 * Each value is stored in {@link #values} and converted to a
	 * zero-padded 6-character digit string stored in {@link #labels}.
	 *
	 * @param aValues one value per row; only the first {@link #ROWS}
	 *                entries are kept in {@link #values}
	 */
	public final void setValues(final long[] aValues) {
		// aValues must hold at least ROWS entries, otherwise this throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < ROWS; i++) {
			this.values[i] = aValues[i];
		}

		// Labels take aValues' full length; paint() draws nothing if more than ROWS labels are
		// set.
		this.labels = new String[aValues.length];
		for (int i = 0; i < aValues.length; i++) {
			this.labels[i] = formatDigits(aValues[i]);
		}
	}

	/**
	 * Sets the value that drops in and formats it as a zero-padded string.
	 *
	 * @param aValue the value to drop in
	 */
	public final void setCurrentValue(final long aValue) {
		this.currentValue = aValue;
		this.currentLabel = formatDigits(aValue);
	}

	/**
	 * Advances the animation by {@code delta} milliseconds.
	 * <p>
	 * Two independent animations run concurrently:
	 * <ol>
	 *   <li><b>Scroll-in phase:</b> rows drop in one by one, gaining velocity
	 *       until they reach their target position.</li>
	 *   <li><b>Settle phase:</b> once all rows are in place, the active row
	 *       decelerates to {@link #stopY} and bounces up to three times before
	 *       its final position is chosen.</li>
	 * </ol>
	 *
	 * @param delta the number of milliseconds elapsed since the previous frame
	 */
	public final void update(final long delta) {
		// Advance the scroll-in timer; another row starts dropping every 350 ms.
		if (this.phase > 0) {
			this.elapsedTime += delta;

			if (this.elapsedTime > 350L) {
				this.elapsedTime = 0L;
				this.phase--;
			}

		} else if (!this.finished && this.currentLabel != null) {
			// All rows have scrolled in - begin the deceleration phase.
			this.stopY      = this.targetY[0] - this.digitHeight;
			this.startTime  = 0L;
			this.finished   = true;
		}

		// Deceleration / settle animation.
		if (this.finished) {
			if (!this.settled) {
				// startTime counts the pause, not a clock time.
				this.startTime += delta;

				// Pause for 1200 ms before allowing the deceleration to start.
				if (this.startTime > 1200L) {
					this.settled = true;
				}

			} else {
				// Speed is kept times 1024: adding 30 per ms for a 40 ms frame adds 1200, about 1
				// pixel per frame more.
				this.currentY += this.velocity / 1024;
				this.velocity = (int) (this.velocity + 30L * delta);

				if (this.currentY > this.stopY) {
					this.currentY = this.stopY;

					// A bounce keeps a third of the speed, reversed, as long as the speed is above
					// 5 pixels per frame.
					if (this.velocity / 1024 > 5) {
						// Still moving fast: reverse direction on a fraction of the velocity to create a bounce.
						this.velocity = -this.velocity / 3;
					} else {
						// Speed has fallen below threshold: settle completely.
						this.velocity = 0;
					}

					// The place is chosen at the fourth landing. Only one landing is counted each
					// time the row passes stopY.
					if (this.step == 3) {
						if (!this.done) {
							// Bounce limit reached - find the row whose place the new value takes.
							boolean found = false;

							if (this.values != null) {
								for (int i = 0; i < this.values.length; i++) {
									// A zero value counts as a free slot, so the new value takes
									// it. A value that is not smaller moves on to the next row.
									if (this.values[i] != 0L && this.currentValue >= this.values[i]) {
										continue;
									}

									// Set the next stop position and promote subsequent rows one slot up.
									if (this.targetY != null) {
										this.stopY = this.targetY[i];
										for (int r = i; r < this.targetY.length; r++) {
											if (r + 1 > this.targetY.length - 1) {
												// The last row goes to the off-list Y, digitHeight +
												// offListY.
												this.targetY[this.targetY.length - 1] = this.digitHeight + this.offListY;
											} else {
												this.targetY[r] = this.targetY[r + 1];
											}
										}
										found = true;
									}
									break;
								}
							}

							if (!found) {
								// The value is lower than every row, so it drops off the list.
								this.stopY = this.digitHeight + this.offListY;
							}
							this.done = true;
						}

					} else {
						this.step++;
					}
				}
			}
		}

		// Animate each row's scroll-in position.
		for (int i = this.phase; i < ROWS && this.offsets != null && this.speeds != null; i++) {
			this.offsets[i] += this.speeds[i] / 1024;
			this.speeds[i] = (int) (this.speeds[i] + 30L * delta);

			if (this.offsets[i] > this.targetY[i]) {
				this.offsets[i] = this.targetY[i];
				if (this.speeds[i] / 1024 > 5) {
					this.speeds[i] = -this.speeds[i] / 3;
				} else {
					this.speeds[i] = 0;
				}
			}
		}
	}

	/**
	 * Draws all three scrolling rows and the decelerating row.
	 * <p>
	 * Rows before {@link #phase} are skipped.
	 *
	 * @param g the graphics context to draw into
	 */
	public final void paint(final Graphics g) {
		final Font font = Fonts.getDefaultFont();
		g.setFont(font);

		if (this.labels == null || this.labels.length > ROWS) {
			return;
		}

		for (int row = this.phase; row < ROWS; row++) {
			final int stringWidth = font.stringWidth(this.labels[row]);

			if (this.labels[row] != null) {
				g.setColor(0xffffff);
				g.drawString(
					this.labels[row],
					this.centerX - stringWidth / 2,
					this.offsets[row] - this.digitHeight / 2,
					Graphics.TOP | Graphics.LEFT
				);
			}
		}

		// Draw the decelerating row in a highlight colour if it is ready.
		if (this.settled && this.currentLabel != null) {
			final int widthValue = font.stringWidth(this.currentLabel);
			// The top byte of this colour is dropped by setColor, so it draws as 0xffff00.
			g.setColor(0x0fffff00);
			g.drawString(
				this.currentLabel,
				this.centerX - widthValue / 2,
				this.currentY - this.digitHeight / 2,
				Graphics.TOP | Graphics.LEFT
			);
		}
	}

    private static String
    formatDigits (final long aValue)
    {
        // Values with six or more digits, or negative values, are returned without padding. For
        // example, 42 gives "000042".
        String zeroValue = aValue +"";

        if (zeroValue.length() < 6)
        {
            StringBuffer zero = new StringBuffer (6);
            for (int i = 0; i < 6 - zeroValue.length (); i++)
                zero.append ('0');
            zero.append (zeroValue);
            return zero.toString ();
        }
        else
            return zeroValue;
    }

	/**
	 * Returns whether the roller is ready to paint.
	 * <p>
	 * Checks that all three label strings are populated, a
	 * {@code currentLabel} is set, and the animation arrays are initialised.
	 *
	 * @return {@code true} if all required state is present for painting
	 */
	public final boolean isReady() {
		return this.labels != null
		    && this.labels.length == ROWS
		    && this.currentLabel != null
		    && this.currentLabel.length() > 0
		    && this.offsets != null
		    && this.speeds  != null
		    && this.targetY != null;
	}

	/**
	 * Updates the horizontal center of the roller display.
	 *
	 * @param c the new center X in pixels
	 */
	public final void setCenterX(final int c) {
		this.centerX = c;
	}

	/**
	 * Returns the horizontal center of the roller.
	 *
	 * @return center X in pixels
	 */
	public final int getCenterX() {
		return this.centerX;
	}

	/**
	 * Returns the Y position of the first row.
	 *
	 * @return Y position in pixels
	 */
	public final int getFirstRowY() {
		return this.firstRowY;
	}
}
