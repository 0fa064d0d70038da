/*
 * Lets the player set the alarm time and difficulty, and shows the current wall-clock time above
 * them. loadAssets copies difficulty, hour and minute from GameSettings and builds a four-item
 * menu; update then runs once per frame, polling key states and comparing them with the previous
 * frame to act on press and release edges. Up/down steps the edited hour or minute with
 * accelerating auto-repeat, left/right switches field or changes difficulty, digit keys type a
 * time, and pointer handlers map touches onto the same steps. The flags enabled and
 * difficultyEditable change only through the static accessors at the end, and they gate all of
 * this editing; releaseResources saves the settings.
 */
package unnamed;

import com.selrarel.alarmgames.AlarmGame;
import com.selrarel.alarmgames.GameSettings;
import com.selrarel.alarmgames.GameView;

import java.io.IOException;
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

//######################################################################
public final class AlarmSetScreen extends BaseScreen
{
//######################################################################

    private Menu menu;       // The alarm settings menu
	/**
	 * Kept as fields because update and render compare them by identity with menu.getSelected() to
	 * decide what to handle and draw.
	 */
	private MenuItem setItem;
	private MenuItem activateItem;
	private MenuItem difficultyItem;
    
	/**
	 * While true, the hour/minute field is editable: digit keys, up/down, arrow touches and field
	 * blinking all depend on it, and the menu gets no key states.
	 */
	private boolean enabled;
    /**
     * Key states of the previous frame; each press or release is detected by comparing a bit here
     * with the current states.
     */
    private int prevKeys;
    
    /**
     * Working copy of the difficulty (0 to 2), written back to GameSettings on each change.
     */
    private int difficulty;
    /**
     * Alarm time being edited, hour 0 to 23 and minute 0 to 59.
     */
    private int hour;
    private int minute;
    /**
     * Picks which field up/down, typing and blinking act on; hours first.
     */
    private boolean editingHours = true;
    /**
     * Current wall-clock time as two-digit strings, refreshed by every update.
     */
    private String hourText;
    private String minuteText;	
    /**
     * Once a digit key starts typing, this stays set until stopTyping clears it, and while it is
     * set up/down and fire are ignored.
     */
    private boolean typing;
    /**
     * Digits typed for the current field, at most two before it is emptied again.
     */
    private String typedDigits;
    /**
     * While true, left/right keys and top-half clicks change the difficulty.
     */
    private boolean difficultyEditable;    

	/**
	 * Milliseconds accumulated toward the next blink toggle.
	 */
	private long elapsed;
	private boolean blinkOn = true; // current visibility of elements

	private boolean touched; // pointer currently pressed
	
	/**
	 * Shrinks by 40 after every repeat, down to a floor of 25, so holding gives steps after 200,
	 * 160, 120, 80, 40, then every 25 ms.
	 */
	private long repeatDelay = 200; // current delay before next repeat
	private long repeatTimer; // timer used to wait until next repeat
	private boolean dragUp; // current drag is pressed on upper arrow
	private boolean dragging; // pointer is held on an arrow of the edited time field
	private boolean pendingRelease; // pointer was released while dragging an arrow
    
    public AlarmSetScreen (final ScreenManager screenManager) 
    {
        super(screenManager);
        // Both timers start from zero so the first blink and the first repeat wait their full
        // delay.
        elapsed = 0;
        repeatTimer = 0;
    }

    /* loads the background and builds the alarm menu */
    public final void loadAssets()
    {
    	// Black is the background colour wherever the splash image doesn't cover.
    	final GameView renderer = getCanvas();
        renderer.setBackgroundColor(0x00, 0x00, 0x00);
        
        final GameSettings settings = GameSettings.getInstance();
		// The screen edits copies of these settings; only the difficulty is written back, by
		// changeDifficulty.
		difficulty = settings.getDifficulty();
		hour = settings.getAlarmHour();
		minute = settings.getAlarmMinute();
        
        try {
        	// If the image fails to load, the error is printed and the screen still runs without
        	// it.
        	renderer.setSplashImage(Image.createImage(SkinAssets.graphicPath("3SetAlarmBg.png")));
        } catch(IOException e) {
        	e.printStackTrace();
        }

        // Main menu
        menu = new Menu(renderer.getHeight(), renderer.getWidth());
        // The order of the addItem calls below sets the menu order: set, difficulty, activate,
        // back.
        setItem = new SetAlarmItem(this, Strings.getText("MENU_ALARM_SET"));
        difficultyItem = new DifficultyItem(this, Strings.getText("MENU_ALARM_DIFFICULTY"));
        activateItem = new ActivateItem(this, Strings.getText("MENU_ALARM_ACTIVATE"));    

              
        menu.addItem(setItem);
        menu.addItem(difficultyItem);
        menu.addItem(activateItem);
        menu.addItem(new AlarmBackItem(this, Strings.getText("MENU_BACK")));  
    }

/* separate edits triggered from screen instead of menu item */    
    
