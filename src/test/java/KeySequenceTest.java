/*
 * Checks KeySequence's matching of typed keys against stored sequences, and the printing done by
 * its check helpers. Each test starts from two fresh sequences: {1, 2, 3} at index 0 and {5, 5} at
 * index 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;

public class KeySequenceTest
{
    @Before
    public void twoSequences()
    {
        KeySequence.allocate(2);
        KeySequence.setSequence(0, new int[] {1, 2, 3});
        KeySequence.setSequence(1, new int[] {5, 5});
    }

    /**
     * Keeps only the last key's result, so it is true just when the final key completes the
     * sequence.
     */
    private static boolean typeAll(int index, int[] keys)
    {
        boolean completed = false;
        for (int i = 0; i < keys.length; i++)
            completed = KeySequence.matchKey(index, keys[i]);
        return completed;
    }

    @Test
    public void completionTogglesActivated()
    {
        assertTrue(typeAll(0, new int[] {1, 2, 3}));
        assertTrue(KeySequence.isActivated(0));
        assertFalse(KeySequence.isActivated(1));
        // A second full sequence reports false and clears the activation, so completion flips the
        // state rather than setting it.
        assertFalse(typeAll(0, new int[] {1, 2, 3}));
        assertFalse(KeySequence.isActivated(0));
    }

    @Test
    public void wrongKeyRestartsWithoutCountingAsFirstKey()
    {
        // In 1,2,1,3 the wrong 1 restarts the match without counting as a new first key, so 3
        // cannot complete it. In 1,1,2,3 the second 1 only resets, so neither 2 nor 3 matches.
        assertFalse(typeAll(0, new int[] {1, 2, 1, 3}));
        assertFalse(typeAll(0, new int[] {1, 1, 2, 3}));
        assertFalse(KeySequence.isActivated(0));
        assertTrue(typeAll(0, new int[] {1, 2, 3}));
    }

    @Test
    public void checkPrintsTheMessageOnlyWhenTheConditionFails()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // An autoflushing stream captures System.out, and finally restores it even if a check
        // throws.
        System.setOut(new PrintStream(printed, true));
        try
        {
            KeySequence.check(true, "ok");
            KeySequence.check(false, "first");
            KeySequence.checkOrLog(false, "second", true);
        }
        finally
        {
            System.setOut(out);
        }
        // Only "first" and "second" appear: a true condition prints nothing, and checkOrLog with
        // true prints like check.
        assertEquals("first" + System.lineSeparator() + "second" + System.lineSeparator(), printed.toString());
    }
}
