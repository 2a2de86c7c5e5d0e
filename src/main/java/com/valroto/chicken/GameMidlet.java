package com.valroto.chicken;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Engine;

/**
 * The MIDlet: the first start builds the engine and the game scene and starts the loop; a later
 * start only shows the canvas again.
 */
public final class GameMidlet extends MIDlet
{

    protected void startApp()
    {
        // A null canvas tells the first start apart from a resume after pauseApp.
        if(canvas == null)
        {
            instance = this;
            // The engine is built before the scene because BaseScene's constructor reads the size
            // from Engine.getInstance().
            canvas = new Engine();
            canvas.scene = new GameScene();
            Display.getDisplay(this).setCurrent(canvas);
            // Started only after scene is set, since the loop calls the scene without a null
            // check.
            canvas.start();
        } else
        {
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
    }

    /** Ends the MIDlet. */
    public static void quit()
    {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }

    static GameMidlet instance;
    private static Engine canvas;

}
