/*
 * Bubbles live in parallel x and y arrays that setMode fills at random, so it must run before the
 * first paint. Each paint moves every bubble up two pixels and draws it as a 6×6 circle.
 */
package com.valroto.chicken;

import javax.microedition.lcdui.Graphics;

import unnamed.Engine;
import unnamed.Utils;

/**
 * Bubbles that rise over the backdrop and come back at the bottom.
 */
public final class BackgroundLayer
{

    /** Places n bubbles at random. */
    public void setMode(int n)
    {
        bubbleX = new int[n];
        bubbleY = new int[n];
        for(int i = 0; i < n; i++)
        {
            bubbleX[i] = Utils.random(0, Engine.getInstance().getWidth());
            bubbleY[i] = Utils.random(0, Engine.getInstance().getHeight());
        }
    }

    public void paint(Graphics g)
    {
        g.setColor(0xd0f0ff);
        for(int i = 0; i < bubbleX.length; i++)
        {
            bubbleY[i] -= 2;
            // A bubble past the top restarts at the bottom edge and keeps its x.
            if(bubbleY[i] < 0)
                bubbleY[i] = Engine.getInstance().getHeight();
            g.drawArc(bubbleX[i], bubbleY[i], 6, 6, 0, 360);
        }
    }

    private int bubbleX[];
    private int bubbleY[];

}
