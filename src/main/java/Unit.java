/*
 * Holds the state of one animated unit on the map: position, stats, skills, direction and
 * animation bytes, and the sprites that draw it. paint chooses what to draw from the active flag
 * and animState. Most states draw idleAnim at curPos and advance it on every third frame. State 3
 * also overlays skillAnim and returns to state 0 once that finishes. findPath asks PathFinder for
 * a route from curPos to targetPos, using a value read from idleAnim.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Unit {
   int posX;
   int posY;
   int facing;
   byte[] dataBytes;
   public int exp;
   public short typeId;
   public int[] stats = new int[21];
   public short rank;
   public short star;
   public String nickname;
   public int actionIndex = 0;
   public Point tilePos = new Point();
   public int animState = 0;
   public boolean visible = false;
   byte[] frameData;
   byte[] maskData;
   public boolean active = true;
   boolean paused;
   boolean jumping;
   boolean dead = false;
   public boolean blocked = false;
   boolean flip = false;
   boolean moving;
   boolean attacking = false;
   public boolean invincible = false;
   public boolean stunned = false;
   public boolean frozen = false;
   boolean hidden = false;
   boolean dying = false;
   boolean hit;
   public boolean ready;
   private PathFinder pathFinder;
   int distance;
   public int[] path;
   public Sprite idleAnim;
   public Sprite attackAnim;
   Sprite[] anims;
   Sprite hitAnim;
   Sprite skillAnim;
   Sprite deathAnim;
   Sprite moveAnim;
   Sprite specialAnim;
   public short[] frameIndexes;
   public Point curPos;
   public Point targetPos;
   public short[] speeds;
   public Skill[] skills;
   public short[] cooldowns;
   int spriteW;
   int spriteH;
   public byte[] rawBytes;
   int phase;
   int counter;
   int timer;
   short speedScale;
   public byte[] flags;
   public byte[] effects;
   public byte moveDir;
   public byte lastDir;
   public byte prevDir;
   public byte nextDir;
   public byte[] animFrames;
   public byte[] animSteps;
   public byte[] animTimes;
   public int currentHp;
   public int currentMp;
   public Image picture;
   int tick;
   boolean initialized;

   /**
    * Loads /pic/miss.gf into picture on every construction. Directions, effects and the animation
    * byte pairs start at 0, speedScale at 5 and path at {0, 0}.
    */
   public Unit() {
      new PathFinder();
      this.path = new int[]{0, 0};
      this.anims = null;
      this.curPos = new Point();
      this.targetPos = new Point();
      new Point();
      this.rawBytes = new byte[4];
      this.speedScale = 5;
      this.effects = new byte[]{0, 0};
      this.moveDir = 0;
      this.lastDir = 0;
      this.prevDir = 0;
      this.nextDir = 0;
      this.animFrames = new byte[]{0, 0};
      this.animSteps = new byte[]{0, 0};
      this.animTimes = new byte[]{0, 0};
      this.tick = 0;
      this.initialized = false;
      this.picture = ImageLoader.load("/pic/miss.gf");
   }

   /**
    * Copies the coordinates, so later changes to point do not move the unit.
    */
   public final void setPosition(Point point) {
      this.curPos.x = point.x;
      this.curPos.y = point.y;
   }

   public final int getActionIndex() {
      return this.actionIndex;
   }

   /**
    * idleAnim must be set before an active unit is painted in any drawn state.
    */
   public final void paint(Graphics graphics) {
      // Inactive units draw nothing.
      if (this.active) {
         // States 0, 1, 2, 8, 11, 13 and 14 take the plain branch below: draw idleAnim at curPos
         // and advance it on every third frame.
         if (this.animState != 0 && this.animState != 14 && this.animState != 2 && this.animState != 13 && this.animState != 1 && this.animState != 8 && this.animState != 11) {
            // States 9 and 17 fall to the else branch, which draws the same plain way.
            if (this.animState != 9 && this.animState != 17) {
               // State 3 draws idleAnim with skillAnim over it; without a skillAnim the state
               // drops to 0 at once.
               if (this.animState == 3) {
                  this.idleAnim.setPosition(this.curPos.x, this.curPos.y);
                  this.idleAnim.paint(graphics);
                  if (Game.instance.frameCount % 3 == 0) {
                     this.idleAnim.advance(true);
                  }

                  if (this.skillAnim == null) {
                     this.animState = 0;
                     return;
                  }

                  this.skillAnim.setPosition(this.curPos.x, this.curPos.y);
                  this.skillAnim.paint(graphics);
                  if (Game.instance.frameCount % 3 == 0) {
                     this.skillAnim.advance(true);
                  }

                  // Once skillAnim's frame reaches getValue(0) minus one, it rewinds and the state
                  // returns to 0; with a value of 6 it ends at frame 5.
                  if (this.skillAnim.getFrame() >= this.skillAnim.getValue(0) - 1) {
                     this.skillAnim.setFrame(0);
                     this.animState = 0;
                     return;
                  }
               } else if (this.animState == 15) {
                  this.idleAnim.setPosition(this.curPos.x, this.curPos.y);
                  if (this.posX < 10) {
                     if (this.posX == 0) {
                        if (GameConfig.modelName.equals("N7610")) {
                           this.idleAnim.paint(graphics);
                        } else {
                           this.idleAnim.paint(graphics, true);
                        }
                     } else if (GameConfig.modelName.equals("N7610")) {
                        this.idleAnim.paint(graphics);
                     } else {
                        this.idleAnim.paint(graphics, false);
                     }
                  } else if (GameConfig.modelName.equals("N7610")) {
                     this.idleAnim.paint(graphics);
                  } else {
                     this.idleAnim.paint(graphics, true);
                  }

                  if (Game.instance.frameCount % 3 == 0) {
                     if (GameConfig.modelName.equals("N7610")) {
                        this.idleAnim.advance(true);
                        return;
                     }

                     this.idleAnim.advance(true);
                  }
               } else if (this.animState != 6 && this.animState != 16) {
                  if (this.animState == 5) {
                     this.idleAnim.setPosition(this.curPos.x, this.curPos.y);
                     this.idleAnim.paint(graphics);
                     if (Game.instance.frameCount % 3 == 0) {
                        this.idleAnim.advance(true);
                        return;
                     }
                  } else if (this.animState == 10) {
                     this.idleAnim.setPosition(this.curPos.x, this.curPos.y);
                     this.idleAnim.paint(graphics);
                     if (Game.instance.frameCount % 3 == 0) {
                        this.idleAnim.advance(true);
                     }
                  }
               } else {
                  this.idleAnim.setPosition(this.curPos.x, this.curPos.y);
                  this.idleAnim.paint(graphics);
                  if (Game.instance.frameCount % 3 == 0) {
                     this.idleAnim.advance(true);
                     return;
                  }
               }
            } else {
               this.idleAnim.setPosition(this.curPos.x, this.curPos.y);
               this.idleAnim.paint(graphics);
               if (Game.instance.frameCount % 3 == 0) {
                  this.idleAnim.advance(true);
                  return;
               }
            }
         } else {
            this.idleAnim.setPosition(this.curPos.x, this.curPos.y);
            this.idleAnim.paint(graphics);
            if (Game.instance.frameCount % 3 != 0) {
               return;
            }

            this.idleAnim.advance(true);
         }

      }
   }

   /**
    * distance uses only the x coordinates. idleAnim.getValue(2) is passed to PathFinder.findPath,
    * and moving is cleared once the new path is stored.
    */
   public final void findPath() {
      this.distance = PathFinder.distance(this.curPos.x, this.targetPos.x);
      this.path = PathFinder.findPath(this.curPos.x, this.curPos.y, this.targetPos.x, this.targetPos.y, this.idleAnim.getValue(2));
      this.moving = false;
   }

   /**
    * Rewinds to frame 0 so the new action plays from its start.
    */
   public final void playAnimation(int action) {
      this.idleAnim.setAction(action);
      this.idleAnim.setFrame(0);
   }

   /**
    * Static form of playAnimation for any sprite.
    */
   public static void playAnimationOf(Sprite sprite, int action) {
      sprite.setAction(action);
      sprite.setFrame(0);
   }
}