	private void adjustTime(boolean up) {
		// Values wrap around, e.g. hour 23 up gives 0 and minute 0 down gives 59.
		if (editingHours) {
			hour += up ? 1 : -1;
			if (hour > 23) hour = 0;
			else if (hour < 0) hour = 23;
		} else {
			minute += up ? 1 : -1;
			if (minute > 59) minute = 0;
			else if (minute < 0) minute = 59;
		}
	};

    public final void handleDigitKey(int key) {
		// Digits are only interpreted while time editing is enabled; the key always reaches super
		// at the end.
		if (enabled) {
			boolean isNum = (key == Canvas.KEY_NUM0)
				|| (key == Canvas.KEY_NUM1)
				|| (key == Canvas.KEY_NUM2)
				|| (key == Canvas.KEY_NUM3)
				|| (key == Canvas.KEY_NUM4)
				|| (key == Canvas.KEY_NUM5)
				|| (key == Canvas.KEY_NUM6)
				|| (key == Canvas.KEY_NUM7)
				|| (key == Canvas.KEY_NUM8)
				|| (key == Canvas.KEY_NUM9);
			if (isNum) {
				// The first digit of a field switches typing on with an empty buffer.
				if (!typing) {
					typing = true;
					typedDigits = "";
				}
				if (typing) {
					boolean firstDigit = typedDigits.length() == 0;
					// -1 marks a rejected digit; the hour's first digit allows only 0 to 2 and the
					// minute's first digit only 0 to 5, which keeps minutes at or below 59.
					int num = -1;
					if (key == Canvas.KEY_NUM0) {
						num = 0;
					} else if (key == Canvas.KEY_NUM1) {
						num = 1;
					} else if (key == Canvas.KEY_NUM2) {
						num = 2;
					} else if (key == Canvas.KEY_NUM3) {
						if (!firstDigit || !editingHours) { // first hour digit cant be 3
						num = 3;
						}
					} else if (key == Canvas.KEY_NUM4) {
						if (!firstDigit || !editingHours) { // first hour digit cant be 4
							num = 4;
						}
					} else if (key == Canvas.KEY_NUM5) {
						if (!firstDigit || !editingHours) { // first hour digit cant be 5
							num = 5;
						}
					} else if (key == Canvas.KEY_NUM6) {
						if (!firstDigit) {
							num = 6;
						}
					} else if (key == Canvas.KEY_NUM7) {
						if (!firstDigit) {
							num = 7;
						}
					} else if (key == Canvas.KEY_NUM8) {
						if (!firstDigit) {
							num = 8;
						}
					} else if (key == Canvas.KEY_NUM9) {
						if (!firstDigit) {
							num = 9;
						}
					}

					// After a first hour digit of 2 only 0 to 3 can follow.
					if (editingHours && num > 3 && typedDigits.equals("2")) {
						num = -1;
					}

					// A rejected digit leaves the time and the buffer unchanged.
					if (num != -1) {
						typedDigits += Integer.toString(num);
						boolean complete = typedDigits.length() == 2;

						String str = "";
						int time = (editingHours) ? hour : minute;
						String timeStr = ((time < 10) ? ("0") : ("")) + time;
						// A single digit replaces the tens place and keeps the current units
						// digit, e.g. hour 07 and key 1 give 17 until the second digit arrives;
						// hour 07 and key 2 give 23, the last hour of the day.
						if (!complete) { // expand a single digit to fit other digit from time
							str = num + timeStr.substring(1);
						} else {
							str = typedDigits;
						}

						// A single hour digit can form a value up to 29, so the hour is clamped to
						// 23; minutes can't exceed 59 because their first digit stops at 5.
						int parsed = Integer.parseInt(str);
						if (editingHours) {
							hour = Math.min(parsed, 23);
						} else {
							minute = parsed;
						}

						// The second digit completes the field: hours move on to minutes, and a
						// completed minute activates the set item; the empty buffer makes the next
						// key a first digit again.
						if (typedDigits.length() == 2) {
							typedDigits = "";
							if (editingHours)
								editingHours = false;
							else
								setItem.activate();
						}
					}
				}
			}
		}
        // Passed on whether or not the key was used as a digit.
        super.handleDigitKey(key);
    }

