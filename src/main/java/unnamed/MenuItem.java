/*
 * Base menu entry holding a label and an enabled flag that starts true; Menu skips disabled
 * entries, and subclasses override activate.
 */
package unnamed;

public class MenuItem
{
	private boolean enabled = true;
	private String label;

	public MenuItem(String label)
	{
		this.label = label;
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

	public final void setLabel(String label)
	{
		this.label = label;
	}

	public final String getLabel()
	{
		return label;
	}

	/** Activate menu item */
	public void activate()
	{
	}
}
