/*
 * MIDlet entry point that gathers settings from bundled resources and from application properties
 * into static config classes, builds the Game canvas and shows it. The public transition methods
 * then swap which screen object the Game holds (intro, menu, map) and set Game.stage to match. The
 * lifecycle callbacks pause, resume and tear down that canvas. All music goes through one shared
 * MusicPlayer in messageBox.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Main extends MIDlet
{
	private static Display display;
	Game screenManager;
	/**
	 * Set in the constructor so that static code elsewhere can reach the running MIDlet.
	 */
	public static Main instance;
 
	/**
	 * The single shared player, null while nothing plays; every path that drops it first calls
	 * clear and then close.
	 */
	public static MusicPlayer messageBox;
	private static byte counter = (byte) 0;
	private boolean ready;
	private static Image[] images;

 
	public Main()
	{
		super();
		instance = this;
		display = Display.getDisplay(this);
		ConfigLoader.load("/00");
		screenManager = new Game(display);
		GameConfig.loadConfig();
		KeyMap.load();
		String s = null;
		// A value of "1" turns enemy flashing on and any other value turns it off; if the property
		// is absent, the GameConfig default stays.
		if ((s = instance.getAppProperty("needCopyRight")) != null) {
			if (s.equals("1")) {
				GameConfig.enemyFlashEnabled = true;
			} else {
				GameConfig.enemyFlashEnabled = false;
			}
		}
		if ((s = instance.getAppProperty("nus")) != null) {
			s.equals("0");
		}
		// Only an exact "1" sets the flag; other values leave it as GameConfig already had it.
		if ((s = instance.getAppProperty("ump")) != null && s.equals("1")) {
			GameConfig.useMoonicNetPay = true;
		}
		Settings.load();
		// The text of /jzy.bin; each Util getter below looks up a named key in this one string.
		String info = Util.readResource("/jzy.bin");
		Config.hint 		= Util.getString(info, "addMenu");
		Config.status 		= Util.getString(info, "addMenuLink");
		Config.fileNames 	= Util.getText(info, "logo");
		Config.colors 		= Util.getColor(info, "logoBgColor");
		Config.durations	= Util.getTime(info, "logoTime");

		Config.title 		= Util.getBlock(info, "aboutus:", "aboutusEnd");
		Config.names 		= Util.getText(info, "smsCommand");
		Util.getString(info, "smsPhoneNum");
		Util.getString(info, "smsPrice");
		
		Util.getInt(info, "smsCommandUseType");
		Config.version 			= Util.getString(info, "smsMsg");
		Config.flag				= Util.getInt(info, "mode");  
		Config.bodyText 		= Util.getString(info, "smsPrefix");  
		Config.footer 			= Util.getString(info, "channelId"); 
		Config.header				= Util.getString(info, "gameId");  
		Util.getInt(info, "needCount");
		Util.getInt(info, "maxPayTotal"); 
		Util.getBoolean(info, "isKemu"); 
		Config.enabled 	= Util.getBoolean(info, "isFree"); 
		String version = instance.getAppProperty("MIDlet-Version");
		// The version is appended only when both it and the about block exist, so "1.2" makes the
		// title end with "Phiên bản: 1.2".
		if (version != null) {
			if (Config.title != null) {
				Config.title = Config.title + "Phiên bản: " + version;
			}
		}
		if ((s = instance.getAppProperty("net")) != null) {
			s.equals("0");
		}
		if ((s = getAppProperty("needCopyRight")) != null) {
			if (s.equals("1")) {
				GameConfig.enemyFlashEnabled = true;
			} else {
				GameConfig.enemyFlashEnabled = false;
			}
		}
		// When present, this property overrides the isFree value read from jzy.bin: "1" gives true
		// and anything else gives false.
		if ((s = getAppProperty("useFreeCode")) != null) {
			if ( s.equals("1") ) {
				Config.enabled = true;
			} else {
				Config.enabled = false;
			}
		}
		Util.getInt(info, "channelPrice");
		Config.ready = Util.getBoolean(info, "isBbx");
		Util.getString(info, "cpId");
		
		Config.label = Util.readText("/subChannels.txt", false);
		String cid = getAppProperty("cid");
		String sid = getAppProperty("sid");
		// cid replaces the channelId from jzy.bin only when it is exactly two characters, so "05"
		// is used and "5" is ignored; sid replaces the subChannels.txt text whenever it is
		// present.
		if (cid != null && cid.length() == 2) {
			Config.footer = cid;
		}
		if (sid != null) {
			Config.label = sid;
		}
		GameData.loadGameConfig();
		GameData.loadSaveRecord(GameData.smsSaveName);
		// Each axis is overridden separately and only by a positive value, so {0, 320} keeps the
		// canvas width and sets the height to 320.
		if ( GameConfig.screenSize != null)
		{
			if (GameConfig.screenSize[0] > 0)
				screenManager.screenWidth = GameConfig.screenSize[0];
			if (GameConfig.screenSize[1] > 0)
				screenManager.screenHeight = GameConfig.screenSize[1];
		}
		// The intro screen and stage 2 are in place before the canvas is started and made current.
		showMenu();
		screenManager.start();
		display.setCurrent(screenManager);  
	}
	
	private static void setStateStart()
	{
		
		Game.stage = 1;
	}
	
	public final void showMenu()
	{
		screenManager.introScreen = new IntroScreen();
		screenManager.introScreen.state = 2;
		Game.stage = 2;
	}
	
	/**
	 * Drops the intro and map scenes and builds a loading MenuScreen (stage 3); the L6 and L7
	 * models wait 200 ms before the menu is created.
	 */
	public final void showGame()
	{
		screenManager.mapScene = null;
		screenManager.introScreen = null;
		
		if ( GameConfig.modelName != null && (GameConfig.modelName.equals("L6") || GameConfig.modelName.equals("L7")) )
		{
			try
			{
				Thread.sleep( 200 );
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		screenManager.menuScreen = new MenuScreen();
		screenManager.menuScreen.startLoading();
		Game.stage = 3;
	}
	
	/**
	 * Stops music, loads each firstLoadTexts image, then replaces the menu screen with a newly
	 * initialised MapScene and sets stage 4.
	 */
	public final void initScreens()
	{
		if (messageBox != null)
		{
			messageBox.clear();
			messageBox.close();
			messageBox = null;
		}
		
		if ( !GameConfig.modelName.equals("N73") && !GameConfig.modelName.equals("N7610") && !GameConfig.modelName.equals("N5800") && !GameConfig.modelName.equals("E62") && !GameConfig.modelName.equals("W958C") )
		{
			ImageLoader.setCacheSize(1);
			ImageLoader.setCacheSize(0);
			ImageLoader.setCacheSize(-1);			
		}
		int i;
		for ( i = 0; Settings.firstLoadTexts != null && i < Settings.firstLoadTexts.length; i++ )
		{
			Image[] images = new Image[Settings.firstLoadTexts.length];
			images[i] = ImageLoader.loadImage(Settings.firstLoadTexts[i], 1);
		}		
		
		screenManager.mapScene = new MapScene();
		screenManager.mapScene.init();
		screenManager.menuScreen = null;
		Game.stage = 4;
	}
	
	private void showMain()
	{
		if (messageBox != null)
		{
			messageBox.clear();
			messageBox.close();
			messageBox = null;
		}
		
		screenManager.menuScreen = null;
		screenManager.mapScene = new MapScene();
		screenManager.mapScene.init();
		Game.stage = 4;
	}
 
	/**
	 * Clears the pause flag and shows the canvas again; it does nothing if the constructor did not
	 * get as far as creating screenManager.
	 */
	protected void startApp()
	{
		if (screenManager != null)
		{
			screenManager.paused = false;  // SET APP PAUSE TO FALSE
			display.setCurrent(screenManager);
		}
	}
	
	protected void pauseApp()
	{
		// Pausing is skipped only in stage 4 when the map scene is in gameState 2 with a battle
		// screen and ShopScreen.state is 7.
		if (Game.stage == 4)
		{
			if ( Game.game.mapScene != null && Game.game.mapScene.gameState == 2 && Game.game.mapScene.battleScreen != null )
			{
				if (ShopScreen.state == 7)
					return;
			}
		}
		
		// Otherwise the canvas is marked paused, both the shared player and the map's music are
		// stopped, and stage becomes 7.
		if (screenManager != null)
		{
			screenManager.paused = true;  // SET APP PAUSE TO TRUE
			stopMusic();
			if (screenManager.mapScene != null)
			{
				MapScene.stopMusic();
			}
			Game.stage = 7;
		}
	}
	
	public static void playMusic(final String path, final int loopCount, final int volume)
	{
	 
		// Music plays only while musicPlaying is true and the path is non-empty. An existing player
		// is cleared, closed and then reused.
		if ( GameConfig.musicPlaying == true && path != null && !path.equals("") )
		{
			if (messageBox == null)
			{
				messageBox = new MusicPlayer();
			}
			else
			{
				messageBox.clear();
				messageBox.close();
			}
			messageBox.setPath(path);
			messageBox.setLoopCount(loopCount);
			messageBox.setLevel(volume);
			messageBox.play();
		}
	}

	public static void stopMusic()
	{
		if (messageBox != null)
		{
			messageBox.clear();
			messageBox.close();
			messageBox = null;
		}
	}
	
	/**
	 * Shuts the canvas down, waits 200 ms, nulls every slot in the icon arrays and clears the
	 * image cache before calling notifyDestroyed.
	 */
	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
		if (screenManager != null)
		{
			screenManager.shutdown();
			try
			{
				Thread.sleep( 200 );
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
		if ( EquipData.equipIcons != null  )
		{
			for (int i = 0; i < EquipData.equipIcons.length; i++)
			{
				EquipData.equipIcons[i] = null;
			}
		}
		EquipData.equipIcons = null;
		
		if ( GameData.icons != null )
		{
			for (int i = 0; i < GameData.icons.length; i++)
			{
				GameData.icons[i] = null;
			}
			GameData.icons = null;
		}
		
		if ( Skill.skillIcons != null )
		{
			for (int i = 0; i < Skill.skillIcons.length; i++)
			{
				Skill.skillIcons[i] = null;
			}
			Skill.skillIcons = null;
		}
		
		ImageLoader.clearCache();
		notifyDestroyed();
	}
	
	/**
	 * Runs the same shutdown with a 2000 ms wait, but it does not release icons or call
	 * notifyDestroyed.
	 */
	public final void sleepAndRelease()
	{
		if (screenManager != null)
		{
			screenManager.shutdown();
			try
			{
				Thread.sleep( 2000 );
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
}