	public final void update(long delta) {
        // Key states are polled each frame; edges come from comparing them with prevKeys.
        final int currKeys = getCanvas().getKeyStates();
        Calendar calendar;
        int hours = (calendar = Calendar.getInstance()).get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        hourText = (hours < 10 ? "0" : "") + hours;
        minuteText = (minutes < 10 ? "0" : "") + minutes;
		boolean select = false;
		int direction = 0; // goback: -1, gonext: +1
        if(menu != null)
        {
            // While editing, the menu gets no key states, so the arrow keys go to the time fields
            // here.
            if (!enabled)
                menu.setKeyState(currKeys);

            menu.update(delta);
            MenuItem item = menu.getSelected();
            
            // Fire acts on release (held last frame, not now) and is ignored while typing.
            if ((currKeys & GameCanvas.FIRE_PRESSED) == 0 && (prevKeys & GameCanvas.FIRE_PRESSED) != 0) {
				if (!typing) item.activate();
			}
            
            // The blink phase only advances while the set item is selected, toggling roughly every
            // 325 ms.
            if (item == setItem) {
				elapsed += delta;
				if (elapsed > 325) {
					elapsed = 0;
					blinkOn = !blinkOn;
				}
            }

			if (enabled && !typing) {
				boolean autoRepeat = false;
				boolean released = false;
				boolean up = false;
				// The first frame of a press steps once at once; later frames with the key still
				// held go to auto-repeat, and a release edge resets the repeat.
				if ((currKeys & GameCanvas.DOWN_PRESSED) != 0 && (prevKeys & GameCanvas.DOWN_PRESSED) == 0) {
					adjustTime(false);
				} else if ((currKeys & GameCanvas.UP_PRESSED) != 0 && (prevKeys & GameCanvas.UP_PRESSED) == 0) {
					adjustTime(true);
				} else if ((currKeys & GameCanvas.DOWN_PRESSED) != 0) {
					autoRepeat = true;
					up = false;
				} else if ((currKeys & GameCanvas.UP_PRESSED) != 0) {
					autoRepeat = true;
					up = true;
				} else if (((currKeys & GameCanvas.DOWN_PRESSED) == 0 && (prevKeys & GameCanvas.DOWN_PRESSED) != 0)
						|| ((currKeys & GameCanvas.UP_PRESSED) == 0 && (prevKeys & GameCanvas.UP_PRESSED) != 0)) {
					released = true;
				}

				if (!autoRepeat) {
					// A pointer held on a time arrow repeats like a held key.
					autoRepeat = touched && dragging;
				}

				if (autoRepeat) {
					repeatTimer += delta;
					// The timer must strictly exceed the delay, so the first repeat comes just
					// over 200 ms after the press.
					if (repeatTimer > repeatDelay) {
						repeatTimer = 0;
						repeatDelay -= 40;
						if (repeatDelay < 25) repeatDelay = 25;
						// A pointer drag keeps the direction chosen on press; keys use the
						// direction found above.
						if (touched) {
							adjustTime(dragUp );
						} else {
							adjustTime(up );
						}
					}
				} else if (released || pendingRelease) {
					pendingRelease = false;
					// reset automatic repeat
					repeatDelay = 200;
					repeatTimer = 0;
				}
			}
            
            // Left/right act on release; if both are released in the same frame, the right one
            // wins because it is checked last.
            if ((currKeys & GameCanvas.LEFT_PRESSED) == 0 && (prevKeys & GameCanvas.LEFT_PRESSED) != 0) {
            	select = true;
            	direction = -1;
            }
            if ((currKeys & GameCanvas.RIGHT_PRESSED) == 0 && (prevKeys & GameCanvas.RIGHT_PRESSED) != 0) {
            	select = true;
            	direction = 1;
            }
			if (select) {
				// The same left/right edge changes the difficulty when that item is selected, or
				// switches between hours and minutes on the set item.
				if (item == difficultyItem) {
					if (difficultyEditable) {
						changeDifficulty(direction > 0);
					}
				} else if (item == setItem) {
					if (enabled && !typing) {
						toggleEditField(direction > 0);
					}
				}
			}
        }
        // Must run last so the next frame sees this frame's keys as previous.
        prevKeys = currKeys;
	}

