package unnamed;

final class SettingsTitleItem extends MenuItem
{

	private SettingsScreen owner;

	SettingsTitleItem(SettingsScreen owner, String title)
	{
		super(title);
		this.owner = owner;
	}

	public final void activate()
	{
		ScreenManager sm = owner.getNavigator();
		// Open the NameInputScreen only while the manager is not finished.
		if (!sm.isTransitioning())
		{
			sm.showScreen(new NameInputScreen(sm));
		}
	}
}
