/*
 * Drives a started GameScene with simulated key presses and asserts its state value after each
 * step.
 */
package com.valroto.chicken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{

    @Test
    public void startGoesFromSplashThroughCoverAndStoryToTheMenu() throws Exception
    {
        GameScene scene = Phone.start();
        assertEquals(1, scene.state);
        assertTrue(Phone.waitFor(2));
        Phone.press(Phone.LEFT);
        assertEquals(101, scene.state);
        // Two FIRE presses must leave state 101 unchanged; only the next single FIRE moves it to
        // 3.
        Phone.press(Phone.FIRE, Phone.FIRE);
        assertEquals(101, scene.state);
        Phone.press(Phone.FIRE);
        assertEquals(3, scene.state);
    }

}
