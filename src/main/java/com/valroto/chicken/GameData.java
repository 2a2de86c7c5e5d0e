package com.valroto.chicken;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Engine;

/**
 * Fixed game data: the story pages, the stage map's gates and the shade under the result banner.
 */
public final class GameData
{

    /** Darkens the whole screen with a half-transparent black strip drawn down it. */
    public static void drawShade(Graphics g)
    {
        int width = Engine.getInstance().getWidth();
        if(shade == null)
        {
            // Built once, at the first call's screen width: a single 16 px strip reused down the
            // screen instead of a full-screen buffer.
            int rgb[] = new int[width * 16];
            for(int i = 0; i < rgb.length; i++)
                rgb[i] = 0x80000000;
            shade = Image.createRGBImage(rgb, width, 16, true);
        }
        for(int y = 0; y < Engine.getInstance().getHeight(); y += 16)
            g.drawImage(shade, 0, y, 0);
    }

    /** The story's pages; page n shows /jq<n>.png. */
    public static final String storyTexts[] = {
        "\u5728\u9065\u8fdc\u7684\u6d77\u8fb9\uff0c\u4f4f\u7740\u4e00\u53ea\u7231\u5403\u9c7c\u7684\u5c0f\u9e21\u3002",
        "\u4e00\u5929\uff0c\u4e00\u7fa4\u4e94\u989c\u516d\u8272\u7684\u9c7c\u6e38\u8fdb\u4e86\u6d77\u6e7e\u3002",
        "\u5c0f\u9e21\u62ff\u8d77\u6e14\u7f51\uff1a\u6211\u8981\u628a\u5b83\u4eec\u90fd\u6349\u4f4f\uff01"
    };

    /** x, y of each stage's gate, bottom centre; the path climbs up and left. */
    public static final int gatePositions[][] = {
        {
            190, 290
        }, {
            130, 235
        }, {
            90, 175
        }, {
            50, 115
        }
    };
    private static Image shade;

}
