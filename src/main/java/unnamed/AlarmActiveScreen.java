/*
 * Shows the alarm-confirmation screen. loadAssets sets a black background and splash image, wraps
 * the header and message strings to the canvas width less six pixels, and works out the hours and
 * minutes until the next alarm time from the stored settings. render draws each text twice, a
 * black copy offset by one pixel under a white one. update moves to the sleep screen once more
 * than five seconds have passed or the fire key is pressed.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import com.selrarel.alarmgames.GameSettings;
import com.selrarel.alarmgames.GameView;

public final class AlarmActiveScreen extends BaseScreen {

	/**
	 * Milliseconds added up from update's delta values; passing 5000 starts the move to the sleep
	 * screen.
	 */
	private long elapsed = 0L;
	private Vector headerLines;
	private Vector messageLines;
	private String hoursText;
	private String minutesText;

	public AlarmActiveScreen(ScreenManager screenManager) {
		super(screenManager);
	}

	public final void loadAssets() {
		GameView view = getCanvas();
		view.setBackgroundColor(0, 0, 0);
		try {
			view.setSplashImage(Image.createImage(SkinAssets.graphicPath("31AlarmOnBg.png")));
		} catch (IOException e) {
			e.printStackTrace();
		}

		String artist = Strings.getText("ARTIST");
		String header = Strings.getText("MENU_ALARM_ACTIVATED") + " ";
		String message = artist + " " + Strings.getText("MENU_ALARM_WAKE_UP_IN");
		this.headerLines = Point.wrapText(header, Fonts.getDefaultFont().charWidth('0'), view.getWidth() - 6);
		this.messageLines = Point.wrapText(message, Fonts.getDefaultFont().charWidth('0'), view.getWidth() - 6);
		GameSettings settings;
		int alarmHour = (settings = GameSettings.getInstance()).getAlarmHour();
		int alarmMinute = settings.getAlarmMinute();
		Date now = new Date();
		Date alarmTime = FrameAnimator.nextTimeOfDay(alarmHour, alarmMinute);
		// The gap is an absolute millisecond difference, cast to int and then divided into whole
		// seconds.
		int seconds = (int)Math.abs(now.getTime() - alarmTime.getTime()) / 1000;
		// Integer division truncates; 7530 s gives 125 minutes.
		int minutes = seconds / 60;
		int hours = minutes / 60;
		// Keeps only the minutes left over after whole hours; with 125 minutes, hours is 2 and
		// minutes becomes 5.
		if (minutes >= 60) {
			minutes %= 60;
		}

		this.hoursText = hours + " " + Strings.getText("SLEEPING_ALARM_STARTED_TIME_LEFT_HOURS");
		this.minutesText = minutes + " " + Strings.getText("SLEEPING_ALARM_STARTED_TIME_LEFT_MINUTES");
	}

	// Draws each line horizontally centred on x, starting at y.
	private static void drawCenteredLines(Graphics graphics, Font font, int x, int y, Vector lines) {
		int lineHeight = font.getHeight() + 2;

		for(int index = 0; index < lines.size(); ++index) {
			String line = (String)lines.elementAt(index);
			graphics.drawString(line, x - font.stringWidth(line) / 2, y + lineHeight * index, Graphics.TOP | Graphics.LEFT);
		}

	}

	public final void render(Graphics graphics) {
		GameView view = this.getCanvas();
		Font font = Fonts.getDefaultFont();
		int x = view.getWidth() / 2;
		int y = view.getHeight() / 9;
		graphics.setFont(font);
		graphics.setColor(0);
		drawCenteredLines(graphics, font, x + 1, y + 1, this.headerLines);
		// The message block starts one extra font height below the header block, whose height is
		// taken as its line count times the font height.
		drawCenteredLines(graphics, font, x + 1, y + 1 + font.getHeight() * this.headerLines.size() + font.getHeight(), this.messageLines);
		graphics.setColor(16777215);
		drawCenteredLines(graphics, font, x, y, this.headerLines);
		drawCenteredLines(graphics, font, x, y + font.getHeight() * this.headerLines.size() + font.getHeight(), this.messageLines);
		x = view.getWidth() / 2;
		// The countdown sits three quarters of the way down the canvas, with the minutes line one
		// large-text line below the hours line.
		y = view.getHeight() / 4 * 3;
		int lineHeight = Fonts.getLargeText().lineHeight;
		Fonts.getLargeTextAlt().drawText(graphics, this.hoursText, x + 1, y + 1, 0, Graphics.HCENTER | Graphics.VCENTER);
		Fonts.getLargeText().drawText(graphics, this.hoursText, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
		Fonts.getLargeTextAlt().drawText(graphics, this.minutesText, x + 1, y + lineHeight + 1, 0, Graphics.HCENTER | Graphics.VCENTER);
		Fonts.getLargeText().drawText(graphics, this.minutesText, x, y + lineHeight, 0, Graphics.HCENTER | Graphics.VCENTER);
	}

	public final void update(long delta) {
		this.elapsed += delta;
		if (this.elapsed > 5000L) {
			ScreenManager manager;
			// While a transition is running no new screen is requested, and the test repeats on
			// each later update.
			if (!(manager = this.getNavigator()).isTransitioning()) {
				manager.showScreen(new SleepScreen(manager));
			}
		}

		// the fire key skips the remaining wait
		int keys = this.getCanvas().getKeyStates();
		if ((keys & GameCanvas.FIRE_PRESSED) != 0) {
			// The threshold test has already run for this call, so the screen change happens on
			// the next update.
			this.elapsed = 5001L;
		}

	}
}
