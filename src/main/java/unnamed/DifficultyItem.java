/*
 * Each activation flips the owning alarm screen's difficulty-editable flag through
 * AlarmSetScreen's static accessors.
 */
package unnamed;

final class DifficultyItem extends MenuItem
{

	private AlarmSetScreen owner;

	DifficultyItem(AlarmSetScreen owner, String title)
	{
		super(title);
		this.owner = owner;
	}

	public final void activate()
	{
		AlarmSetScreen.setDifficultyEditable(owner, !AlarmSetScreen.isDifficultyEditable(owner));
	}
}
