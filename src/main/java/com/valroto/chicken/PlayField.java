/*
 * Runs one stage's round. startStage picks the stage, then prepare resets the count, goal, timer,
 * the net at the screen centre and the four fish rows. Each update moves the fish and counts the
 * time down, and handleKey moves the net or catches. Both do nothing while any dialog is open. A
 * catch that reaches the goal records the stage and goes to state 20 with result 0. Running out of
 * time shows dialog 3. If play then resumes with timedOut still set, the next update ends with
 * result 2.
 */
package com.valroto.chicken;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Utils;

/**
 * The play: fish cross the field in rows and the player catches them with a net, until the
 * stage's goal is reached or its time runs out.
 */
public final class PlayField
{

    public PlayField(GameScene scene)
    {
        this.scene = scene;
    }

    public void startStage(int stage)
    {
        this.stage = stage;
    }

    /** Starts the round afresh for the stage that startStage picked; the argument is not used. */
    public void prepare(int unused)
    {
        caught = 0;
        // Stage 0 needs 5 fish and stage 3 needs 14.
        goal = 5 + stage * 3;
        // Stage 0 gets 300 ticks, about 30 seconds at the engine's ten updates a second.
        ticksLeft = (30 + stage * 10) * 10;
        timedOut = false;
        netX = scene.width >> 1;
        netY = scene.height >> 1;
        for(int i = 0; i < ROWS; i++)
            placeFish(i, Utils.random(0, scene.width));
    }

    public void update()
    {
        if(scene.getDialogType() >= 0)
            return;
        if(timedOut)
        {
            scene.setResultType(2);
            scene.setState((byte)20);
            return;
        }
        tick++;
        for(int i = 0; i < ROWS; i++)
        {
            // Even rows swim right and odd rows swim left, at 4 + 2·stage pixels a tick: 4 on
            // stage 0, 10 on stage 3.
            fishX[i] += (i % 2 == 0 ? 1 : -1) * (4 + stage * 2);
            if(fishX[i] < -EDGE || fishX[i] > scene.width + EDGE)
                comeBack(i);
        }
        // The dialog is raised once, because the next update returns early while it is open.
        if(--ticksLeft <= 0)
        {
            timedOut = true;
            scene.showDialog("\u65f6\u95f4\u5230\u4e86\uff01\u518d\u8bd5\u4e00\u6b21\u5417\uff1f", 3);
        }
    }

    /** Moves the net with the arrows or 2/4/6/8; FIRE or 5 catches the fish under it. */
    public void handleKey(int keys)
    {
        if(scene.getDialogType() >= 0)
            return;
        // Each mask joins an arrow bit with a digit bit: 1028 is UP or 2, 2304 is DOWN or 8, 4112
        // is LEFT or 4, 8256 is RIGHT or 6, and 16416 is FIRE or 5. Only the first match acts, and
        // the net stays within the screen.
        if(Utils.isKey(keys, 1028))
            netY = Math.max(netY - STEP, 0);
        else
        if(Utils.isKey(keys, 2304))
            netY = Math.min(netY + STEP, scene.height);
        else
        if(Utils.isKey(keys, 4112))
            netX = Math.max(netX - STEP, 0);
        else
        if(Utils.isKey(keys, 8256))
            netX = Math.min(netX + STEP, scene.width);
        else
        if(Utils.isKey(keys, 16416))
            catchFish();
    }

    public void paint(Graphics g)
    {
        Utils.fillScreen(g, 0x1060a0);
        for(int i = 0; i < ROWS; i++)
        {
            Image img = fishImage(i);
            int fw = img.getWidth() / 2;
            // Each fish image holds two frames side by side. tick/2%2 shows the left frame for two
            // ticks, then the right frame for two.
            Utils.drawRegion(g, img, fw * (tick / 2 % 2), 0, fw, img.getHeight(), 0, fishX[i], rowY(i), 3);
        }
        Utils.drawImage(g, Utils.loadImage("/net.png"), netX, netY, 3);
        g.setColor(0xffffff);
        g.setFont(scene.context.getFont());
        // Seconds are rounded up: 300 to 291 ticks show 30, and 1 tick shows 1.
        g.drawString((new StringBuffer()).append("\u9c7c ").append(caught).append('/').append(goal).append("  \u65f6\u95f4 ").append((ticksLeft + 9) / 10).toString(), scene.width >> 1, 2, 17);
    }

    private void catchFish()
    {
        for(int i = 0; i < ROWS; i++)
        {
            Image img = fishImage(i);
            // A hit is within half a frame's width and half the image's height of the fish's
            // centre. One press can catch several fish.
            if(Math.abs(fishX[i] - netX) <= img.getWidth() / 4 && Math.abs(rowY(i) - netY) <= img.getHeight() / 2)
            {
                caught++;
                comeBack(i);
            }
        }
        // The goal is checked after every row, so a multi-catch can pass it.
        if(caught >= goal)
        {
            scene.saveData.stageCleared(stage);
            scene.setResultType(0);
            scene.setState((byte)20);
        }
    }

    /** A fish comes back, as a new kind, at the edge that its row swims in from. */
    private void comeBack(int i)
    {
        placeFish(i, i % 2 == 0 ? -EDGE : scene.width + EDGE);
    }

    private void placeFish(int i, int x)
    {
        fishX[i] = x;
        // The kind ranges from 0 to 9 inclusive and picks /fish/pf<kind>.png.
        fishKind[i] = Utils.random(0, 9);
    }

    private Image fishImage(int i)
    {
        return Utils.loadImage("/fish/pf".concat(String.valueOf(fishKind[i])).concat(".png"));
    }

    private static int rowY(int i)
    {
        // The rows lie at y 70, 130, 190 and 250.
        return 70 + i * 60;
    }

    private static final int ROWS = 4;
    private static final int STEP = 10;
    private static final int EDGE = 30;
    private final GameScene scene;
    private int stage;
    private final int fishX[] = new int[ROWS];
    private final int fishKind[] = new int[ROWS];
    private int netX;
    private int netY;
    private int caught;
    private int goal;
    private int ticksLeft;
    private int tick;
    private boolean timedOut;

}
