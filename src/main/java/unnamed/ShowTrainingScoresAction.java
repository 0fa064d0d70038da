/*
 * Loads the three training score tables, for indices 0, 1 and 2, from the shared GameSettings into
 * the high-score screen. It then calls refreshScoresOf and sets the screen's training flag, in
 * that order.
 */
package unnamed;

import com.selrarel.alarmgames.GameSettings;

final class ShowTrainingScoresAction extends MenuItem
{

	private HighScoreScreen owner;

	ShowTrainingScoresAction(HighScoreScreen owner, String title)
	{
		super(title);
		this.owner = owner;
	}

	public final void activate()
	{
		GameSettings settings = GameSettings.getInstance();
		HighScoreScreen.setEasyScores(owner, settings.getScoreTable(true, 0));
		HighScoreScreen.setMediumScores(owner, settings.getScoreTable(true, 1));
		HighScoreScreen.setHardScores(owner, settings.getScoreTable(true, 2));
		HighScoreScreen.refreshScoresOf(owner);
		HighScoreScreen.setTraining(owner, true);
	}
}
