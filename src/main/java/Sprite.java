import javax.microedition.lcdui.Graphics;

/**
 * Plays one .av file: the sheet plus a position, the current action and frame. A file that is
 * missing or cannot be parsed leaves the sprite empty; it then draws nothing and has no frames.
 */
public final class Sprite {
   public short posX;
   public short posY;
   /** Set before load: the images are cut mirrored and drawn mirrored. */
   public boolean mirrored;
   /** Nothing is drawn while false. */
   public boolean active = true;
   private SpriteSheet sheet;
   private int action;
   private int frame;
   private boolean playing;
   private int speed;

   public Sprite() {
   }

   public final boolean load(String path) {
      return this.load(path, 0);
   }

   public final boolean load(String path, int group) {
      SpriteSheet loaded = new SpriteSheet();
      this.sheet = null;
      this.action = 0;
      this.frame = 0;
      if (path == null || !loaded.load(path)) {
         return false;
      }

      loaded.loadImages(null, null, null, null, null, 0, this.mirrored, false, group);
      this.sheet = loaded;
      return true;
   }

   public final boolean loadAnimation(String path) {
      return this.load(path);
   }

   public final void setPosition(int x, int y) {
      this.posX = (short)x;
      this.posY = (short)y;
   }

   /**
    * A new action starts at its first frame; setting the current action again keeps the frame.
    */
   public final void setAction(int action) {
      if (action != this.action) {
         this.action = action;
         this.frame = 0;
      }
   }

   public final void setFrame(int frame) {
      this.frame = frame;
   }

   public final int getFrame() {
      return this.frame;
   }

   public final int currentFrame() {
      return this.frame;
   }

   public final int frameCount(int action) {
      return this.sheet != null && action >= 0 ? this.sheet.getFrameCount(action) : 0;
   }

   public final int getFrameCount() {
      return this.frameCount(this.action);
   }

   /**
    * One step forward. At the last frame a looping sprite goes back to 0 and any other stays.
    */
   public final void advance(boolean loop) {
      if (this.frame < this.getFrameCount() - 1) {
         this.frame++;
      } else if (loop) {
         this.frame = 0;
      } else {
         this.playing = false;
      }
   }

   public final void nextFrame(boolean loop) {
      this.advance(loop);
   }

   public final void update(boolean loop) {
      this.advance(loop);
   }

   /**
    * A sprite set playing runs its action once while painted, from the first frame, and holds the
    * last one.
    */
   public final void setPlaying(boolean playing) {
      if (playing && !this.playing) {
         this.frame = 0;
      }
      this.playing = playing;
   }

   public final void setSpeed(int speed) {
      this.speed = speed;
   }

   /**
    * 0: frames of the current action; 1: the current frame; 2: the speed.
    */
   public final int getValue(int index) {
      if (index == 0) {
         return this.getFrameCount();
      } else if (index == 1) {
         return this.frame;
      } else {
         return index == 2 ? this.speed : 0;
      }
   }

   public final void paint(Graphics graphics) {
      this.paint(graphics, this.mirrored);
   }

   public final void paint(Graphics graphics, boolean flip) {
      if (this.active && this.sheet != null && this.frame < this.getFrameCount()) {
         this.sheet.draw(graphics, this.action, this.frame, this.posX, this.posY, flip);
      }
      if (this.playing) {
         this.advance(false);
      }
   }

   public final void draw(Graphics graphics) {
      this.paint(graphics);
   }
}
