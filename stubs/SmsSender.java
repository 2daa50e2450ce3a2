/**
 * Stand-in for the carrier's SMS billing, which is not rebuilt here. It answers unpaid: every send
 * fails and the sent count stays. Only a test's own call to deliverSends(true) lets sends go
 * through; nothing in the program calls it.
 */
public class SmsSender
{
    private static int sentCount = 0;
    private static int sendResult = -1;//-1:等待,1:成功,0:失败
    private static boolean delivering = false;

    static void deliverSends(boolean deliver)
    {
        delivering = deliver;
    }

    /**
     * 功能：发送第from条到第to条之前的短信
     */
    public void send(String number, String text, int from, int to)
    {
        if (delivering)
        {
            sentCount = to;
            sendResult = 1;
        }
        else
        {
            sendResult = 0;
        }
    }

    public static int getSentCount()
    {
        return sentCount;
    }

    public static void setSentCount(int count)
    {
        sentCount = count;
    }

    public static int getSendResult()
    {
        return sendResult;
    }
}
