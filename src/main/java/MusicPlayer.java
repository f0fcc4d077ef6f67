/*
 * Plays one audio resource through a MIDP Player. setPath and setLoopCount must come before play,
 * which opens the resource, picks a content type from its extension and starts the player.
 * setLevel changes the live player's volume, or keeps the value for the next play. clear stops the
 * music and close releases the player.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays the title music: setPath names the resource, setLoopCount the loop count (-1 = endless),
 * setLevel the volume (0..100), play starts it. Without a sound device or file it
 * stays silent and throws nothing.
 */
public final class MusicPlayer {
   private String path;
   private int loopCount = 1;
   private int volume = 100;
   private Player player;

   public MusicPlayer() {
   }

   public final void setPath(String path) {
      this.path = path;
   }

   public final void setLoopCount(int loopCount) {
      this.loopCount = loopCount;
   }

   public final void play() {
      try {
         InputStream stream = Main.instance.getClass().getResourceAsStream(this.path);
         if (stream == null) {
            return;
         }

         // Anything not ending in .wav or .mp3 is played as MIDI; the check ignores case, so
         // "A.MP3" plays as audio/mpeg.
         String type = "audio/midi";
         if (this.path.toLowerCase().endsWith(".wav")) {
            type = "audio/x-wav";
         } else if (this.path.toLowerCase().endsWith(".mp3")) {
            type = "audio/mpeg";
         }

         this.player = Manager.createPlayer(stream, type);
         this.player.realize();
         this.player.prefetch();
         this.player.setLoopCount(this.loopCount);
         // Applies a volume set before play, which had no player to reach then.
         this.setLevel(this.volume);
         this.player.start();
      } catch (Throwable e) {
         // Any failure leaves player null, so setLevel and clear then do nothing.
         this.player = null;
      }
   }

   public final void setLevel(int volume) {
      this.volume = volume;
      try {
         VolumeControl control;
         if (this.player != null && (control = (VolumeControl)this.player.getControl("VolumeControl")) != null) {
            control.setLevel(volume);
         }
      } catch (Throwable e) {
      }
   }

   public final void setProgress(int volume) {
      this.setLevel(volume);
   }

   /**
    * Stops the music.
    */
   public final void clear() {
      try {
         if (this.player != null) {
            this.player.stop();
         }
      } catch (Throwable e) {
      }
   }

   /**
    * Releases the player.
    */
   public final void close() {
      if (this.player != null) {
         // After close, only a new play call gives sound again.
         this.player.close();
         this.player = null;
      }
   }
}
