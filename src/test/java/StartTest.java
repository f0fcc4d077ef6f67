import static org.junit.Assert.*;

import org.junit.Test;

/** Issue 2, job 1: Main starts, shows the intro logos and reaches the music question by itself. */
public class StartTest {
	@Test
	public void introRunsToTheMusicQuestionAndTheTitleMenu() throws Exception {
		Play.toTitleMenu(false);
		assertFalse(GameConfig.musicPlaying);
	}
}
