/*
 * Plays one MIDI track at a time through a single Player, loading each track's bytes from its
 * resource path once and caching them. playTrack records every request in pendingTrack, so
 * updateMusic can replay it after the settings change. It uses per-track scores as priorities, so
 * a lower-scored request cannot cut in on the current track. pauseTrack and resumeTrack pass the
 * track through lastTrack, and turning music off stops playback while keeping the player open.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer implements MusicResources
{
	private static byte [][] midiData = new byte [4][];

	public static Player player = null;
	
	public static int currentTrack = -1;
	
	/**
	 * Score of the latest accepted request for each track; a new request must reach the current
	 * track's score to be played.
	 */
	public static int [] bestScores = new int[4];

    public static boolean musicOn;

    public static final byte []  volumeLevels =
    {
        0,34,67,100
    };

    /**
     * Index into volumeLevels; 3 starts at full level 100.
     */
    public static byte volumeIndex = 0x3;
    
    /**
     * Last request as track, score and loop count, stored even when it is refused.
     */
    private static int [] pendingTrack = new int[3];

    public static int lastTrack = -1;
	
	public static void setMusicEnabled(boolean enable)
	{
	    musicOn = enable;
            if(!musicOn)
                stopAll();
	}
	
	private static void loadTrackData(int trackIndex)
	{
		if(trackIndex < 0 || trackIndex >= 4)
			return;
		
		if (midiData[trackIndex] == null)
		{
			// readFully reads exactly trackSizes bytes, so each size entry must match its
			// resource.
			DataInputStream input = new DataInputStream("".getClass().getResourceAsStream(trackPaths[trackIndex]));
			midiData[trackIndex] = new byte[trackSizes[trackIndex]];
			try
			{
				input.readFully(midiData[trackIndex]);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					input.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

    public static int getVolumeLevel()
    {
         return volumeLevels[volumeIndex];
    }

    public static void updateMusic(int musicIndicator)
    {
         // Integer division picks the volume step: 60 gives index 2 and level 67, and 100 gives 3.
         // 120 gives 4, which setVolumeIndex ignores, so the old step stays.
         setVolumeIndex(musicIndicator / 30);
         setMusicEnabled(musicIndicator != 0);
		
		 if(player == null)
       	 {
	    		// Replays the pending request only if its loop count was -1, which Player treats
	    		// as endless looping.
	    		if(musicOn && pendingTrack[0] != -1 && pendingTrack[2] == -1/*not loop*/)
                	playTrack(pendingTrack[0], pendingTrack[1], pendingTrack[2]);
            
            	return;
       	 }
         
         
                if(player.getState() == Player.STARTED)
                {
                    applyVolume();
                }
                else if(musicOn && pendingTrack[0] != -1 && pendingTrack[2] == -1/*not loop*/)
                    playTrack(pendingTrack[0], pendingTrack[1], pendingTrack[2]);
    }

    public static void setVolumeIndex(int i)
    {
        if(i < 0 || i >= volumeLevels.length)
            return;
        volumeIndex = (byte)i;
    }

    private static void applyVolume()
    {
        byte level = volumeLevels[volumeIndex];
        // Level 0 turns music off, which stops playback through setMusicEnabled.
        setMusicEnabled(level != 0);

        if(player != null)
        {
            VolumeControl vc = (VolumeControl)player.getControl("VolumeControl");
            if(vc != null)
                vc.setLevel(level);
        }
    }
	
	public static void playTrack(int trackIndex, int score, int loopCount)
	{
	        pendingTrack[0] = trackIndex;
	        pendingTrack[1] = score;
	        pendingTrack[2] = loopCount;
            if(trackIndex < 0 || trackIndex >= 4 || !musicOn)
                return;

            try
            {
                // Priority check: with track 1 playing at score 3, a request with score 2 is
                // ignored and one with 3 or more goes ahead.
                if(currentTrack != -1 && score < bestScores[currentTrack])
                       return;

                bestScores[trackIndex] = score;

                // Switching tracks closes the old player and builds a new one from the cached
                // bytes; a request for the same track keeps its player.
                if(currentTrack != trackIndex)
                {
                    stopTrack(currentTrack);
                    if(player != null)
                    {
                        player.close();
                        player = null;
                    }
                
                    loadTrackData(trackIndex);

                    player = Manager.createPlayer(new ByteArrayInputStream(midiData[trackIndex]) , "audio/midi");
                    player.realize();
                }

                // A request for the track already playing does not restart it.
                if (player.getState() == Player.STARTED)
                {
                    return;
                }
                currentTrack = trackIndex;

                player.setLoopCount(loopCount);

                applyVolume();
                player.start();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (MediaException e)
            {
                e.printStackTrace();
            }
	}

    public static void pauseTrack()
    {
        if(currentTrack != -1 && player != null && player.getState() == Player.STARTED)
        {
            lastTrack = currentTrack;
            stopTrack(currentTrack);
        }
    }

    public static void resumeTrack()
    {
         // If a track is still current, it becomes the one to resume. Clearing currentTrack lets
         // the score-0 request below pass the priority check.
         if(currentTrack != -1)
         {
             lastTrack = currentTrack;
             currentTrack = -1;
         }

         if(lastTrack != -1)
             playTrack(lastTrack, 0, -1);
    }
	
	private static void stopTrack(int trackIndex)
	{
		if(trackIndex < 0 || trackIndex >= 4)
			return;
		
		try
		{
                    // Only the current track's player is stopped, but the current track is cleared
                    // either way.
                    if(currentTrack == trackIndex) {
                    player.stop();
                    }
                    currentTrack = -1;
		}
		catch (IllegalStateException e)
		{
                    e.printStackTrace();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
	}

        public static void stopAll()
	{
		try
		{
                    if(player != null)
                        player.stop();
		}
		catch (IllegalStateException e)
		{
                    e.printStackTrace();
		}
		catch (MediaException e)
		{
                    e.printStackTrace();
		}
              currentTrack = -1;
	}
}
