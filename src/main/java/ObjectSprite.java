/*
 * Map object drawn through the Sprite passed to its constructor. While active, paint copies x, y
 * and direction into that sprite, draws it and advances a frame every third game frame. The
 * no-argument constructor sets a box but no sprite, so paint needs an object built with a Sprite.
 * Both boxes are offsets from the object's bottom-centre point.
 */
import javax.microedition.lcdui.Graphics;

public final class ObjectSprite extends GameObject {

    public byte state;

    public byte visible = 0;

    public short[][] frameBoxes;

    public short[][] frameOffsets;

    public short frame;

    public byte direction;

    private byte speed;

    public short height;

    private Sprite player;

    private short[] bounds;

    private short[] hitBox;

    public ObjectSprite(Sprite p) {
        player = p;
        bounds = (new short[] {-9, -19, 18, 19});
        hitBox = (new short[] {-12, -12, 24, 12});
    }

    public ObjectSprite() {
        boxWidth = 18;
        boxHeight = 17;
        // For 18 by 17, bounds is {-9, -17, 18, 17} and hitBox is {-9, -8, 18, 8}, the lower half.
        bounds = (new short[] {(short) (-boxWidth / 2), (short) -boxHeight, boxWidth, boxHeight});
        hitBox = (new short[] {(short) (-boxWidth / 2), (short) -(boxHeight / 2), boxWidth, (short) (boxHeight / 2)});
    }

    public final void update(int dt) {
    }

    public final void paint(Graphics g) {
        if (active) {
            player.setAction(direction);
            player.posX = x;
            player.posY = y;
            player.paint(g);
            if (Game.instance.frameCount % 3 == 0) {
                player.nextFrame(true);
            }
        }
    }

    public final short[] getHitBox(int playerId) {
        // Each call builds a new array with hitBox shifted to the current x and y, whereas
        // getBounds hands back its stored array.
        return (new short[] {(short) (x + hitBox[0]), (short) (y + hitBox[1]), hitBox[2], hitBox[3]});
    }

    public final short[] getBounds() {
        return bounds;
    }

    public final void drawBounds(Graphics g) {
        g.drawRect(x + hitBox[0], y + hitBox[1], hitBox[2], hitBox[3]);
    }
}
