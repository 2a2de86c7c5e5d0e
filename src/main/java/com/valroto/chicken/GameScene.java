/*
 * Runs a state-driven scene for a game on the MIDP lcdui API: a byte state inherited from
 * BaseScene picks which branch of handleKeyPressed, paintScreen and update runs. setState stores
 * the new state, runs that state's entry work (resetting load progress, preparing the play field,
 * counting unlocked stages, filling the shared text box), then clears the Utils image cache and
 * requests garbage collection. Gameplay itself lives in a PlayField built with this scene; state
 * 13 fills a loading bar through update and state 14 plays or shows the pause menu. Menus, stage
 * map, result, help, about, sound prompt, story frames and fish gallery are drawn here from images
 * loaded by path.
 */
package com.valroto.chicken;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Engine;
import unnamed.Lifecycle;
import unnamed.Utils;

/**
 * Fields such as state, width, height, context and textBox, and the dialog and overlay helpers,
 * are not declared here and so come from BaseScene.
 */
public final class GameScene extends BaseScene
{

    /**
     * setState(1) runs before playField exists; this works only because state 1 has no entry work
     * in setState.
     */
    public GameScene()
    {
        // Codes for the main-menu entries; each code picks a strip of menuf.png in drawMenuItem
        // and an action in the state-3 key switch.
        options = (new int[] {
            0, 6, 2, 3, 4, 5
        });
        optionIndex = 0;
        // Pause entry codes 0 to 3, which also index the four strips of pause.png.
        pauseItems = (new int[] {
            0, 1, 2, 3
        });
        pauseCursor = 0;
        inPauseMenu = false;
        loadProgress = 0;
        // A selection of -1 lets update step the play field in state 14.
        selection = -1;
        stageIndex = 0;
        background = null;
        resultType = 0;
        // Starts at 1 and is recounted from the save records each time the stage map is entered.
        unlockedStages = 1;
        fishAnimTick = 0;
        if(background == null)
            background = new BackgroundLayer();
        // Entering state 14 switches this layer to mode 7.
        background.setMode(5);
        saveData = SaveData.getInstance();
        setState((byte)1);
        playField = new PlayField(this);
    }

