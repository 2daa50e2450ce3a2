import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * 程序入口: starts the music and opens the billing screen for item 0. When billing finishes,
 * previousScreen shows, from which billing opens again or the program exits.
 */
public class GameMIDlet extends MIDlet implements CommandListener
{
    // Soft-key codes of the default device (and of most phones).
    private static final int LEFT_SOFT_KEY = -6;
    private static final int RIGHT_SOFT_KEY = -7;

    private Form previousScreen = null;
    private Command billingCommand = new Command("计费", Command.SCREEN, 1);
    private Command exitCommand = new Command("退出", Command.EXIT, 1);
    /**
     * Non-null after the first startApp, which is how a resume is told from a first start.
     */
    private BillingCanvas billingCanvas = null;

    protected void startApp()
    {
        // A later startApp follows pauseApp: only the music resumes, and the screens stay as they
        // were.
        if (billingCanvas != null)
        {
            MusicPlayer.resumeTrack();
            return;
        }
        RenderUtil.initRandom();
        MusicPlayer.setMusicEnabled(true);
        MusicPlayer.playTrack(0, 0, -1);

        previousScreen = new Form("游戏");
        previousScreen.addCommand(billingCommand);
        previousScreen.addCommand(exitCommand);
        previousScreen.setCommandListener(this);

        // With mirrored true, the left soft key selects and the right one cancels, as the tests
        // drive it.
        billingCanvas = new BillingCanvas(Display.getDisplay(this), previousScreen, 0, 0,
                LEFT_SOFT_KEY, RIGHT_SOFT_KEY, true, new BillingStore(), true);
        // The layout needs the full-screen size before beginPage shows the canvas.
        billingCanvas.setFullScreenMode(true);
        billingCanvas.screenWidth = billingCanvas.getWidth();
        billingCanvas.screenHeight = billingCanvas.getHeight();
        // The canvas shows item 0 and returns to previousScreen when billing ends.
        billingCanvas.beginPage(0);
    }

    protected void pauseApp()
    {
        MusicPlayer.pauseTrack();
    }

    protected void destroyApp(boolean unconditional)
    {
        MusicPlayer.stopAll();
    }

    public void commandAction(Command command, Displayable displayable)
    {
        if (command == billingCommand)
        {
            // Reopens the one canvas built in startApp at item 0; it is never rebuilt.
            billingCanvas.beginPage(0);
        }
        else if (command == exitCommand)
        {
            // The platform does not call destroyApp after notifyDestroyed, so the music is stopped
            // here first.
            destroyApp(true);
            notifyDestroyed();
        }
    }
}
