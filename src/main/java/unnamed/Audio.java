package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Background music: one MIDI resource at a time. A phone without sound leaves the game silent.
 */
public final class Audio
{

    public void setEnabled(boolean on)
    {
        // Turning sound off does not stop a tune already playing; it only makes play do nothing.
        enabled = on;
    }

    /** Plays the MIDI resource at path in place of what played before; -1 loops for ever. */
    public void play(String path, int loopCount)
    {
        if(!enabled)
            return;
        // Closing the previous player first keeps to one tune at a time.
        stop();
        try
        {
            player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
            player.setLoopCount(loopCount);
            player.start();
        }
        catch(MediaException e)
        {
            // Closes any player made before the failure, so play leaves either music or none.
            stop();
        }
        catch(IOException e)
        {
            stop();
        }
    }

    public void stop()
    {
        if(player != null)
            player.close();
        player = null;
    }

    private Player player;
    private boolean enabled = true;

}
