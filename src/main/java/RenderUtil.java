/*
 * Groups static helpers used across the game: packing an index above 8 low bits, bounded random
 * numbers, a shared data-file reader, range and point tests, a small ring of past positions,
 * fixed-size records in a record store, width-based line wrapping and drawing, substring
 * replacement, and key lookups in a text table loaded from a resource. Each group keeps its own
 * static state, so the data reader, the random source and the text table are shared by all
 * callers. initRandom must run before the random helpers, and openDataFile before the read
 * methods.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RenderUtil
{
	
    public RenderUtil()
    {
        
    }
	
//====================================================================================
//
// Bit shift helpers
//
//====================================================================================
	
    private static int packShift = 8;

    /**
     * One index step in packed form, 256.
     */
    public static int packedIndexStep()
    {
        return 1 << packShift;
    }

    /**
     * Packs index above the low 8 bits. low must stay below 256 or it spills into the index.
     * Example: index 3, low 5 gives 773.
     */
    public static int packIndex(int index, int low)
    {
        return (index << packShift) | low;
    }

    /**
     * Arithmetic shift drops the low 8 bits: 773 gives 3.
     */
    public static int unpackIndex(int packed)
    {
        return packed >> packShift;
    }
	
//====================================================================================
//
// Random number helpers
//
//====================================================================================

	private static Random random = null;

	public static void initRandom()
	{
		random = new Random();
	}
	
	/**
	 * The remainder lies in -(n-1) to n-1, so its absolute value is in 0 to n-1. A negative bound
	 * is flipped and 0 gives 0.
	 */
	public static int randomBelow(int maxExclusive)
	{
		if (maxExclusive < 0)
			maxExclusive = -maxExclusive;
		if (maxExclusive == 0)
			return 0;
		return Math.abs(random.nextInt() % maxExclusive);
	}
	
	public static int randomBetween(int aBound, int bBound)
	{
		int lower = aBound, upper = bBound;
		if (aBound > bBound)
		{
			lower = bBound;
			upper = aBound;
		}
		if (upper == lower)
			return lower;
		// Bounds may come in either order and the upper one is excluded: (10, 5) gives 5 to 9.
		return lower + Math.abs(random.nextInt() % (upper - lower));
	}
	
//====================================================================================
//
// Data file reader
//
//====================================================================================

    private static DataInputStream dataInput = null;

    /**
     * Any stream still open is closed first, since all read methods share this single stream.
     */
    public static void openDataFile(final String relPath) throws IOException
     {
        if(dataInput != null)
            dataInput.close();
        
        InputStream in = "".getClass().getResourceAsStream(relPath);
        if (in != null)
            dataInput = new DataInputStream(in);
		else
		{
			dataInput = null;
            // Clearing the field before throwing keeps the read methods off the closed stream.
            throw new IOException("Can not find file " + relPath);
		}
    }
    
    public static int readUnsignedByte() throws IOException
    {
        // Masking lifts the sign: byte -1 reads as 255.
        return dataInput.readByte() & 0xFF;
    }
    
    public static int readUnsignedShort() throws IOException
    {
        return dataInput.readUnsignedShort();
    }
    
    public static byte readSignedByte() throws IOException
    {
        return dataInput.readByte();
    }
    
    public static short readSignedShort() throws IOException
    {
        return dataInput.readShort();
    }
    
    public static int readInt() throws IOException
    {
        return dataInput.readInt();
    }
    
    public static String readUtf() throws IOException
    {
        return dataInput.readUTF();
    }
    
    /**
     * Returns how many bytes were actually skipped, which can be fewer than asked.
     */
    public static long skipBytes(int count) throws IOException
    {
        return dataInput.skip(count);
    }
    
    public static void closeDataFile() throws IOException
    {
        if(dataInput != null)
            dataInput.close();
        dataInput = null;
    }

//====================================================================================
//
// Collision check helpers
//
//====================================================================================

    public static boolean rangesOverlap(int aMin, int aMax, int bMin, int bMax)
    {
        // Strict comparisons: ranges that only touch, such as 0 to 5 and 5 to 10, do not overlap.
        return aMin < bMax && aMax > bMin;
    }

    public static boolean iscontain(int px, int py, int rectLeft, int rectTop, int w, int h)
    {
        if(w <= 0 || h <= 0)
        {
            return false;
        }
        
        // Edges are inclusive, so width 10 at left 0 accepts x from 0 to 10.
        return px >= rectLeft && px <= rectLeft + w && py >= rectTop && py <= rectTop + h;
    }
	
