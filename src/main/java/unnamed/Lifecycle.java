package unnamed;

/**
 * Ends the game when the MIDlet quits.
 */
public final class Lifecycle
{

    /** Ends the engine's loop and stops the music. */
    public static void terminate()
    {
        // The loop stops at its next check, after the current pass.
        Engine.getInstance().running = false;
        Engine.getAudio().stop();
    }

}
