/*
 * Checks the exit path from the main menu. LEFT then FIRE raises the leave-game box, right soft
 * cancels it back to state 3, and FIRE then left soft reaches the exit screen, state 18.
 */
package com.valroto.chicken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{

    @Test
    public void exitAsksFirstThenItsScreenOpensMoreGamesOrQuits() throws Exception
    {
        GameScene scene = Phone.toMenu();
        Phone.press(Phone.LEFT, Phone.FIRE);
        assertTrue(scene.isOverlayShown());
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(scene.isOverlayShown());
        assertEquals(3, scene.state);
        Phone.press(Phone.FIRE, Phone.LEFT_SOFT);
        assertEquals(18, scene.state);
        // On the exit screen, left soft requests the info URL and right soft ends the MIDlet.
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(Phone.messages.toString().contains("http://localhost/"));
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet);
    }

}