//====================================================================================
//
// Input history helpers
//
//====================================================================================

    private static int lastX = 0;
    private static int lastY = 0;

    /**
     * Ring of 8 past positions, each packed as y from bit 8 up and x in the low 8 bits.
     */
    private static int [] history = new int[8];
    private static int historyIndex = 0;

    /**
     * Only the last position and the ring index are reset; old ring entries stay.
     */
    public static void resetHistory()
    {
        lastY = 0;
        lastX = 0;

        historyIndex = 0;
    }

    private static void pushHistory()
    {
        // The index moves before the write, so once a push has happened history[historyIndex] is
        // the newest entry; after 7 it wraps to 0.
        if(historyIndex >= 7)
        {
            historyIndex = 0;
        }
        else
        {
            ++historyIndex;
        }

        history[historyIndex] = (lastY << 8) | lastX;
    }

    private static void setLast(int x, int y)
    {
        lastX = x;
        lastY = y;
    }

    public static void setLastY(int value)
    {
        lastY = value;
    }

    public static void recordAndSetLast(int x, int y)
    {
        // The previous position goes into the ring before the new one replaces it.
        pushHistory();
        setLastY(2);
        setLast(x, y);
    }

    public static int getLastX()
    {
        return lastX;
    }

    public static int getLastY()
    {
        return lastY;
    }

    public static int getHistoryLow()
    {
         // Low 8 bits of the newest entry, which hold the x pushed last while it was below 256.
         return history[historyIndex] & 0xFF;
    }
	
//====================================================================================
//
// Record store helpers
//
//====================================================================================

    public static byte[] loadRecord(String recordStoreName, int index, int size)
    {
        RecordStore rms = null;
        byte [] record = null;
        try
        {
            // Opens or creates the store; if that fails, the exception is caught and null is
            // returned.
            rms = RecordStore.openRecordStore(recordStoreName, true, RecordStore.AUTHMODE_ANY, false);
            int numRecords = rms.getNumRecords();

            record = new byte[size];
            // Record ids start at 1, so with no deletions the index-th record exists once the
            // store holds at least index records.
            if (numRecords >= index)
            {
                // A longer record is read whole and cut to size.
                byte [] stored = new byte[Math.max(size, rms.getRecordSize(index))];
                int nread = rms.getRecord(index, stored, 0);
                System.arraycopy(stored, 0, record, 0, size);
                KeySequence.checkOrLog(nread == size, "Record size changed. please delete it.", true);
                // A shorter record is read into the zero-filled buffer, so both shorter and longer
                // records are rewritten at exactly size bytes.
                if (nread != size)
                    rms.setRecord(index, record, 0, record.length);
            }
            else
            {
                // Pads with one-byte records so the new record is added as the index-th one. A new
                // record starts as size zero bytes, which is also what the caller gets back.
                for(int i = numRecords; i < index - 1; ++i)
                {
                     rms.addRecord(new byte[]{0}, 0, 1);
                }
               
                rms.addRecord(record, 0, size);
            }
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
             try
             {
                if(rms != null)
                {
                    rms.closeRecordStore();
                }
             }
             catch (final RecordStoreNotOpenException e)
             {
                e.printStackTrace();
             }
             catch (final RecordStoreException e)
	         {
                e.printStackTrace();
             }
        }       
        return record;
    }

    public static void saveRecord(String recordStoreName, int index, byte [] buffer)
    {
         RecordStore rms = null;
        try
        {
                // Dumps the bytes to the console before writing.
                System.out.println("Write save " + recordStoreName);
                for(int i = 0; i < buffer.length;)
                {
                    System.out.print("" +buffer[i++] + ", ");
                    if(i % 16 == 15)
                            System.out.println();
                }
                System.out.println();
                System.out.println("===================");

            rms = RecordStore.openRecordStore(recordStoreName, true, RecordStore.AUTHMODE_ANY, false);
            int numRecords = rms.getNumRecords();
            // write backup data
            if(numRecords >= index)
            {
                rms.setRecord(index, buffer, 0, buffer.length);
            }
            else
            {
                // Same padding as loadRecord, so the buffer lands as the index-th record.
                for(int i = numRecords; i < index - 1; i++)
                {
                    rms.addRecord(new byte[]{0}, 0, 1);
                }

                rms.addRecord( buffer, 0, buffer.length );
            }
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
        	try
            {
                if(rms != null)
                {
                    rms.closeRecordStore();
                }
            }
            catch (final RecordStoreNotOpenException e)
            {
                e.printStackTrace();
            }
            catch (final RecordStoreException e)
            {
                e.printStackTrace();
            }
        }
    }
	
