/*
 * Holds one falling particle's position, per-step speed and frame range; the constructor picks a
 * random x from zero to 150 beyond the screen width and a random y at or above the top edge.
 */
import java.util.Random;

public final class FallingItem {
	public short x;
	public short y;
	public byte speedX;
	public byte speedY;
	public byte startFrame;
	public byte endFrame;
	private static Random random;

	public FallingItem() {
		this.startFrame = -3;
		this.endFrame = 6;
		if (random == null) {
			random = new Random();
		}
		this.x = (short) Painter.randomInt(0, GameConfig.screenSize[0] + 150);
		this.y = (short) (-Math.abs(random.nextInt() % GameConfig.screenSize[1]));
		this.speedX = (byte) (-5);
		this.speedY = (byte) 10;
	}
}
