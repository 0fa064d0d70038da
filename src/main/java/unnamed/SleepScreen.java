/*
 * Shows a bedside screen while an alarm is armed: the current clock time in a rounded box, the
 * alarm time, and the hours and minutes until the alarm. loadAssets raises the alarm flag in
 * GameSettings and fixes the alarm text and the screen centre. update recomputes the clock and
 * countdown texts every frame, and render draws them, so update should run before the first
 * render. Leaving through onBack returns to the MenuScreen, and releaseResources clears the alarm
 * flag and saves the settings.
 */
package unnamed;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.selrarel.alarmgames.GameSettings;
import com.selrarel.alarmgames.GameView;

public final class
SleepScreen
extends BaseScreen
{
    public
    SleepScreen (ScreenManager aManager)
    {
        super (aManager);
    }

    private String alarmTimeText;
    private String hoursLeftText;
    private String minutesLeftText;
    private String currentHourText;
    private String currentMinuteText;

    private int hour;
    private int minute;

    private int centerX;
    private int centerY;

    public void loadAssets ()
    {
        GameView display = getCanvas ();

        display.setBackground (0);

        GameSettings set = GameSettings.getInstance ();

        // The alarm flag is set on entry and cleared in releaseResources(), so it stays on only while this
        // screen is up.
        set.setAlarmActivated (true);

        hour   = set.getAlarmHour ();
        minute = set.getAlarmMinute ();

        String hourText = hour < 10 ? "0" : "";
        hourText += hour;
        String minuteText = minute < 10 ? "0" : "";
        minuteText += minute;
        alarmTimeText = hourText + ":" + minuteText;

        centerX = display.getWidth () / 2;
        centerY = display.getHeight () / 2;

        try
        {
            display.setSplashImage
             (Image.createImage (SkinAssets.graphicPath ("32SleepScreen.png")));
        }
        catch (IOException e)
        {
            e.printStackTrace ();
        }
    }

    public void
    update (long aElapsed)
    {
        // These locals shadow the hour and minute fields, so the fields keep the alarm values read
        // in loadAssets.
        Calendar c  = Calendar.getInstance ();

        int hour    = c.get (Calendar.HOUR_OF_DAY);
        int minutes = c.get (Calendar.MINUTE);

        currentHourText   = (hour < 10 ? "0" : "") + hour;
        currentMinuteText = (minutes < 10 ? "0" : "") + minutes;

        GameSettings set = GameSettings.getInstance ();

        int sHour    = set.getAlarmHour ();
        int sMinutes = set.getAlarmMinute ();

        Date d = new Date ();

        Date alarm = FrameAnimator.nextTimeOfDay (sHour, sMinutes);

        long nowM     = d.getTime ();
        long alarmMil = alarm.getTime ();
        // The absolute gap in milliseconds is split into whole hours and leftover minutes, with
        // seconds dropped. For example, 9,000,000 ms gives 9000 s, then 150 min, which is 2 h and
        // 30 min.
        long diff     = Math.abs (alarmMil - nowM);
        // The int cast holds gaps up to about 24 days of seconds.
        int seconds   =  (int)(diff / 1000);
        int minute    = seconds / 60;
        int hours     = minute / 60;
        minute        = minute - hours * 60;

        hoursLeftText = hours + " "
        + Strings.getText ("SLEEPING_ALARM_STARTED_TIME_LEFT_HOURS");

        minutesLeftText = minute + " "
        + Strings.getText ("SLEEPING_ALARM_STARTED_TIME_LEFT_MINUTES");
    }

    public void
    render (Graphics g)
    {
        TextRenderer font     = Fonts.getSmallText ();
        TextRenderer fontAlt  = Fonts.getSmallTextAlt ();
        String timeString     = currentHourText + ":" + currentMinuteText;
        int textWidth         = font.getTextWidth (timeString);
        int boxWidth          = textWidth + 6;
        int boxHeight         = font.lineHeight + 3;
        g.setColor (0x333333);
        // The box is the text width plus 3 px padding on each side. For example, with centerX 88
        // and a text width of 40, it spans x 65 to 111 around the time centred at y 22.
        g.fillRoundRect (centerX - textWidth / 2 - 3, 22 - font.lineHeight / 2 - 3,
                         boxWidth, boxHeight, 12, 12);
        // Each string is drawn twice: first in the alternate font one pixel down and right as a
        // shadow, then in the main font on top.
        fontAlt.drawText (g, timeString, centerX + 1, 23,
                             0, Graphics.VCENTER | Graphics.HCENTER);
        font.drawText (g, timeString, centerX, 22,
                           0, Graphics.VCENTER | Graphics.HCENTER);

        String setFor  = Strings.getText ("SLEEPING_ALARM_SET_FOR");
        String leftFor = Strings.getText ("SLEEPING_ALARM_TIME_LEFT");

        Fonts.getSmallTextAlt ().drawText (g, setFor, centerX + 1, centerY - 50 + 1,
                                   0, Graphics.VCENTER | Graphics.HCENTER);
        Fonts.getSmallText ().drawText (g, setFor, centerX, centerY - 50,
                                0, Graphics.VCENTER | Graphics.HCENTER);

        Fonts.getLargeTextAlt ().drawText (g, alarmTimeText, centerX + 1, centerY - 25 + 1,
                                   0, Graphics.VCENTER | Graphics.HCENTER);
        Fonts.getLargeText ().drawText (g, alarmTimeText, centerX, centerY - 25,
                                0, Graphics.VCENTER | Graphics.HCENTER);

        Fonts.getSmallTextAlt ().drawText (g, leftFor, centerX + 1, centerY + 25 + 1,
                                   0, Graphics.VCENTER | Graphics.HCENTER);
        Fonts.getSmallText ().drawText (g, leftFor, centerX, centerY + 25,
                                0, Graphics.VCENTER | Graphics.HCENTER);

        Fonts.getSmallTextAlt ().drawText (g, hoursLeftText, centerX + 1, centerY + 50 + 1,
                                   0, Graphics.VCENTER | Graphics.HCENTER);
        Fonts.getSmallText ().drawText (g, hoursLeftText, centerX, centerY + 50,
                                0, Graphics.VCENTER | Graphics.HCENTER);

        // The minutes line sits one small-font line height below the hours line.
        Fonts.getSmallTextAlt ().drawText (g, minutesLeftText, centerX + 1, centerY + 50 + 1 + Fonts.getSmallText ().lineHeight,
                                       0, Graphics.VCENTER | Graphics.HCENTER);
        Fonts.getSmallText ().drawText (g, minutesLeftText, centerX, centerY + 50 + Fonts.getSmallText ().lineHeight,
                                    0, Graphics.VCENTER | Graphics.HCENTER);

        // The soft-key labels are set every frame just before paintLabels draws them. No subtitle
        // is shown here.
        setTitle (Strings.getText ("MENU_SLEEPING_SOFT_DEACTIVATE"));
        setSubtitle (null);

        paintLabels (g);
    }

    protected void
    onBack ()
    {
        ScreenManager manager = getNavigator ();
        // Presses during a screen transition are ignored, so the menu is not pushed twice.
        if (manager.isTransitioning ()) return;
        manager.showScreen (new MenuScreen (manager));
    }

    public void
    releaseResources ()
    {
        GameSettings set = GameSettings.getInstance ();
        // The alarm flag is cleared and saved, so it stays on only while this screen is shown.
        set.setAlarmActivated (false);
        set.save ();
    }
}
