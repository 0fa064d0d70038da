/*
 * Flips the alarm screen's enabled flag, calls resetEditingHours and stopTyping on it, then writes
 * its current hour and minute into the shared GameSettings instance.
 */
package unnamed;

import com.selrarel.alarmgames.GameSettings;

final class SetAlarmItem extends MenuItem
{

	private AlarmSetScreen owner;

	SetAlarmItem(AlarmSetScreen owner, String title)
	{
		super(title);
		this.owner = owner;
	}

	public final void activate()
	{
		AlarmSetScreen.setEnabled(owner, !AlarmSetScreen.isEnabled(owner));
		AlarmSetScreen.resetEditingHours(owner, true);
		AlarmSetScreen.stopTyping(owner, false);

		GameSettings settings = GameSettings.getInstance();
		settings.setAlarmHour(AlarmSetScreen.getHour(owner));
		settings.setAlarmMinute(AlarmSetScreen.getMinute(owner));
	}
}
