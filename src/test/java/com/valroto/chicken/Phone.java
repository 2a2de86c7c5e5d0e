package com.valroto.chicken;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import unnamed.Engine;

/** The game started in the emulator with no window, played through the phone's keys. */
final class Phone
{

    /**
     * The emulator's codes for the arrows and FIRE. -6 and -7 are the soft keys, which Engine maps
     * itself.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static GameScene scene;

    /** What the emulator was asked to show, platform requests among them. */
    static final List<String> messages = new Vector<String>();

    /** Starts the MIDlet (once a JVM: each test class runs in its own) and waits for its scene. */
    static GameScene start() throws Exception
    {
        if(scene == null)
        {
            Message.addListener((level, title, text, e) -> messages.add(text));
            // RMS in memory means each JVM starts with no saved progress. The manifest, given as
            // the jad, supplies MIDlet-Info-URL.
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320",
                "com.valroto.chicken.GameMidlet", "--propertiesjad", "target/classes/META-INF/MANIFEST.MF"});
            // startApp runs on another thread, so this polls until the engine has its scene.
            while(Engine.getInstance() == null || Engine.getInstance().scene == null)
                Thread.sleep(50);
            scene = (GameScene)Engine.getInstance().scene;
        }
        return scene;
    }

    /** Goes to the main menu: at the start as a player would, with a key past the splash, one to the story and OK through it. */
    static GameScene toMenu() throws Exception
    {
        start();
        // Only the start-up states 1, 2 and 101 are walked through by key; from any other state
        // the menu is set at once.
        if(scene.state != 1 && scene.state != 2 && scene.state != 101)
            scene.setState((byte)3);
        for(int i = 0; i < 10 && scene.state != 3; i++)
            press(FIRE);
        return scene;
    }

    /** Presses each key and waits for the loop to hand it on. */
    static void press(int... keyCodes) throws InterruptedException
    {
        for(int keyCode : keyCodes)
        {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
            // 250 ms covers at least one 100 ms loop pass, so each key is handed on before the
            // next one overwrites it.
            Thread.sleep(250);
        }
    }

    /** Waits up to five seconds for the state. */
    static boolean waitFor(int state) throws InterruptedException
    {
        for(int i = 0; i < 100 && scene.state != state; i++)
            Thread.sleep(50);
        return scene.state == state;
    }

    /** The colour that the scene paints at x, y. */
    static int pixel(int x, int y)
    {
        Image screen = Image.createImage(240, 320);
        // Paints into a 240 × 320 image off the loop thread; the mask below drops alpha.
        scene.paintScreen(screen.getGraphics());
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** The colour of a placeholder image's strip. */
    static int colour(String path, int y)
    {
        int[] rgb = new int[1];
        unnamed.Utils.loadImage(path).getRGB(rgb, 0, 1, 0, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** A private field of the game, read or (with a value) set. */
    static Object field(Object owner, String name, Object... value) throws Exception
    {
        // Finds only fields declared on the owner's own class, not inherited ones.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        if(value.length > 0)
            f.set(owner, value[0]);
        return f.get(owner);
    }

}
