/*
 * Runs GameMIDlet in the emulator through its whole life. Start shows the billing canvas for item
 * 0 with track 0 playing, and pause then start stops and resumes that track. The right soft key
 * returns to the game form. The form's billing command reopens the same canvas, and its exit
 * command stops the music.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

@RunWith(EmulatorRunner.class)
public class GameMIDletTest
{
    /**
     * Polls every 100 ms for at most 50 tries, about five seconds, because a Display change may
     * take effect later than the call. The final assert fails the test if the screen never
     * arrives.
     */
    private static void waitForCurrent(Display display, Class<?> type) throws InterruptedException
    {
        for (int i = 0; i < 50 && !type.isInstance(display.getCurrent()); i++)
            Thread.sleep(100);
        assertTrue(type.isInstance(display.getCurrent()));
    }

    /** Presses the command with this label on the current screen, as the phone's menu does. */
    private static void press(DisplayAccess access, String label) throws Exception
    {
        // getCommands is reached by reflection with access checks off. Every command whose label
        // matches is passed to commandAction, so duplicate labels would each fire.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        Displayable screen = access.getCurrent();
        Vector<?> commands = (Vector<?>) getCommands.invoke(screen);
        for (int i = 0; i < commands.size(); i++)
        {
            Command command = (Command) commands.elementAt(i);
            if (command.getLabel().equals(label))
                access.commandAction(command, screen);
        }
    }

    @Test
    public void startOpensBillingWithMusicThenReturnsAndExits() throws Exception
    {
        GameMIDlet midlet = new GameMIDlet();
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        access.startApp();
        Display display = Display.getDisplay(midlet);
        DisplayAccess displayAccess = access.getDisplayAccess();
        waitForCurrent(display, BillingCanvas.class);
        BillingCanvas canvas = (BillingCanvas) display.getCurrent();
        assertEquals(0, canvas.itemIndex);
        assertEquals(0, canvas.mode);
        // 176 is the width the default device reports in full-screen mode, which startApp copies
        // in before beginPage.
        assertEquals(176, canvas.screenWidth);
        assertEquals(0, MusicPlayer.currentTrack);
        assertEquals(Player.STARTED, MusicPlayer.player.getState());

        // Pausing leaves no current track, and the second startApp finds the canvas already built,
        // so it only resumes track 0.
        access.pauseApp();
        assertEquals(-1, MusicPlayer.currentTrack);
        access.startApp();
        assertEquals(0, MusicPlayer.currentTrack);

        // GameMIDlet builds the canvas with mirrored true, so -7 acts as cancel and hands the
        // display back to the game form.
        displayAccess.keyPressed(-7);//返回
        waitForCurrent(display, javax.microedition.lcdui.Form.class);

        press(displayAccess, "计费");
        waitForCurrent(display, BillingCanvas.class);
        // assertSame shows the billing command reuses the one canvas made in startApp rather than
        // building another.
        assertSame(canvas, display.getCurrent());
        assertTrue(canvas.running);
        displayAccess.keyPressed(-7);
        waitForCurrent(display, javax.microedition.lcdui.Form.class);

        // Exit runs destroyApp, which stops all music, before notifyDestroyed.
        press(displayAccess, "退出");
        assertEquals(-1, MusicPlayer.currentTrack);
        assertTrue(MusicPlayer.player.getState() != Player.STARTED);
    }
}
