/**
 * Static holder for the player sprite, pause flag, timer, score, level and player name.
 */
public final class GameState {

    public GameState() {
    }
    static Sprite player;

    static boolean paused;

    static int timer;

    static short score;

    static short level;

    static String playerName;
}