    // Passes keys to the play field while playing and not paused.
    public final boolean handleKey(int i)
    {
        // Returns false in any other case, so the key is left for other handling.
        if(state == 14 && !inPauseMenu && Utils.isKey(i, 0x3fff))
        {
            playField.handleKey(i);
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Each branch tests the key against bitmasks through Utils.isKey; some branches return and
     * others break, and both end the method.
     */
    public final void handleKeyPressed(int i)
    {
        switch(state)
        {
        // Exit screen: one mask opens the more-games link, the other quits the midlet and then
        // terminates the lifecycle.
        case 18:
            if(Utils.isKey(i, 0x8000))
                BaseScene.openMoreGames();
            else
            if(Utils.isKey(i, 0x10000))
            {
                GameMidlet.quit();
                Lifecycle.terminate();
            }
            return;

        // Back returns to play when the pause menu is open, otherwise to the main menu.
        case 15:
            if(Utils.isKey(i, 0x10000))
                if(inPauseMenu)
                    state = 14;
                else
                    setState((byte)3);
            break;

        case 101:
            if(Utils.isKey(i, 49184))
                advanceAnimation();
            return;

        // Any nonzero key leaves the cover and starts the story frames.
        case 2:
            if(i != 0)
                setState((byte)101);
            break;

        case 23:
            if(Utils.isKey(i, 0x10000))
                setState((byte)3);
            return;

        case 1:
            onSplashKey(i);
            break;

        // While the overlay is shown it takes all keys; otherwise left and right wrap the option
        // index, e.g. from 0 with six options (0 - 1 + 6) % 6 = 5.
        case 3:
            if(isOverlayShown())
            {
                if(Utils.isKey(i, 0x8000))
                    setState((byte)18);
                else
                if(Utils.isKey(i, 0x10000))
                    setOverlay(false);
            } else
            if(Utils.isKey(i, 4112))
                optionIndex = (optionIndex - 1 + options.length) % options.length;
            else
            if(Utils.isKey(i, 8256))
                optionIndex = (optionIndex + 1) % options.length;
            else
            if(Utils.isKey(i, 49184))
                switch(options[optionIndex])
                {
                case 0:
                    setState((byte)STATE_STAGE_MAP);
                    break;

                case 3:
                    setState((byte)4);
                    break;

                case 2:
                    setState((byte)7);
                    break;

                case 4:
                    setState((byte)5);
                    break;

                case 5:
                    setOverlay(true);
                    break;

                case 6:
                    BaseScene.openMoreGames();
                    break;

                // Code 1 has no action.
                case 1:
                default:
                    break;
                }
            return;

        // Help is also reachable from the pause menu, so leaving it resets the text box and
        // returns to whichever screen opened it.
        case 4:
            if(Utils.isKey(i, 1028))
                textBox.scrollUp();
            else
            if(Utils.isKey(i, 2304))
                textBox.scrollDown();
            else
            if(Utils.isKey(i, 0x10000))
            {
                textBox.reset();
                if(inPauseMenu)
                    state = 14;
                else
                    setState((byte)3);
            }
            return;

        case 5:
            if(Utils.isKey(i, 1028))
                textBox.scrollUp();
            else
            if(Utils.isKey(i, 2304))
                textBox.scrollDown();
            else
            if(Utils.isKey(i, 0x10000))
            {
                setState((byte)3);
                textBox.reset();
            }
            return;

        case 7:
            if(Utils.isKey(i, 0x8000))
            {
                Engine.getAudio().setEnabled(true);
                Engine.getAudio().play("/bg.mid", -1);
                // Assigning state directly, not through setState, skips the state-14 entry work,
                // so the paused game is not prepared again and the pause menu stays open.
                if(inPauseMenu)
                    state = 14;
                else
                    setState((byte)3);
            } else
            if(Utils.isKey(i, 0x10000))
            {
                Engine.getAudio().setEnabled(false);
                Engine.getAudio().stop();
                if(inPauseMenu)
                    state = 14;
                else
                    setState((byte)3);
            }
            return;

        case 38:
            if(Utils.isKey(i, 0x8000))
                setState((byte)2);
            break;

        // An open dialog takes all keys before the pause menu or the play field sees them.
        case 14:
            if(getDialogType() >= 0)
            {
                if(getDialogType() == 4)
                {
                    if(Utils.isKey(i, 49184))
                    {
                        // Going through state 20 first and then 3 means setState, with its cache
                        // clear and collection, runs twice and the scene ends on the main menu.
                        setInPauseMenu(false);
                        setState((byte)20);
                        setState((byte)3);
                        closeDialog();
                    } else
                    if(Utils.isKey(i, 0x10000))
                        closeDialog();
                } else
                if(getDialogType() == 3)
                {
                    if(Utils.isKey(i, 49184))
                    {
                        // Type-3 dialog confirmation prepares the current stage again in place.
                        playField.prepare(stageIndex);
                        closeDialog();
                    } else
                    if(Utils.isKey(i, 0x10000))
                        closeDialog();
                } else
                if(getDialogType() != -1 && Utils.isKey(i, 49184))
                    closeDialog();
                break;
            }
            if(inPauseMenu)
            {
                // Both directions wrap; with four items, moving down from 3 gives 0 and moving up
                // from 0 gives 3.
                if(Utils.isKey(i, 2304))
                    pauseCursor = pauseCursor != pauseItems.length - 1 ? pauseCursor + 1 : 0;
                else
                if(Utils.isKey(i, 1028))
                    pauseCursor = pauseCursor != 0 ? pauseCursor - 1 : pauseItems.length - 1;
                else
                if(Utils.isKey(i, 16416))
                    switch(pauseItems[pauseCursor])
                    {
                    case 0:
                        setInPauseMenu(false);
                        break;

                    case 1:
                        setState((byte)7);
                        break;

                    case 2:
                        setState((byte)4);
                        break;

                    // Opens the type-4 confirmation handled at the top of this branch.
                    case 3:
                        showDialog("\u786e\u5b9a\u8981\u8fd4\u56de\u4e3b\u83dc\u5355\u5417\uff1f", 4);
                        break;
                    }
            } else
            if(Utils.isKey(i, 0x8000))
                setInPauseMenu(true);
            else
                playField.handleKey(i);
            break;

        // Stage selection wraps over unlocked stages only: with unlockedStages 3, stageIndex 2
        // moves forward to 0 and 0 moves back to 2.
        case STATE_STAGE_MAP:
            if(getDialogType() > -1)
            {
                if(Utils.isKey(i, 49184))
                    closeDialog();
            } else
            if(Utils.isKey(i, 49184))
            {
                // The stage is started before the loading state, whose update loop then prepares
                // the play field.
                playField.startStage(stageIndex);
                setState((byte)13);
            } else
            if(Utils.isKey(i, 0x10000))
                setState((byte)3);
            else
            if(Utils.isKey(i, 5140))
                stageIndex = (stageIndex + 1) % unlockedStages;
            else
            if(Utils.isKey(i, 10560))
                stageIndex = (stageIndex - 1 + unlockedStages) % unlockedStages;
            break;

        // Confirm acts on resultType: 1 goes to the stage map, 2 restarts the same stage, any
        // other value moves to the next stage index; back always goes to the map.
        case 20:
            if(Utils.isKey(i, 0x8000))
            {
                if(resultType == 1)
                    setState((byte)STATE_STAGE_MAP);
                else
                if(resultType == 2)
                {
                    playField.startStage(stageIndex);
                    setState((byte)13);
                } else
                {
                    stageIndex++;
                    playField.startStage(stageIndex);
                    setState((byte)13);
                }
            } else
            if(Utils.isKey(i, 0x10000))
                setState((byte)STATE_STAGE_MAP);
            return;
        }
    }

    /**
     * Index of the current story frame; it is set to -1 before the first advance.
     */
    private int animFrame;
    private static final int STATE_STAGE_MAP = 16;
    /**
     * Images are loaded by path on each paint; setState clears the cache, so the first paint after
     * a change loads them again.
     */
    public final void paintScreen(Graphics g)
    {
        switch(state)
        {
        case 1:
            // When drawSplash reports true, background music starts and the cover is shown.
            if(drawSplash(g, true))
            {
                Engine.getAudio().play("/bg.mid", -1);
                setState((byte)2);
            }
            return;

        // Result screen draws the pause or play layer under a shade, then half of result.png
        // chosen by resultType: row h * 0 is the top half, h * 1 the bottom half.
        case 20:
            drawPauseMenu(g);
            GameData.drawShade(g);
            int x = context.getCenterX();
            Utils.drawImage(g, Utils.loadImage("/banner.png"), x, 120, 17);
            Image img = Utils.loadImage("/result.png");
            int w = img.getWidth();
            int h = img.getHeight() / 2;
            if(resultType == 2)
            {
                Image img2 = Utils.loadImage("/over.png");
                w = img2.getWidth();
                h = img2.getHeight() / 2;
                // For resultType 2 the half of over.png is picked at random on each paint, so the
                // image switches between its two halves.
                Utils.drawRegion(g, img2, 0, Utils.random(0, 1) != 0 ? h : 0, w, h, 0, x, 160, 17);
            } else
            {
                Utils.drawRegion(g, img, 0, h * resultType, w, h, 0, x, 160, 17);
            }
            drawSoftKeys(g, (byte)6, (byte)1);
            return;

        // Loading bar width scales with progress: for process1.png 102 pixels wide and
        // loadProgress 30, (102 - 2) * 30 / 100 = 30 pixels are shown.
        case 13:
            Image pro;
            int proWidth;
            Image progr;
            int newWidth;
            g.setColor(0);
            g.fillRect(0, 0, width, height);
            drawBackdrop(g);
            pro = Utils.loadImage("/process.png");
            proWidth = pro.getWidth();
            Utils.drawImage(g, pro, (width - proWidth) / 2, 125, 0);
            progr = Utils.loadImage("/process1.png");
            newWidth = (progr.getWidth() - 2) * loadProgress / 100;
            Utils.drawRegion(g, progr, 0, 0, newWidth, progr.getHeight(), 0, (width - progr.getWidth()) / 2, 125, 0);
            g.setColor(0xff0000);
            g.setFont(Engine.getInstance().getFont());
            g.drawString((new StringBuffer()).append(loadProgress).append("% \u8F7D\u5165\u4E2D\u3002\u3002\u3002").toString(), width >> 1, 115, 33);
            return;

        case 2:
            Utils.drawImage(g, Utils.loadImage("/cover.png"), 0, 0, 0);
            // The prompt is drawn only on some frames, chosen at random, so it flickers.
            if(Utils.random(0, 3) > 0)
            {
                g.setFont(context.getFont());
                g.setColor(0xff0000);
                g.drawString("\u6309\u4EFB\u610F\u952E\u7EE7\u7EED", width / 2, height - 40, 33);
            }
            return;

        case 3:
            // The overlay replaces the whole main menu while it is shown.
            if(isOverlayShown())
            {
                drawOverlay(g);
                return;
            }
            Utils.drawImage(g, Utils.loadImage("/cover.png"), 0, 0, 0);
            background.paint(g);
            int mx = context.getCenterX();
            int my = height - 56;
            drawMenuItem(g, options[optionIndex], mx, my);
            drawMenuBar(g, mx, my, 120);
            return;

        case 4:
            drawBackdrop(g);
            textBox.paint(g);
            // Arrow images sit 10 pixels left and right of centre and appear only when the text
            // box can scroll that way.
            if(textBox.canScrollDown())
            {
                int downX = (width >> 1) - 10;
                Utils.drawImage(g, Utils.loadImage("/xx.png"), downX, height - 2, 33);
            }
            if(textBox.canScrollUp())
            {
                int upX = (width >> 1) + 10;
                Utils.drawImage(g, Utils.loadImage("/ss.png"), upX, height - 2, 33);
            }
            drawSoftKeys(g, (byte)-1, (byte)1);
            return;

        case 5:
            drawBackdrop(g);
            textBox.paint(g);
            if(textBox.canScrollDown())
            {
                int downX = (width >> 1) - 10;
                Utils.drawImage(g, Utils.loadImage("/xx.png"), downX, height - 2, 33);
            }
            if(textBox.canScrollUp())
            {
                int upX = (width >> 1) + 10;
                Utils.drawImage(g, Utils.loadImage("/ss.png"), upX, height - 2, 33);
            }
            drawSoftKeys(g, (byte)-1, (byte)1);
            return;

        case 7:
            drawBackdrop(g);
            Utils.drawImage(g, Utils.loadImage("/sound.png"), width >> 1, 100, 17);
            drawSoftKeys(g, (byte)3, (byte)4);
            return;

        // State 14 draws play or the pause menu, with any open dialog on top.
        case 14:
            drawPauseMenu(g);
            if(getDialogType() >= 0)
                drawDialog(g);
            return;

        case STATE_STAGE_MAP:
            drawGates(g);
            return;

        case 18:
            drawExitScreen(g);
            return;

        case 15:
        default:
            return;

        case 101:
            Utils.fillScreen(g, 0);
            // Frame images are named /jq plus the index, matching the text set by
            // advanceAnimation.
            Utils.drawImage(g, Utils.loadImage((new StringBuffer()).append("/jq").append(animFrame).append(".png").toString()), context.getCenterX(), 10, 17);
            textBox.paint(g);
            drawSoftKeys(g, (byte)6, (byte)-1);
            return;

        // Fish gallery; in handleKeyPressed its only key action is back to the main menu.
        case 23:
            drawFishTank(g);
            break;
        }
    }

    /**
     * Draws ten fish in a grid of four columns; each fish image holds two frames side by side, and
     * a strip of fishname.png (ten strips) gives each name.
     */
    private void drawFishTank(Graphics g)
    {
        drawBackdrop(g);
        g.setColor(0x4356a5);
        int tankX = 10;
        int tankY = 35;
        int tankWidth = width - 10 - 10;
        int tankHeight = height - 60;
        g.fillRect(tankX, tankY, tankWidth, tankHeight);
        g.setColor(0x1c1b2);
        g.drawRect(tankX, tankY, tankWidth, tankHeight);
        // For width 240, spacingX = (240 - 30) / 4 = 52 and startX = 15 + 26 = 41, giving columns
        // at 41, 93, 145 and 197.
        int spacingX = (width - 15 - 15) / 4;
        int spacingY = (height - 60) / 3;
        int startX = 15 + spacingX / 2;
        int startY = 35 + 20;
        int cols = 4;
        int currentX = startX;
        int currentY = startY;
        // The post-increment compares the old value, so a tick that reads 100 is reset to 0 and
        // the count runs 0 to 100.
        if(fishAnimTick++ == 100)
            fishAnimTick = 0;
        for(int i = 0; i < 10; i++)
        {
            String fish = "/fish/pf".concat(String.valueOf(i)).concat(".png");
            Image fishImg = Utils.loadImage(fish);
            int fw = fishImg.getWidth() / 2;
            int fh = fishImg.getHeight();
            g.setColor(0);
            g.fillRect(currentX - fw / 2, currentY - fh / 2, fw, fh);
            g.setColor(0x9b5352);
            g.drawRect(currentX - fw / 2, currentY - fh / 2, fw, fh);
            // fishAnimTick / 2 % 2 switches between the left and right frame every two paints.
            Utils.drawRegion(g, fishImg, fw * (fishAnimTick / 2 % 2), 0, fw, fh, 0, currentX, currentY, 3);
            int nameY = currentY + 25;
            String nameImg = "/fish/fishname.png";
            Image nameImage = Utils.loadImage(nameImg);
            int nw = nameImage.getWidth();
            int nh = nameImage.getHeight() / 10;
            Utils.drawRegion(g, nameImage, 0, nh * i, nw, nh, 0, currentX, nameY, 17);
            // After each fourth fish the row ends, so ten fish fill rows of 4, 4 and 2.
            if(i % cols == cols - 1)
            {
                currentX = startX;
                currentY += spacingY;
            } else
            {
                currentX += spacingX;
            }
        }
        drawSoftKeys(g, (byte)-1, (byte)1);
    }

    /**
     * Moves to the next story frame and sizes the text box to fill the space below that frame's
     * image; past the last text entry it clamps the index and returns to the main menu.
     */
    private void advanceAnimation()
    {
        Image img = null;
        animFrame++;
        if(animFrame >= GameData.storyTexts.length)
        {
            animFrame = GameData.storyTexts.length - 1;
            setState((byte)3);
        } else
        {
            String file = (new StringBuffer()).append("/jq").append(animFrame).append(".png").toString();
            img = Utils.loadImage(file);
            int x = 15;
            // For an image 100 pixels tall the text starts at y 125 and is height - 145 pixels
            // tall.
            int y = 25 + img.getHeight();
            int mw = width - 30;
            int mh = height - img.getHeight() - 25 - 20;
            textBox.setContent(GameData.storyTexts[animFrame], context.getFont(), x, y, mw, mh, 0);
            textBox.setStyle((byte)1);
            textBox.setTextColor(0xffffff);
            textBox.setBackColor(0);
        }
    }

    /**
     * Gate i loads its image with suffix 1 when i is below unlockedStages and suffix 0 otherwise;
     * the flag over the selected gate is drawn on random frames, so it blinks.
     */
    private void drawGates(Graphics g)
    {
        Utils.drawImage(g, Utils.loadImage("/gatebg.png"), 0, 0, 0);
        Image gate = null;
        for(int i = 0; i < GameData.gatePositions.length; i++)
        {
            if(i < unlockedStages)
            {
                String file = "/gate/g".concat(String.valueOf(i)).concat("1.png");
                gate = Utils.loadImage(file);
            } else
            {
                String file = "/gate/g".concat(String.valueOf(i)).concat("0.png");
                gate = Utils.loadImage(file);
            }
            Utils.drawImage(g, gate, GameData.gatePositions[i][0], GameData.gatePositions[i][1], 33);
        }

        if(Utils.random(0, 3) != 1)
        {
            int x = GameData.gatePositions[stageIndex][0];
            int y = GameData.gatePositions[stageIndex][1] - 20;
            Image flag = Utils.loadImage("/gate/gflag.png");
            Utils.drawImage(g, flag, x, y, 24);
        }
        // An open dialog replaces the soft keys.
        if(getDialogType() != -1)
        {
            drawDialog(g);
            return;
        } else
        {
            drawSoftKeys(g, (byte)0, (byte)1);
            return;
        }
    }

    /**
     * Shared by states 14 and 20: when paused it draws the pause list with the highlight bar on
     * the cursor row, otherwise the play field and its soft key.
     */
    private void drawPauseMenu(Graphics g)
    {
        if(inPauseMenu)
        {
            Utils.drawImage(g, Utils.loadImage("/commbg.png"), 0, 0, 0);
            background.paint(g);
            int x = width >> 1;
            int startY = 100;
            int len = pauseItems.length;
            for(int i = 0; i < len; i++)
            {
                int item = pauseItems[i];
                if(i == pauseCursor)
                {
                    String pf = "/pause.png";
                    Image pauseImg = Utils.loadImage(pf);
                    int imgWidth = pauseImg.getWidth();
                    int stripHeight = pauseImg.getHeight() / 4;
                    // The item code selects the strip; rows start at y 100 and are 30 pixels
                    // apart.
                    Utils.drawRegion(g, pauseImg, 0, item * stripHeight, imgWidth, stripHeight, 0, x, startY, 3);
                    drawMenuBar(g, x, startY - 3, 115);
                } else
                {
                    String pf = "/pause.png";
                    Image pauseImg = Utils.loadImage(pf);
                    int imgWidth = pauseImg.getWidth();
                    int stripHeight = pauseImg.getHeight() / 4;
                    Utils.drawRegion(g, pauseImg, 0, item * stripHeight, imgWidth, stripHeight, 0, x, startY, 3);
                }
                startY += 30;
            }

        } else
        {
            playField.paint(g);
            drawSoftKeys(g, (byte)2, (byte)-1);
        }
    }

    /**
     * Splits menujt.png into left and right halves placed span apart around x; the random wobble
     * shifts them in opposite directions each paint.
     */
    private static void drawMenuBar(Graphics g, int x, int y, int span)
    {
        String img = "/menujt.png";
        Image menujt = Utils.loadImage(img);
        int wobble = Utils.random(-1, 1);
        int halfWidth = menujt.getWidth() >> 1;
        Utils.drawRegion(g, menujt, 0, 0, halfWidth, menujt.getHeight(), 0, x - span / 2 + wobble, y, 3);
        Utils.drawRegion(g, menujt, halfWidth, 0, halfWidth, menujt.getHeight(), 0, x + span / 2 - wobble, y, 3);
    }

    /**
     * menuf.png holds ten equal strips, and item picks which one is drawn over menubg.png.
     */
    private static void drawMenuItem(Graphics g, int item, int x, int y)
    {
        String img = "/menuf.png";
        Image menuf = Utils.loadImage(img);
        int stripHeight = menuf.getHeight() / 10;
        String bgImg = "/menubg.png";
        Utils.drawImage(g, Utils.loadImage(bgImg), x, y, 3);
        Utils.drawRegion(g, menuf, 0, stripHeight * item, menuf.getWidth(), stripHeight, 0, x, y, 3);
    }

    /**
     * Picks a title strip per state: 23 uses 2 with the background layer, 4 and 15 use 3, 5 uses
     * 4, 7 draws neither; state 22 reaches the shop title only through the default branch, which
     * also paints the layer.
     */
    private void drawBackdrop(Graphics g)
    {
        Utils.drawImage(g, Utils.loadImage("/commbg.png"), 0, 0, 0);
        int menuItem = -1;
        switch(state)
        {
        case 23:
            menuItem = 2;
            background.paint(g);
            break;

        case 7:
            break;

        case 4:
            menuItem = 3;
            break;

        case 5:
            menuItem = 4;
            break;

        case 15:
            menuItem = 3;
            break;

        default:
            background.paint(g);
            break;
        }
        int menuX = width >> 1;
        int menuY = 10;
        if(menuItem != -1)
        {
            drawMenuItem(g, menuItem, width >> 1, menuY);
        } else
        if(state == 22)
        {
            String titleImg = "/shop.png";
            Utils.drawImage(g, Utils.loadImage(titleImg), menuX, menuY, 17);
        }
    }

    /**
     * The state is stored before the entry work so code called from it sees the new state.
     */
    public final void setState(byte newState)
    {
        state = newState;
    	switch(state)
        {
    	case 13:
            loadProgress = 0;
            break;

        case 14:
        	background.setMode(7);
            selection = -1;
            // Entering play prepares the stage and closes the pause menu, so any change of state
            // through setState into 14 restarts preparation.
            playField.prepare(stageIndex);
            setInPauseMenu(false);
            break;

        // Counts leading nonzero records and stops at the first zero: records 5, 3, 0, 7 give 3
        // unlocked stages.
        case STATE_STAGE_MAP:
            int[] list = saveData.getStageRecords();
            unlockedStages = 0;
            for(int i = 0; i < list.length; i++)
            {
                if(list[i] == 0)
                    break;
                unlockedStages++;
            }

            break;

        case 18:
            prepareExitScreen();
            break;

        case 3:
            setInPauseMenu(false);
            break;

        case 4:
            // The text box is created on first use and shared by help, about and the story frames.
            if(textBox == null)
                textBox = new unnamed.TextBox();
            textBox.setContent(context.getHelpText(), context.getFont(), 20, 40, width - 40, height - 80, 3);
            textBox.setTextColor(0xffffff);
            textBox.setBackColor(0);
            break;

        case 5:
            if(textBox == null)
                textBox = new unnamed.TextBox();
            textBox.setContent(context.getAboutText(), context.getFont(), 20, 40, width - 40, height - 80, 0);
            textBox.setTextColor(0xffffff);
            textBox.setBackColor(0);
            break;

        // Starting at -1 makes the first advance show frame 0.
        case 101:
            animFrame = -1;
            advanceAnimation();
            break;
        }
        Utils.clearCache();
        System.gc();
    }

    /**
     * Only states 14 and 13 do per-tick work; other states just respond to keys and paint.
     */
    public final void update()
    {
        switch(state)
        {
        case 14:
            if(!inPauseMenu && selection == -1)
                playField.update();
            break;

        case 13:
            // Progress steps by 10 per tick, so the eleventh call sees 100 and enters play, whose
            // entry calls prepare with the stage index.
            playField.prepare(loadProgress);
            if(loadProgress >= 100)
            {
                loadProgress = 100;
                setState((byte)14);
            } else
            {
                loadProgress += 10;
            }
            break;
        }
    }

    /**
     * Holds the SaveData instance whose stage records decide unlocking.
     */
    public SaveData saveData;



    /**
     * Resets the cursor to the first entry and hides the overlay on each open or close.
     */
    private void setInPauseMenu(boolean on)
    {
        inPauseMenu = on;
        pauseCursor = 0;
        setOverlay(false);
    }

    /**
     * On stage index 3, a result of 0 becomes 1, so confirming on the result screen returns to the
     * stage map instead of moving to the next stage.
     */
    public final void setResultType(int t)
    {
        resultType = t;
        if(stageIndex == 3 && resultType == 0)
            resultType = 1;
    }

    /**
     * Index into options of the item shown on the main menu.
     */
    private int options[];
    private int optionIndex;
    private int pauseItems[];
    /**
     * Index into pauseItems of the highlighted row.
     */
    private int pauseCursor;
    private boolean inPauseMenu;
    /**
     * Loading percentage, 0 to 100 in steps of 10.
     */
    private int loadProgress;
    private PlayField playField;
    private int selection;
    /**
     * Selected stage; indexes gatePositions and is passed to the play field.
     */
    private int stageIndex;
    private BackgroundLayer background;
    /**
     * Result code read by the result screen: 1, 2 or other.
     */
    private int resultType;
    private int unlockedStages;
    private int fishAnimTick;

}
