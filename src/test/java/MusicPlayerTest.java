/*
 * Checks MusicPlayer in the emulator. A lower-scored request is ignored, pause and resume keep the
 * track, and stopAll clears it. updateMusic sets the volume or turns music off and on. Each test
 * first stops everything, enables music and sets volume index 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class MusicPlayerTest
{
    @Before
    public void musicOn()
    {
        MusicPlayer.stopAll();
        MusicPlayer.setMusicEnabled(true);
        MusicPlayer.setVolumeIndex(3);
    }

    @Test
    public void lowerScoreIsIgnoredAndPauseResumes()
    {
        MusicPlayer.playTrack(1, 5, -1);
        assertEquals(1, MusicPlayer.currentTrack);
        assertEquals(Player.STARTED, MusicPlayer.player.getState());

        // Score 4 is below the playing score 5, so track 1 keeps playing. An equal score of 5 does
        // replace it with track 3.
        MusicPlayer.playTrack(2, 4, 1);
        assertEquals(1, MusicPlayer.currentTrack);
        MusicPlayer.playTrack(3, 5, 1);
        assertEquals(3, MusicPlayer.currentTrack);

        MusicPlayer.pauseTrack();
        assertEquals(-1, MusicPlayer.currentTrack);
        assertFalse(MusicPlayer.player.getState() == Player.STARTED);
        MusicPlayer.resumeTrack();
        assertEquals(3, MusicPlayer.currentTrack);
        assertEquals(Player.STARTED, MusicPlayer.player.getState());

        MusicPlayer.stopAll();
        assertEquals(-1, MusicPlayer.currentTrack);
        assertFalse(MusicPlayer.player.getState() == Player.STARTED);
    }

    @Test
    public void updateMusicStepsVolumeAndTurnsMusicOffAndOn()
    {
        MusicPlayer.playTrack(2, 0, -1);
        // The level is stepped, not copied from the argument: 45 is expected to give 34.
        MusicPlayer.updateMusic(45);
        assertEquals(34, MusicPlayer.getVolumeLevel());
        assertEquals(Player.STARTED, MusicPlayer.player.getState());

        // Zero turns music off and stops the track, so a request made while off does not play.
        // Then 100 turns music back on at full level and starts track 1, the one requested while
        // off.
        MusicPlayer.updateMusic(0);
        assertFalse(MusicPlayer.musicOn);
        assertEquals(-1, MusicPlayer.currentTrack);
        MusicPlayer.playTrack(1, 0, -1);
        assertEquals(-1, MusicPlayer.currentTrack);

        MusicPlayer.updateMusic(100);
        assertEquals(100, MusicPlayer.getVolumeLevel());
        assertEquals(1, MusicPlayer.currentTrack);
        assertEquals(Player.STARTED, MusicPlayer.player.getState());
    }
}
