/*
 * Before each test, goes from the menu at option 0 and stage 0 through the stage map into loading,
 * state 13, and then waits for play, state 14. The tests read and set PlayField's and GameScene's
 * private fields by reflection. They check the screen through single pixels compared with
 * placeholder images.
 */
package com.valroto.chicken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class PlayTest
{

    GameScene scene;
    PlayField field;

    /** From the main menu's first option through the stage map and loading into play. */
    @Before
    public void playing() throws Exception
    {
        scene = Phone.toMenu();
        Phone.field(scene, "optionIndex", 0);
        Phone.field(scene, "stageIndex", 0);
        field = (PlayField)Phone.field(scene, "playField");
        Phone.press(Phone.FIRE, Phone.FIRE);
        assertEquals(13, scene.state);
        assertTrue(Phone.waitFor(14));
    }

    /** Moves the fish in the net's row under the net and presses FIRE. */
    void catchOne() throws Exception
    {
        int[] fishX = (int[])Phone.field(field, "fishX");
        // This inverts rowY. From the start at y 160, three UPs give y 130, so row (130 − 70) / 60
        // = 1 has its fish moved under the net.
        fishX[((Integer)Phone.field(field, "netY") - 70) / 60] = (Integer)Phone.field(field, "netX");
        Phone.press(Phone.FIRE);
    }

    @Test
    public void stageMapShowsOpenGatesAndKeepsTheFlagOnThem() throws Exception
    {
        scene.setState((byte)16);
        int open = 0;
        // open counts the leading open stages, which earlier tests in the same JVM may have
        // raised.
        while(open < 4 && scene.saveData.getStageRecords()[open] != 0)
            open++;
        for(int i = 0; i < 4; i++)
        {
            // Each gate shows its open or closed image 10 pixels right of and 10 above its bottom
            // centre.
            String gate = "/gate/g" + i + (i < open ? "1" : "0") + ".png";
            assertEquals(Phone.colour(gate, 0), Phone.pixel(GameData.gatePositions[i][0] + 10, GameData.gatePositions[i][1] - 10));
        }
        for(int i = 0; i < 3; i++)
        {
            Phone.press(Phone.LEFT);
            // LEFT cycles stageIndex among the open stages only.
            assertEquals((i + 1) % open, Phone.field(scene, "stageIndex"));
        }
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(3, scene.state);
    }

    @Test
    public void loadingFillsTheBarBeforePlay() throws Exception
    {
        scene.setState((byte)16);
        Phone.press(Phone.FIRE);
        int empty = Phone.colour("/process.png", 0), full = Phone.colour("/process1.png", 0);
        // Progress is set directly. At 0 the bar is empty at x 164; at 50 it is full at x 114 and
        // still empty at x 164.
        Phone.field(scene, "loadProgress", 0);
        assertEquals(empty, Phone.pixel(69 + 95, 130));
        Phone.field(scene, "loadProgress", 50);
        assertEquals(full, Phone.pixel(69 + 45, 130));
        assertEquals(empty, Phone.pixel(69 + 95, 130));
        assertTrue(Phone.waitFor(14));
    }

    @Test
    public void theNetMovesAndCatchesAFishThatComesBackAtTheEdge() throws Exception
    {
        int net = Phone.colour("/net.png", 0);
        // The net starts centred at 120, 160. One RIGHT moves it to 130, which puts 140, 160 on
        // it.
        assertTrue(Phone.pixel(140, 160) != net);
        Phone.press(Phone.RIGHT);
        assertEquals(net, Phone.pixel(140, 160));
        Phone.press(Phone.UP, Phone.UP, Phone.UP);
        catchOne();
        assertEquals(1, Phone.field(field, "caught"));
        // Row 1 swims left, so the caught fish comes back at 240 + 30.
        assertTrue(((int[])Phone.field(field, "fishX"))[1] > 240);
    }

    @Test
    public void aWinOpensTheNextStageForGoodAndTheLastWinGoesToTheMap() throws Exception
    {
        Phone.press(Phone.UP, Phone.UP, Phone.UP);
        // Setting caught one below the goal makes a single catch win.
        Phone.field(field, "caught", (Integer)Phone.field(field, "goal") - 1);
        catchOne();
        assertEquals(20, scene.state);
        assertEquals(Phone.colour("/result.png", 0), Phone.pixel(120, 170));
        // 0x083050 is the field colour 0x1060a0 halved by the half-transparent black shade.
        assertEquals("the field at half brightness", 0x083050, Phone.pixel(0, 0));
        // A fresh SaveData reads the store, which proves the record was written and not only held
        // in memory.
        assertEquals(1, new SaveData().getStageRecords()[1]);
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(Phone.waitFor(14));
        assertEquals(1, Phone.field(scene, "stageIndex"));

        // Forcing the last stage means a win opens nothing further, so left soft goes to the map,
        // state 16.
        Phone.field(scene, "stageIndex", 3);
        Phone.field(field, "stage", 3);
        Phone.field(field, "caught", (Integer)Phone.field(field, "goal") - 1);
        Phone.press(Phone.UP, Phone.UP, Phone.UP);
        catchOne();
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(16, scene.state);
    }

    @Test
    public void aTimeOutOffersARetryAndThenTheGameOverResult() throws Exception
    {
        // One tick left makes the next update time out, and 300 ms covers a few updates.
        Phone.field(field, "ticksLeft", 1);
        Thread.sleep(300);
        assertEquals(3, scene.getDialogType());
        // FIRE accepts the retry: the dialog closes and play restarts with its full time.
        Phone.press(Phone.FIRE);
        assertEquals(-1, scene.getDialogType());
        assertEquals(14, scene.state);
        assertTrue((Integer)Phone.field(field, "ticksLeft") > 250);
        Phone.field(field, "ticksLeft", 1);
        Thread.sleep(300);
        // Right soft declines, giving the game-over result, type 2. Left soft there restarts play.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(20, scene.state);
        assertEquals(2, Phone.field(scene, "resultType"));
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(Phone.waitFor(14));
    }

    @Test
    public void pauseMenuResumesVisitsSoundAndHelpAndAsksBeforeTheMainMenu() throws Exception
    {
        int paused = Phone.colour("/commbg.png", 0);
        // Left soft in play opens the pause menu over /commbg.png, and FIRE on its first item
        // resumes.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(paused, Phone.pixel(0, 0));
        Phone.press(Phone.FIRE);
        assertTrue(Phone.pixel(0, 0) != paused);
        // Item two is sound and item three is help. Each one's soft key returns to the pause menu.
        Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE);
        assertEquals(7, scene.state);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(paused, Phone.pixel(0, 0));
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(4, scene.state);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(paused, Phone.pixel(0, 0));
        // Item four asks first with dialog 4, and right soft cancels. Two FIREs then reach the
        // main menu.
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(4, scene.getDialogType());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(-1, scene.getDialogType());
        Phone.press(Phone.FIRE, Phone.FIRE);
        assertEquals(3, scene.state);
    }

}
