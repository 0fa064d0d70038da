package unnamed;

final class DifficultyItem2 extends MenuItem
{

	private SettingsScreen owner;

	DifficultyItem2(SettingsScreen owner, String title)
	{
		super(title);
		this.owner = owner;
	}

	public final void activate()
	{
		// Each activation toggles difficulty editing on the settings screen.
		SettingsScreen.setDifficultyEnabled(owner, !SettingsScreen.isDifficultyEnabled(owner));
	}
}
