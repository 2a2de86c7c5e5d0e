package com.valroto.chicken;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Engine;
import unnamed.TextBox;
import unnamed.Utils;

/**
 * What the scenes share: the splash, soft keys, the exit confirm and exit screen, "more games" and
 * dialogs.
 */
public abstract class BaseScene
{

    /**
     * Engine's constructor must already have run, because the size is read here once from
     * Engine.getInstance().
     */
    public BaseScene()
    {
        context = Engine.getInstance();
        width = context.getWidth();
        height = context.getHeight();
        textBox = new TextBox();
    }

    public abstract boolean handleKey(int keys);

    public abstract void handleKeyPressed(int keys);

    public abstract void paintScreen(Graphics g);

    public abstract void update();

    public abstract void setState(byte newState);

    /** Draws the logo centred; true once it has shown for about two seconds. */
    protected boolean drawSplash(Graphics g, boolean clear)
    {
        // 0 marks a splash not yet started. It is never reset, so the splash times out only once
        // per scene.
        if(splashStart == 0)
            splashStart = System.currentTimeMillis();
        if(clear)
            Utils.fillScreen(g, 0xffffff);
        Utils.drawImage(g, Utils.loadImage("/logo.png"), width >> 1, height >> 1, 3);
        return System.currentTimeMillis() - splashStart >= 2000;
    }

    /** A key cuts the splash short. */
    protected void onSplashKey(int keys)
    {
        // Backdating the start makes the next drawSplash find two seconds gone.
        splashStart -= 2000;
    }

    /** Draws strip left of softkey.png at the bottom left and strip right at the bottom right; -1 draws none. */
    protected void drawSoftKeys(Graphics g, byte left, byte right)
    {
        Image img = Utils.loadImage("/softkey.png");
        // softkey.png holds 8 equal strips. For example, a 160 px image gives 20 px strips, and
        // strip 3 starts at y 60.
        int h = img.getHeight() / 8;
        if(left >= 0)
            Utils.drawRegion(g, img, 0, h * left, img.getWidth(), h, 0, 0, height, 36);
        if(right >= 0)
            Utils.drawRegion(g, img, 0, h * right, img.getWidth(), h, 0, width, height, 40);
    }

    protected void setOverlay(boolean shown)
    {
        overlay = shown;
    }

    protected boolean isOverlayShown()
    {
        return overlay;
    }

    /** The box that asks whether to leave the game. */
    protected void drawOverlay(Graphics g)
    {
        Utils.drawImage(g, Utils.loadImage("/commbg.png"), 0, 0, 0);
        drawBox(g, "\u786e\u5b9a\u8981\u9000\u51fa\u6e38\u620f\u5417\uff1f");
        drawSoftKeys(g, (byte)3, (byte)4);
    }

    protected void prepareExitScreen()
    {
        Engine.getAudio().stop();
    }

    protected void drawExitScreen(Graphics g)
    {
        Utils.fillScreen(g, 0);
        Utils.drawImage(g, Utils.loadImage("/exit.png"), width >> 1, height >> 1, 3);
        drawSoftKeys(g, (byte)5, (byte)7);
    }

    /** "More games": asks the phone to open the suite's MIDlet-Info-URL. */
    protected static void openMoreGames()
    {
        try
        {
            // Any result of platformRequest is ignored. A phone that cannot open the URL leaves
            // the game as it is.
            GameMidlet.instance.platformRequest(GameMidlet.instance.getAppProperty("MIDlet-Info-URL"));
        }
        catch(ConnectionNotFoundException e)
        {
        }
    }

    protected void showDialog(String text, int type)
    {
        dialogText = text;
        dialogType = type;
    }

    /** The open dialog's type, -1 when none is open. */
    protected int getDialogType()
    {
        return dialogType;
    }

    protected void closeDialog()
    {
        dialogType = -1;
    }

    /** The dialog box with OK, and back for the confirm types 3 and 4. */
    protected void drawDialog(Graphics g)
    {
        drawBox(g, dialogText);
        drawSoftKeys(g, (byte)6, dialogType == 3 || dialogType == 4 ? (byte)1 : (byte)-1);
    }

    private void drawBox(Graphics g, String text)
    {
        // The box is 60 px high and centred: on a 320 px screen it runs from 130 to 190.
        int top = (height >> 1) - 30;
        g.setColor(0x203878);
        g.fillRect(10, top, width - 20, 60);
        g.setColor(0xffffff);
        g.drawRect(10, top, width - 20, 60);
        g.setFont(context.getFont());
        // Anchor 65 is HCENTER|BASELINE, so the text's baseline sits on the screen's middle.
        g.drawString(text, width >> 1, height >> 1, 65);
    }

    protected byte state;
    protected Engine context;
    protected int width;
    protected int height;
    protected TextBox textBox;
    private long splashStart;
    private boolean overlay;
    private String dialogText;
    private int dialogType = -1;

}