//====================================================================================
//
// Text layout helpers
//
//====================================================================================
    
    public static int[] line_split(String text, int width, Font font)
    {
        // Splits text into lines no wider than width and returns 0 followed by each line's end
        // offset; empty text gives just {0}.
        int textLength = text.length();
        // This glyph's width is the unit for both the first guess and the fit test.
        int charWidth = font.charWidth('\u7231'); // '爱'
        // First guess of characters per line: width 100 and glyph width 12 give 8.
        int maxCharsPerLine = width / charWidth;

        int newlineAt = text.indexOf('\n');
        char [] message = text.toCharArray();
        if(maxCharsPerLine > textLength)
        {
            maxCharsPerLine = textLength;
        }
        
        if(width < charWidth)
        {
            System.out.println("Error GameUtils.String_SplitString: param with is smaller than font width. " + width);
        }

        // text fragment offsets
        Vector offsets = new Vector();
        offsets.addElement(new Integer(0));

        /**
         *  note: no character may be wider than char 0x7231
         */
        for(int lineStart = 0; lineStart < textLength; lineStart += maxCharsPerLine)
        {
            do
            {
                // calc how many characters can fill in one line
                if(lineStart + maxCharsPerLine >= textLength)
                {
                    maxCharsPerLine = textLength - lineStart;
                }

                int chunkWidth = font.charsWidth(message, lineStart, maxCharsPerLine);
                // A chunk is done when it fits and one more glyph of that width would reach width,
                // or when it is the text's tail and fits. With width 100 and glyph 12, 8
                // characters measuring 96 stop at once. Narrow characters measuring 64 grow the
                // count by one per pass until the test holds, and a chunk over 100 shrinks it.
                if((chunkWidth <= width && chunkWidth + charWidth >= width) || (lineStart + maxCharsPerLine >= textLength && chunkWidth <= width))
                {
                    break;
                }
                else if(chunkWidth >= width)
                {
                    maxCharsPerLine--;
                }
                else if(chunkWidth + charWidth > width)
                {
                    System.out.println("Error String_SplitString: wrong in calculate string width");
                    break;
                }
                else
                {
                    maxCharsPerLine++;
                }
                
            }
            while(true);
            // A width below one glyph still takes one character per line.
            if(maxCharsPerLine < 1)
            {
                maxCharsPerLine = 1;
            }

            // line break: keep an empty line

            if(lineStart <= newlineAt && lineStart + maxCharsPerLine >= newlineAt)
            {
                if(newlineAt > lineStart)
                {
                    // The recorded end is the newline itself, exclusive like the other ends. A
                    // newline at the line start adds no offset.
                    offsets.addElement(new Integer(newlineAt));
                }
                // The next line starts just after the newline, and the following newline becomes
                // the one to watch.
                maxCharsPerLine = newlineAt + 1 - lineStart;
                newlineAt = text.indexOf('\n', newlineAt + 1);
            }
            else
            {
                // The count found here carries over as the first guess for the next line.
                offsets.addElement(new Integer(lineStart + maxCharsPerLine));
            }
        }

        int [] result = new int[offsets.size()];
        for(int i = 0; i < offsets.size(); i++)
        {
            result[i] = ((Integer)offsets.elementAt(i)).intValue();
        }
        return result;
    }

    
    /**
     * Draws text wrapped like line_split, one line every lineHeight pixels from top, and returns
     * the height used, lines times lineHeight; 3 lines at 20 give 60. With isCalcHeight set
     * nothing is drawn and only the height is measured.
     */
    public static int drawNewLineString(Graphics g, String text, int width, int centerX, int top, int lineHeight, int anchor, boolean isCalcHeight)
    {
        int yPos = top;
        int textLength = text.length();

        Font font = g.getFont();
        int charWidth = font.charWidth('\u7231'); // '爱'
        int maxCharsPerLine = width / charWidth;

        int newlineAt = text.indexOf('\n');
        char [] message = text.toCharArray();
        if(maxCharsPerLine > textLength)
        {
            maxCharsPerLine = textLength;
        }
        
        if(width < charWidth)
        {
            System.out.println("Error GameUtils.String_DrawMultiLineString: param with is smaller than font width. " + width);
        }

        for(int lineStart = 0; lineStart < textLength; lineStart += maxCharsPerLine)
        {
            do
            {
                // calc how many characters can fill in one line
                if(lineStart + maxCharsPerLine >= textLength)
                {
                    maxCharsPerLine = textLength - lineStart;
                }

                int chunkWidth = font.charsWidth(message, lineStart, maxCharsPerLine);
                if((chunkWidth <= width && chunkWidth + charWidth >= width) || (lineStart + maxCharsPerLine >= textLength && chunkWidth <= width))
                {
                    break;
                }
                else if(chunkWidth >= width)
                {
                    maxCharsPerLine--;
                }
                else if(chunkWidth + charWidth > width)
                {
                    System.out.println("Error GameUtils.String_DrawMultiLineString: wrong in calculate string width");
                    break;
                }
                else
                {
                    maxCharsPerLine++;
                }
                
            }
            while(true);
            // A width below one glyph still takes one character per line.
            if(maxCharsPerLine < 1)
            {
                maxCharsPerLine = 1;
            }

            // line break: keep an empty line
            if(lineStart <= newlineAt && lineStart + maxCharsPerLine >= newlineAt)
            {
                if(newlineAt > lineStart)
                {
                    // A line ending in a carriage return before the newline is drawn without the
                    // carriage return.
                    if(text.charAt(newlineAt - 1) != 0xD) // 13 ('\r') in ASCII
                    {
                        if(!isCalcHeight)
                        {
                            // Lines ending above y 0 or starting below y 320 are skipped but still
                            // take their height.
                            if(yPos + lineHeight >= 0 && yPos <= 320)
                                g.drawSubstring(text, lineStart, newlineAt - lineStart, centerX, yPos, anchor);
                        }
                    }
                    else
                    {
                         if(!isCalcHeight)
                        {
                            if(yPos + lineHeight >= 0 && yPos <= 320)
                                g.drawSubstring(text, lineStart, newlineAt - lineStart - 1, centerX, yPos, anchor);
                        }
                    }
                }
               
                maxCharsPerLine = newlineAt + 1 - lineStart;
                newlineAt = text.indexOf('\n', newlineAt + 1);
            }
            else
            {
                if(!isCalcHeight && yPos + lineHeight >= 0 && yPos <= 320)
                    g.drawSubstring(text, lineStart, maxCharsPerLine, centerX, yPos, anchor);
            }

            // Every pass adds a line height, including the empty line left by a newline at a line
            // start.
            yPos += lineHeight;
        }

        return yPos - top;
    }

    public static void drawImageRegion(Graphics graphics, Image image, int anchorX, int anchorY, int width, int height, int transform, int cornerX, int cornerY, int anchor)
    {
        // The first four ints give the source region in image, followed by the transform and the
        // destination point with its anchor.
        graphics.drawRegion(image, anchorX, anchorY, width, height, transform, cornerX, cornerY, anchor);
    }

