/*
 * Drives a BillingCanvas with no display for item 0 of the shipped /si table. Each test starts
 * with the billing store deleted, sends failing, and a 176×220 canvas on which -6 selects. It
 * checks the modes the asserts expect (0 on the page, 1 after select, 3 after a failed send, 2
 * once paid) and what BillingStore saves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Drives the billing screen as a phone would: keys, then tick(), with the real BillingStore and the
 * SmsSender stand-in.
 */
@RunWith(EmulatorRunner.class)
public class SmsBillingCanvasTest
{
    private BillingCanvas canvas;

    @Before
    public void unpaidItem() throws Exception
    {
        try
        {
            // Deleting the store resets item 0 to unpaid, and a store that does not exist yet is
            // ignored.
            RecordStore.deleteRecordStore("billing");
        }
        catch (RecordStoreNotFoundException e)
        {
        }
        SmsSender.deliverSends(false);
        canvas = new BillingCanvas(null, null, 176, 220, -6, -7, true, new BillingStore(), false);
    }

    private void press(int keyCode)
    {
        // keyPressed only sets a pressed flag and tick() acts on it, so every press is followed by
        // one tick.
        canvas.keyPressed(keyCode);
        canvas.tick();
    }

    @Test
    public void unpaidSendEndsInRetryScreenAndCancelReturns()
    {
        canvas.beginPage(0);
        assertEquals("开启完整游戏", canvas.texts[0]);
        assertEquals("您已发送0条，还需发送2条", canvas.texts[1]);
        assertEquals(1, canvas.leftChoice);//点播
        assertEquals(4, canvas.rightChoice);//返回

        press(-6);
        assertEquals(1, canvas.mode);
        canvas.tick();//发送
        canvas.tick();//发送结果
        assertEquals(3, canvas.mode);
        assertEquals("短信发送失败，是否重新发送？", canvas.texts[1]);

        press(-7);
        assertFalse(canvas.running);
        // Cancelling from the retry screen saves nothing, so the status stays 0.
        assertEquals(0, new BillingStore().getStatus(0));
    }

    @Test
    public void progressIsSavedOnRetryCancelAndPaidItemIsActivated()
    {
        SmsSender.deliverSends(true);
        canvas.beginPage(0);
        press(-6);
        canvas.tick();
        canvas.tick();
        assertEquals(1, canvas.mode);
        assertEquals("您已发送1条,还需发送1条", canvas.texts[2]);

        SmsSender.deliverSends(false);
        // After one delivered send of 100, the page offers the next message. Select sends it, and
        // here it fails again.
        press(-6);//发送下一条
        canvas.tick();
        canvas.tick();
        assertEquals(3, canvas.mode);
        // Cancelling that retry still keeps the first 100 in the record, so reopening counts one
        // message as sent.
        press(-7);
        assertFalse(canvas.running);
        assertEquals(100, new BillingStore().getSentSize(0));

        SmsSender.deliverSends(true);
        canvas.beginPage(0);
        assertEquals("您已发送1条，还需发送1条", canvas.texts[1]);
        press(-6);
        canvas.tick();
        canvas.tick();
        // The second delivery completes payment. Select then closes the canvas, leaving status 2
        // and 200 sent, so reopening shows the paid text.
        assertEquals(2, canvas.mode);
        press(-6);
        assertFalse(canvas.running);

        BillingStore store = new BillingStore();
        assertEquals(2, store.getStatus(0));
        assertEquals(200, store.getSentSize(0));
        canvas.beginPage(0);
        assertEquals("您已经付费并开启此功能。", canvas.texts[1]);
    }

    @Test
    public void selectScrollsLongTextToTheEndBeforeActing()
    {
        // A height of 90 leaves too little room for the text. KEY_NUM8 scrolls one line down from
        // the start of 24, and KEY_NUM2 scrolls back.
        canvas.screenHeight = 90;
        canvas.beginPage(0);
        assertTrue(canvas.needsScroll);
        press(Canvas.KEY_NUM8);
        assertEquals(24 - canvas.lineHeight, canvas.scrollY);
        press(Canvas.KEY_NUM2);
        assertEquals(24, canvas.scrollY);

        // While text remains below, select scrolls one line instead of acting, leaving mode 0. The
        // loop caps at 20 presses, so a scroll that never ends fails the mode assert instead of
        // hanging.
        press(-6);
        assertEquals(0, canvas.mode);
        assertEquals(24 - canvas.lineHeight, canvas.scrollY);
        int presses = 0;
        while (canvas.mode == 0 && presses++ < 20)
            press(-6);
        assertEquals(1, canvas.mode);
    }

    @Test
    public void softKeysAndTouchFollowMirrored()
    {
        // With mirrored false, -6 cancels and -7 selects. On the bottom row, x 10 cancels and x
        // 170 selects, while the middle (88) and a point above the bar (y 100) set neither flag.
        canvas = new BillingCanvas(null, null, 176, 220, -6, -7, false, new BillingStore(), false);
        canvas.keyPressed(-6);
        assertTrue(canvas.cancelPressed);
        canvas.keyPressed(-7);
        assertTrue(canvas.selectPressed);

        canvas.pointerPressed(10, 219);
        assertTrue(canvas.cancelPressed);
        assertFalse(canvas.selectPressed);
        canvas.pointerPressed(170, 219);
        assertTrue(canvas.selectPressed);
        canvas.pointerPressed(88, 219);
        assertFalse(canvas.selectPressed || canvas.cancelPressed);
        canvas.pointerPressed(10, 100);
        assertFalse(canvas.selectPressed || canvas.cancelPressed);
    }
}
