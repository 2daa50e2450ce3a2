/*
 * Checks RenderUtil's helpers in the emulator against the shipped resources. It covers the /si
 * text table, the binary data reader, record padding, text wrapping and drawing, index packing,
 * random ranges, overlap and containment, the input history, string replacement and image-region
 * drawing. SmsBillingCanvas.splitLines is held to the same wrapping as line_split.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.app.util.MIDletResourceLoader;

@RunWith(EmulatorRunner.class)
public class RenderUtilTest
{
    @Test
    public void textTableFindsValuesByKeyPrefix() throws IOException
    {
        // Clearing drops the cached table so /si is read afresh. Keys match by prefix, so "0.t"
        // finds the "0.title" value, and an absent key gives null.
        RenderUtil.clearTextTable();
        assertEquals("100", RenderUtil.findTextValue("block"));
        assertEquals("开启完整游戏", RenderUtil.findTextValue("0.title"));
        assertEquals("开启完整游戏", RenderUtil.findTextValue("0.t"));
        assertNull(RenderUtil.findTextValue("1.title"));

        // A character whose UTF-8 bytes cross the 512-byte read buffer.
        StringBuffer table = new StringBuffer("p: ");
        // "p: " plus padding is 507 one-byte characters. Then "\nk: " takes bytes 507 to 510, so
        // the value's three UTF-8 bytes fall at 511 to 513, across the 512-byte boundary.
        while (table.length() < 507)
            table.append('a');
        final byte[] bytes = table.append("\nk: 爱\n").toString().getBytes("UTF-8");
        ClassLoader shipped = MIDletResourceLoader.classLoader;
        // Any resource name yields these bytes. The shipped loader is restored in finally, and the
        // table is cleared again so later tests read the real /si.
        MIDletResourceLoader.classLoader = new ClassLoader()
        {
            public InputStream getResourceAsStream(String name)
            {
                return new ByteArrayInputStream(bytes);
            }
        };
        try
        {
            RenderUtil.clearTextTable();
            assertEquals("爱", RenderUtil.findTextValue("k"));
        }
        finally
        {
            MIDletResourceLoader.classLoader = shipped;
            RenderUtil.clearTextTable();
        }
    }

    @Test
    public void dataFileReadsEachTypeAndMissingFileThrows() throws IOException
    {
        RenderUtil.openDataFile("/data.bin");
        // The reads follow the file's layout in order. -2 and 65534 are the same 0xFFFE read
        // signed, then unsigned.
        assertEquals(255, RenderUtil.readUnsignedByte());
        assertEquals(-2, RenderUtil.readSignedShort());
        assertEquals(65534, RenderUtil.readUnsignedShort());
        assertEquals(0x00010203, RenderUtil.readInt());
        assertEquals(2, RenderUtil.skipBytes(2));
        assertEquals("爱", RenderUtil.readUtf());
        RenderUtil.closeDataFile();
        try
        {
            // A missing resource must throw IOException rather than return a reader.
            RenderUtil.openDataFile("/missing.bin");
            fail();
        }
        catch (IOException e)
        {
        }
    }

    @Test
    public void recordIsPaddedToItsIdAndRewrittenWhenItsSizeChanges() throws Exception
    {
        // A record that does not exist loads as zeros of the requested size.
        assertArrayEquals(new byte[4], RenderUtil.loadRecord("test", 3, 4));
        RenderUtil.saveRecord("test", 3, new byte[] {1, 2, 3, 4});
        assertArrayEquals(new byte[] {1, 2, 3, 4}, RenderUtil.loadRecord("test", 3, 4));
        // Asking for 6 bytes pads with zeros, and, as getRecordSize(3) shows below, rewrites
        // record 3 at 6 bytes.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 0, 0}, RenderUtil.loadRecord("test", 3, 6));
        RenderUtil.saveRecord("test", 5, new byte[] {9, 9});

        RecordStore store = RecordStore.openRecordStore("test", false);
        // Saving ids 3 and 5 filled ids 2 and 4 with one-byte records. The store is deleted
        // afterwards so reruns start empty.
        assertEquals(5, store.getNumRecords());
        assertEquals(1, store.getRecordSize(2));
        assertEquals(6, store.getRecordSize(3));
        assertEquals(1, store.getRecordSize(4));
        assertEquals(2, store.getRecordSize(5));
        store.closeRecordStore();
        RecordStore.deleteRecordStore("test");
    }

    @Test(timeout = 10000)
    public void textWrapsToWidthAndKeepsNewlines()
    {
        Image image = Image.createImage(60, 60);
        Graphics g = image.getGraphics();
        Font font = g.getFont();
        // The width fits exactly three glyphs.
        int width = font.charWidth('爱') * 3;
        String text = "爱爱爱爱爱\n爱";
        // The boundaries 0, 3, 5, 7 make three lines: a break after three glyphs, one at the
        // newline, and the end at length 7. That gives 3 × 20 = 60 for a line height of 20.
        assertArrayEquals(new int[] {0, 3, 5, 7}, RenderUtil.line_split(text, width, font));
        assertArrayEquals(new int[] {0, 3, 5, 7}, SmsBillingCanvas.splitLines(text, width, font));
        assertEquals(3 * 20, RenderUtil.drawNewLineString(g, text, width, 0, 0, 20, Graphics.TOP | Graphics.LEFT, true));

        // Narrower than one glyph: one character per line.
        int narrow = font.charWidth('爱') - 1;
        assertEquals(2 * 20, RenderUtil.drawNewLineString(g, "爱爱", narrow, 0, 0, 20, Graphics.TOP | Graphics.LEFT, true));
        assertArrayEquals(new int[] {0, 1, 2}, RenderUtil.line_split("爱爱", narrow, font));
        assertArrayEquals(new int[] {0, 1, 2}, SmsBillingCanvas.splitLines("爱爱", narrow, font));

        int[] before = new int[3600];
        int[] after = new int[3600];
        image.getRGB(before, 0, 60, 0, 0, 60, 60);
        g.setColor(0xFF0000);
        // With false the call draws, as the changed pixels show. The returned height is still
        // lines times line height.
        assertEquals(3 * 20, RenderUtil.drawNewLineString(g, text, width, 0, 0, 20, Graphics.TOP | Graphics.LEFT, false));
        image.getRGB(after, 0, 60, 0, 0, 60, 60);
        assertFalse(java.util.Arrays.equals(before, after));
    }

    @Test
    public void packingRandomAndRangeHelpers()
    {
        // 3 × 256 + 5 = 773. Unpacking returns the high part, 3, and a negative part like -2
        // survives the round trip.
        assertEquals(773, RenderUtil.packIndex(3, 5));
        assertEquals(3, RenderUtil.unpackIndex(773));
        assertEquals(-2, RenderUtil.unpackIndex(RenderUtil.packIndex(-2, 5)));
        assertEquals(256, RenderUtil.packedIndexStep());

        RenderUtil.initRandom();
        // A zero bound gives 0, and equal ends give that value. A bound of -5 behaves as 5, and
        // reversed ends (7, 3) still yield values from 3 up to 6.
        assertEquals(0, RenderUtil.randomBelow(0));
        assertEquals(4, RenderUtil.randomBetween(4, 4));
        for (int i = 0; i < 100; i++)
        {
            int below = RenderUtil.randomBelow(-5);
            int between = RenderUtil.randomBetween(7, 3);
            assertTrue(below >= 0 && below < 5);
            assertTrue(between >= 3 && between < 7);
        }

        // Ranges that only touch at 5 do not overlap, while 0 to 6 does. A point on the far edge
        // (10, 10) counts as inside, 11 does not, and a zero-width area contains nothing.
        assertFalse(RenderUtil.rangesOverlap(0, 5, 5, 9));
        assertTrue(RenderUtil.rangesOverlap(0, 6, 5, 9));
        assertTrue(RenderUtil.iscontain(10, 10, 0, 0, 10, 10));
        assertFalse(RenderUtil.iscontain(11, 10, 0, 0, 10, 10));
        assertFalse(RenderUtil.iscontain(0, 0, 0, 0, 0, 10));
    }

    @Test
    public void inputHistoryReplaceAllAndImageRegion()
    {
        RenderUtil.resetHistory();
        // getHistoryLow gives the x recorded one call earlier: 0 right after a reset, then 5 once
        // 7 is recorded.
        RenderUtil.recordAndSetLast(5, 6);
        assertEquals(0, RenderUtil.getHistoryLow());
        RenderUtil.recordAndSetLast(7, 8);
        assertEquals(5, RenderUtil.getHistoryLow());
        assertEquals(7, RenderUtil.getLastX());
        assertEquals(8, RenderUtil.getLastY());

        // Matches are taken left to right without overlap, so "aaa" becomes "ba". With no match,
        // the very same instance comes back.
        assertEquals("ba", RenderUtil.replaceAll("aaa", "aa", "b"));
        String unchanged = "abc";
        assertSame(unchanged, RenderUtil.replaceAll(unchanged, "x", "y"));

        Image source = Image.createImage(4, 4);
        Graphics sg = source.getGraphics();
        sg.setColor(0x0000FF);
        sg.fillRect(2, 2, 2, 2);
        Image target = Image.createImage(4, 4);
        // Copies the source's blue 2×2 corner at (2, 2) to (0, 0) of the target. The target's
        // pixel 2 keeps the white of a new mutable image.
        RenderUtil.drawImageRegion(target.getGraphics(), source, 2, 2, 2, 2, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
        int[] pixels = new int[16];
        target.getRGB(pixels, 0, 4, 0, 0, 4, 4);
        assertEquals(0x0000FF, pixels[0] & 0xFFFFFF);
        assertEquals(0xFFFFFF, pixels[2] & 0xFFFFFF);
    }
}
