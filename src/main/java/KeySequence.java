/**
 * Matches incoming key codes against several fixed key sequences, each with its own match
 * position, and toggles a per-sequence flag when one is entered in full. allocate must run before
 * setSequence, and a sequence must be set before matchKey uses its index. check and checkOrLog
 * print the message when the condition is false.
 */
public final class KeySequence
{
    private static boolean disabled = false;

    public static boolean isEnabled()
    {
        if(disabled)
            return false;
        return true;
    }
    
    public static void check(boolean condition, String errorMessage)
    {
        checkOrLog(condition, errorMessage, /*log*/false);
    }

    public static void checkOrLog(boolean condition, String errorMessage, boolean log)
    {
        if(!condition)
        {
            System.out.println(errorMessage);
        }
    }

    private static int sequenceCount;
    private static boolean [] activated;
    private static int [] matchPos;
    private static int [][] sequences;

    public static void allocate(int count)
    {
        sequenceCount = count;
        matchPos = new int[count];
        activated = new boolean[count];
        sequences = new int[count][];
    }

    public static void setSequence(int index, int [] sequence)
    {
        if(index < sequenceCount)
            sequences[index] = sequence;
    }

    public static boolean isActivated(int index)
    {
        return activated[index];
    }

    /**
     * A wrong key resets to the start without being tried as a first key: for sequence {1,2}, keys
     * 1, 1, 2 never complete it. A full match flips the flag, so entering {1,2} twice turns it on
     * and then off, and true is returned only for the turn-on.
     */
    public static boolean matchKey(int index, int keyCode)
    {
        if(keyCode == sequences[index][matchPos[index]])
        {
            matchPos[index]++;
            if(matchPos[index] == sequences[index].length)
            {
                activated[index] = !activated[index];
                matchPos[index] = 0;

                if(activated[index])
                    return true;
            }
        }
        else
        {
            matchPos[index] = 0;
        }

        return false;
    }
}