	/**
	 * Draws a left-pointing triangle at the left point and a right-pointing one at the right
	 * point, each width by height pixels and centred on its point.
	 */
	private static void drawArrows(final Graphics graphics, final int xLeft, final int yLeft, final int xRight, final int yRight, final int width, final int height, final boolean leftArrow, final boolean rightArrow) {
		final int offset = width / 2;
		final int heightOffset = height / 2;
		graphics.setColor(0xFFFFFF);
		if (leftArrow) {
			graphics.fillTriangle(xLeft - offset, yLeft, xLeft + offset, yLeft - heightOffset, xLeft + offset, yLeft + heightOffset);
		}
		if (rightArrow) {
			graphics.fillTriangle(xRight - offset, yRight - heightOffset, xRight + offset, yRight, xRight - offset, yRight + heightOffset);
		}
	}
    
	public final void render(final Graphics graphics)
    {
        final int centerX = getCanvas().getWidth() / 2;

        final TextRenderer alarmTextRenderer = Fonts.getSmallText();
        final TextRenderer alarmTextAltRenderer = Fonts.getSmallTextAlt();
        String currentTime = hourText + ":" + minuteText;
        int currentTimeWidth = alarmTextRenderer.getTextWidth(currentTime);
        int darkGray = 0x333333;
        int radiusOffset = 3;
        graphics.setColor(darkGray);
        // Rounded dark box behind the clock near the top (y 22), padded 3 px on each side.
        graphics.fillRoundRect(centerX - currentTimeWidth / 2 - radiusOffset, 22 - alarmTextRenderer.lineHeight / 2 - radiusOffset, currentTimeWidth + radiusOffset * 2, (alarmTextRenderer.lineHeight + radiusOffset), radiusOffset * 4, radiusOffset * 4); // background behind the current time
        // Alternate-font copy 1 px to the right acts as a shadow under the main text.
        alarmTextAltRenderer.drawText(graphics, currentTime, centerX + 1, 23, 0, Graphics.HCENTER | Graphics.VCENTER);
        alarmTextRenderer.drawText(graphics, currentTime, centerX, 22, 0, Graphics.HCENTER | Graphics.VCENTER);

		MenuItem item = null;
        if(menu != null)
        {
        	// The menu is painted first so the alarm fields draw over it.
        	menu.paint(graphics);
            item = menu.getSelected();
        }
        
        final GameSettings settings = GameSettings.getInstance();
		final TextRenderer textRenderer = Fonts.getLargeText();
		final TextRenderer textRendererAlt = Fonts.getLargeTextAlt();
        final int y = getCanvas().getHeight() / 3;

		if (item == setItem) {
			String hourStr = ((hour < 10) ? ("0") : ("")) + hour;
			String minuteStr = ((minute < 10) ? ("0") : ("")) + minute;
			String colon = ":";
			int hourWidth = textRenderer.getTextWidth(hourStr);
			int minuteWidth = textRenderer.getTextWidth(minuteStr);
			int colonWidth = textRenderer.getTextWidth(colon);
			boolean showHours = true;
			boolean showMinutes = true;
            if (enabled)
            {
				// While editing, only the edited field blinks and the other stays visible; when
				// not editing, both fields show and only the colon blinks.
				showHours = (editingHours && blinkOn) || !editingHours;
				showMinutes = (!editingHours && blinkOn) || editingHours;
            }
			if (showHours) {
				// Each field is centred one colon width beyond half its width from the centre;
				// e.g. hour width 20 and colon 6 put the hours at centerX - 16.
				final int x = centerX - hourWidth / 2 - colonWidth;
				textRendererAlt.drawText(graphics, hourStr, x + 1, y, 0, Graphics.HCENTER | Graphics.VCENTER);
				textRenderer.drawText(graphics, hourStr, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
			}
			if (showMinutes) {
				final int x = centerX + minuteWidth / 2 + colonWidth;
				textRendererAlt.drawText(graphics, minuteStr, x + 1, y, 0, Graphics.HCENTER | Graphics.VCENTER);
				textRenderer.drawText(graphics, minuteStr, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
			}
			if (blinkOn) {
				textRendererAlt.drawText(graphics, colon, centerX + 1, y + 1, 0, Graphics.HCENTER | Graphics.VCENTER);
				textRenderer.drawText(graphics, colon, centerX, y, 0, Graphics.HCENTER | Graphics.VCENTER);
			}

			if (enabled) {
				// Moves the up/down arrows over the hours (left) or the minutes (right); both
				// sides use the hour width.
				final int arrowOffset = editingHours ? -(hourWidth / 2 + colonWidth) : (hourWidth / 2 + colonWidth);
				int arrowHeight = textRenderer.lineHeight;
				int timeWidth = hourWidth + minuteWidth + colonWidth;
				if (AlarmGame.largeScreen) {
					arrowHeight += arrowHeight / 3;
					timeWidth += timeWidth / 3;
				}
				// The up arrow sits 12 px above the text and the down arrow 12 px below it.
				int yTop = y - arrowHeight / 2 - 12;
				int yBottom = y + arrowHeight / 2 + 12;
				int width = AlarmGame.largeScreen ? 12 : 8;
				int height = AlarmGame.largeScreen ? 10 : 6;
				boolean previousArrow = true;
				boolean nextArrow = true;
				// up and down arrows of the edited field
				graphics.setColor(0xFFFFFF);
				if (previousArrow) {
					graphics.fillTriangle(centerX + arrowOffset - width / 2, yTop + height / 2, centerX + arrowOffset, yTop - height / 2, centerX + arrowOffset + width / 2, yTop + height / 2);
				}
				if (nextArrow) {
					graphics.fillTriangle(centerX + arrowOffset - width / 2, yBottom - height / 2, centerX + arrowOffset + width / 2, yBottom - height / 2, centerX + arrowOffset, yBottom + height / 2);
				}
				// Side arrows show only toward the other field: right while editing hours, left
				// while editing minutes, matching what left/right do in toggleEditField.
				drawArrows(graphics, centerX - timeWidth / 2 - 20, y, centerX + timeWidth / 2 + 20, y , AlarmGame.largeScreen ? 12 : 8, AlarmGame.largeScreen ? 14 : 10, !editingHours, editingHours);
			}
		} else if (item == difficultyItem) {
            String str;
			int difficulty;
            // Read from settings: 0 is easy, 2 is hard, and any other value is shown as medium.
            switch (difficulty = GameSettings.getInstance().getDifficulty())
            {
	            case 0:
	             	str = Strings.getText("GAME_DIFFICULTY_EASY_SLEEP");
	             	break;
	             	
	            case 2:
	             	str = Strings.getText("GAME_DIFFICULTY_HARD_SLEEP");
	             	break;
	             	
	            default:
	             	str = Strings.getText("GAME_DIFFICULTY_MEDIUM_SLEEP");
	             	break;
            }
            final TextRenderer textRendererLocal = Fonts.getSmallText();
            final TextRenderer textRendererAltLocal = Fonts.getSmallTextAlt();
            
            int width = textRendererLocal.getTextWidth(str);
            
            final int x = getCanvas().getWidth() / 2;
            final int yLocal = getCanvas().getHeight() / 3;

            textRendererAltLocal.drawText(graphics, str, x + 1, yLocal + 1, 0, Graphics.HCENTER | Graphics.VCENTER);
            textRendererLocal.drawText(graphics, str, x, yLocal, 0, Graphics.HCENTER | Graphics.VCENTER);
			// Arrows appear only while the difficulty is editable, and each disappears at its end
			// of the 0 to 2 range.
			if(!difficultyEditable) return;
			final boolean previousArrow = (difficulty > 0);
			final boolean nextArrow = (difficulty < 2);
			drawArrows(graphics, x - width / 2 - 10, yLocal, x + width / 2 + 10, yLocal, 8, 10, previousArrow, nextArrow);
        }
	}
    
	private void changeDifficulty(boolean next) {
    	// Clamped to 0 to 2, e.g. next at 2 stays 2; the value is written to settings even when it
    	// didn't change.
    	difficulty += next ? (difficulty < 2 ? 1 : 0) : (difficulty > 0 ? -1 : 0);
		GameSettings.getInstance().setDifficulty(difficulty);						
	}

	private void toggleEditField(boolean next) {
		// Next only moves hours to minutes, and previous only moves minutes to hours; other
		// combinations do nothing.
		if (editingHours) {
			if (next) {
				editingHours = false;
			}
		} else {
			if (!next) {
					editingHours = true;
				}
			}
		}

	/**
	 * pressing above or below the edited time field changes it and starts the drag repeat
	 */
	public final void pointerPressed(int x, int y) {
        if(menu != null)
        {
        	// The menu sees every press first.
        	menu.onPointer(x, y);
        }

        touched = true;
		// Arrow touches count only in the upper half, while editing, within 46 px of the centre;
		// e.g. height 320 gives up above y 98, down from y 127 to 159, and nothing in between.
		boolean top = (y < (getCanvas().getHeight() / 2));
		if (top && enabled) {
			boolean right = x > getCanvas().getWidth() / 2 + 46;
			boolean left = x < getCanvas().getWidth() / 2 - 46;
			if (!right && !left)
			{
				int narrowYOffset = 8;
				int wideYOffset = 20;
				int arrowAreaTop = getCanvas().getHeight() / 3 - narrowYOffset;
				int arrowAreaBottom = getCanvas().getHeight() / 3 + wideYOffset;
				boolean trigger = y < arrowAreaTop || y > arrowAreaBottom;

				if (trigger) {
					// One step now; update keeps repeating while the pointer stays down.
					dragging = true;
					dragUp = y < arrowAreaTop;
					adjustTime(y < arrowAreaTop );
				}
			}
		}		
			
        super.pointerPressed(x, y);
	}

	public final void pointerReleased(int x, int y) {
        touched = false;
		// The release is handled by the next update, which resets the repeat delay.
		pendingRelease = dragging;
		dragging = false;
        super.pointerReleased(x, y);
	}

	/**
	 * a click in the upper half changes the difficulty or switches between the hour and minute field
	 */
	public final void pointerClicked(int x, int y) {

		// With an editable difficulty, the right half of the upper screen raises it and the left
		// half lowers it; otherwise, while editing, a click more than 46 px from the centre
		// switches to the field on that side.
		boolean top = (y < (getCanvas().getHeight() / 2));
		boolean right = x > (getCanvas().getWidth() / 2);
		if (top) {
			if (difficultyEditable) {
				changeDifficulty(right);
			} else if(enabled){
				right = x > getCanvas().getWidth() / 2 + 46;
				boolean left = x < (getCanvas().getWidth() / 2 - 46);

				if (right || left) {
					toggleEditField(right);
				}
			}
		}
		// Clears the touch state the same way pointerReleased does.
		touched = false;
		pendingRelease = dragging;
		dragging = false;
		super.pointerClicked(x, y);
		
	}
	
	
	public final void releaseResources()
	{
		// Saves settings, including any difficulty written by changeDifficulty.
		GameSettings.getInstance().save();
        if(menu != null)
        {
            menu.dispose();
            // A null menu makes update and render skip all their menu-based work.
            menu = null;
        }
	}

	// accessors used by the menu items

	static boolean isEnabled(AlarmSetScreen screen) {
		return screen.enabled;
	}

	static void setEnabled(AlarmSetScreen screen, boolean enabled) {
		screen.enabled = enabled;
	}

	// the flag is ignored, editing always restarts with the hours
	static void resetEditingHours(AlarmSetScreen screen, boolean ignored) {
		screen.editingHours = true;
	}

	// the flag is ignored, typing is always stopped
	static void stopTyping(AlarmSetScreen screen, boolean ignored) {
		screen.typing = false;
	}

	/**
	 * Nothing in this class writes hour and minute to GameSettings, so other classes read the
	 * edited time through these getters.
	 */
	static int getHour(AlarmSetScreen screen) {
		return screen.hour;
	}

	static int getMinute(AlarmSetScreen screen) {
		return screen.minute;
	}

	static boolean isDifficultyEditable(AlarmSetScreen screen) {
		return screen.difficultyEditable;
	}

	static void setDifficultyEditable(AlarmSetScreen screen, boolean difficultyEditable) {
		screen.difficultyEditable = difficultyEditable;
	}
}
