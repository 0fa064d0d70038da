/*
 * Frame animator built with 12 for its base; when it stops, it clears the gameplay screen's clip
 * sprite, its started flag and calls randomizeClipInterval.
 */
package unnamed;

final class FrameAnimation extends FrameAnimator
{
	private GameplayScreen owner;

	FrameAnimation(GameplayScreen owner, int start)
	{
		super(12);
		this.owner = owner;
	}

	public final void onStopped()
	{
		GameplayScreen.getClipAnimation(owner).setSprite(null);
		GameplayScreen.clearClipStarted(owner, false);
		GameplayScreen.randomizeClipInterval(owner);
	}
}