//====================================================================================
//
// String helpers
//
//====================================================================================

    public static String replaceAll(final String str, final String replaced, final String expect)
    {
        // Replaces every non-overlapping occurrence, scanning left to right: replacing aa in aaa
        // with b gives ba. Text without a match comes back as the same object.
        int idx = str.indexOf(replaced);
        if(idx == -1)
        {
            return str;
        }

        StringBuffer newStr = new StringBuffer();
        int prev = 0;
        do
        {
            newStr.append(str.substring(prev, idx));
            newStr.append(expect);
            prev = idx + replaced.length();
        }
        while((idx = str.indexOf(replaced, prev)) != -1);

        newStr.append(str.substring(prev));

        return newStr.toString();
    }

    private static String textTable = null;
    
    private static void loadTextTable() throws IOException
    {
        // The bytes are decoded as UTF-8 and carriage returns become spaces, so lines split on
        // newline alone.
        ByteArrayOutputStream fileInfo = new ByteArrayOutputStream();
        InputStream is = null;
        try
        {
            is = new Object().getClass().getResourceAsStream("/si");
            byte [] buffer = new byte[512];
            int len;
			while((len = is.read(buffer)) > 0)
			{
				fileInfo.write(buffer, 0, len);
			}
        }
        finally
    {
        if(is != null)
        {
            is.close();
        }
    }

 // unified format
    textTable = new String(fileInfo.toByteArray(), "UTF-8").replace('\r', ' ');
    }

    public static void clearTextTable()
    {
    	// The next lookup reloads the table from the resource.
    	textTable = null;
    }
    
    public static String findTextValue(final String key)
    {
        if (textTable == null)
        {
            try
            {
                loadTextTable();
            }
            catch(IOException e)
            {
                // A failed load leaves a non-null table, so later lookups do not retry the load.
                textTable = "";
            }
        }
        String str = textTable;
        int idx = str.indexOf("\n");
        String value = null;

        // Scans line by line, and the first trimmed line that starts with key wins, so key a also
        // matches a line beginning ab. The value is the trimmed text after the first colon: key
        // title on line title: Hi gives Hi, and a line with no colon comes back whole. No match
        // gives null.
        for(int prev = 0; idx > 0; idx = str.indexOf("\n", prev))
        {
            String line = str.substring(prev, idx).trim();
            if(line.startsWith(key))
            {
                value = line.substring( line.indexOf(':') + 1).trim();
                return value;
            }

            prev = idx + 1;
        }

        return value;
    }
}
