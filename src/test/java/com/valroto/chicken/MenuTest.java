/*
 * Drives the main menu on a headless 240×320 emulator, starting each test at option 0 by setting
 * optionIndex. The option shown is checked by comparing one screen pixel with the middle row of
 * its 24-pixel strip in /menuf.png.
 */
package com.valroto.chicken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import unnamed.Engine;

public class MenuTest
{

    GameScene scene;

    @Before
    public void atTheFirstOption() throws Exception
    {
        scene = Phone.toMenu();
        Phone.field(scene, "optionIndex", 0);
    }

    @Test
    public void leftAndRightCycleTheSixOptionsEachWithItsOwnStrip() throws Exception
    {
        // These are the strips for options 0 to 5, then option 0 again once six RIGHTs wrap
        // around.
        int[] codes = {0, 6, 2, 3, 4, 5, 0};
        for(int code : codes)
        {
            // Strip c's middle row is y = c·24 + 12, which is 156 for strip 6.
            assertEquals(Phone.colour("/menuf.png", code * 24 + 12), Phone.pixel(120, 264));
            Phone.press(Phone.RIGHT);
        }
        // The loop pressed RIGHT seven times and ended at option 1, so two LEFTs wrap to option 5.
        Phone.press(Phone.LEFT, Phone.LEFT);
        assertEquals(Phone.colour("/menuf.png", 5 * 24 + 12), Phone.pixel(120, 264));
    }

    @Test
    public void soundTurnsOnAndOffAndReturnsToTheMenu() throws Exception
    {
        // Option 2 opens sound, state 7. Right soft turns it off, left soft turns it on, and each
        // goes back to the menu.
        Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
        assertEquals(7, scene.state);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(3, scene.state);
        assertEquals(false, Phone.field(Engine.getAudio(), "enabled"));
        Phone.press(Phone.FIRE, Phone.LEFT_SOFT);
        assertEquals(3, scene.state);
        assertEquals(true, Phone.field(Engine.getAudio(), "enabled"));
    }

    @Test
    public void helpScrollsWithItsArrowsAndAboutReturns() throws Exception
    {
        // Three LEFTs from option 0 reach option 3, help, state 4. The bottom pixels show one
        // image's colour at the top and another once scrolled.
        Phone.press(Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.FIRE);
        assertEquals(4, scene.state);
        assertFalse(scene.textBox.canScrollUp());
        assertEquals(Phone.colour("/xx.png", 0), Phone.pixel(110, 312));
        Phone.press(Phone.DOWN);
        assertTrue(scene.textBox.canScrollUp());
        assertEquals(Phone.colour("/ss.png", 0), Phone.pixel(130, 312));
        Phone.press(Phone.UP);
        assertFalse(scene.textBox.canScrollUp());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(3, scene.state);
        // One RIGHT from help's option is option 4, state 5.
        Phone.press(Phone.RIGHT, Phone.FIRE);
        assertEquals(5, scene.state);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(3, scene.state);
    }

    @Test
    public void moreGamesAsksThePhoneToOpenTheInfoUrl() throws Exception
    {
        Phone.messages.clear();
        // Option 1 sends the info URL as a platform request.
        Phone.press(Phone.RIGHT, Phone.FIRE);
        assertTrue(Phone.messages.toString().contains("http://localhost/"));
    }

}
