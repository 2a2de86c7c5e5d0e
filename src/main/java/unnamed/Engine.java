package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.valroto.chicken.BaseScene;

/**
 * The full-screen game canvas. Its loop thread hands the last key on to the scene, updates the
 * scene and repaints it about ten times a second.
 */
public final class Engine extends Canvas implements Runnable
{

    public Engine()
    {
        instance = this;
        // Full screen, so getWidth and getHeight give the whole display, which scenes read once.
        setFullScreenMode(true);
    }

    public static Engine getInstance()
    {
        return instance;
    }

    public static Audio getAudio()
    {
        return audio;
    }

    public Font getFont()
    {
        return Font.getDefaultFont();
    }

    public int getCenterX()
    {
        return getWidth() >> 1;
    }

    public String getHelpText()
    {
        return readText("/help.txt");
    }

    public String getAboutText()
    {
        return readText("/about.txt");
    }

    /** Starts the loop thread. */
    public void start()
    {
        running = true;
        new Thread(this).start();
    }

    public void run()
    {
        while(running)
        {
            int keys;
            synchronized(this)
            {
                // Taking and clearing the key under the lock keeps a key pressed meanwhile for the
                // next pass. Only the last key since the previous pass survives.
                keys = pendingKeys;
                pendingKeys = -1;
            }
            // -1 means no key, while 0, an unmapped key, is still handed on. handleKeyPressed runs
            // only when handleKey returns false.
            if(keys != -1 && !scene.handleKey(keys))
                scene.handleKeyPressed(keys);
            scene.update();
            // A quit from the key above leaves the canvas hidden, with nothing to serve a repaint.
            if(!running)
                return;
            // serviceRepaints paints before the sleep, so each pass goes key, update, paint.
            repaint();
            serviceRepaints();
            try
            {
                Thread.sleep(100);
            }
            catch(InterruptedException e)
            {
            }
        }
    }

    /**
     * Turns the key into the scene's key bits: bit n for digit n, then UP, DOWN, LEFT, RIGHT, FIRE
     * and the two soft keys from bit 10 on; any other key gives 0.
     */
    protected synchronized void keyPressed(int keyCode)
    {
        int keys = 0;
        // Digits are checked first, so a digit key that is also a game action yields only its
        // digit bit, and callers test both bits. For example, '5' gives 1 << 5 = 0x20.
        if(keyCode >= 48 && keyCode <= 57)
            keys = 1 << keyCode - 48;
        else
        if(keyCode == -6)
            keys = 0x8000;
        else
        if(keyCode == -7)
            keys = 0x10000;
        else
            switch(getGameAction(keyCode))
            {
            case UP:
                keys = 0x400;
                break;

            case DOWN:
                keys = 0x800;
                break;

            case LEFT:
                keys = 0x1000;
                break;

            case RIGHT:
                keys = 0x2000;
                break;

            case FIRE:
                keys = 0x4000;
                break;
            }
        pendingKeys = keys;
    }

    protected void paint(Graphics g)
    {
        scene.paintScreen(g);
    }

    /** Reads a UTF-8 text from the jar. */
    private String readText(String path)
    {
        StringBuffer text = new StringBuffer();
        try
        {
            Reader in = new InputStreamReader(getClass().getResourceAsStream(path), "UTF-8");
            for(int c = in.read(); c != -1; c = in.read())
                text.append((char)c);
            in.close();
        }
        catch(IOException e)
        {
        }
        return text.toString();
    }

    /** The scene that GameMidlet hands in. */
    public BaseScene scene;
    boolean running;
    private int pendingKeys = -1;
    private static Engine instance;
    private static final Audio audio = new Audio();

}
