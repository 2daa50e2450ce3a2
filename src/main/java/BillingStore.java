/**
 * 计费信息: each item's texts and sizes come from the /si table ("block", then "N.title",
 * "N.desc", "N.total", "N.number" and "N.text" for item N). Its status (0 unpaid, 1 paid not
 * enabled, 2 paid and enabled) and sent size are kept in record item + 1 of the record store.
 */
public class BillingStore
{
    private static final String RECORD_STORE = "billing";
    private static final int RECORD_SIZE = 5;//状态1字节,已发送4字节

    /**
     * -1 matches no item, so the first call for any item reads its record.
     */
    private int preparedItem = -1;
    private int status = 0;
    private int sentSize = 0;

    /**
     * 功能：从记录读取计费项状态
     * @param item int 计费项索引
     */
    public void prepareItem(int item)
    {
        byte[] record = RenderUtil.loadRecord(RECORD_STORE, item + 1, RECORD_SIZE);
        status = record[0];
        // Big-endian after the status byte: {s, 0, 0, 1, 44} gives 256 + 44 = 300.
        sentSize = ((record[1] & 0xFF) << 24) | ((record[2] & 0xFF) << 16)
            | ((record[3] & 0xFF) << 8) | (record[4] & 0xFF);
        preparedItem = item;
    }

    /**
     * Cached per instance: once an item is read, later calls for it reuse the values without
     * reading the record again.
     */
    public int getStatus(int item)
    {
        if (item != preparedItem) prepareItem(item);
        return status;
    }

    public int getSentSize(int item)
    {
        if (item != preparedItem) prepareItem(item);
        return sentSize;
    }

    /**
     * 功能：记录结果
     * @param item int 计费项索引
     * @param enabled boolean 功能是否开启
     * @param size int 本次发送的计费大小,加到已发送大小上
     */
    public void saveResult(int item, boolean enabled, int size)
    {
        // getSentSize runs first, so status and sentSize belong to this item before they are
        // written back.
        sentSize = getSentSize(item) + size;
        // A false enabled leaves the status as read, so this never lowers it.
        if (enabled)
            status = 2;
        // Same five-byte layout that prepareItem reads back.
        RenderUtil.saveRecord(RECORD_STORE, item + 1, new byte[] {(byte) status,
            (byte) (sentSize >> 24), (byte) (sentSize >> 16), (byte) (sentSize >> 8), (byte) sentSize});
    }

    /**
     * 功能：每条短信的计费大小
     */
    public int getBlockSize()
    {
        // parseInt throws if the entry is missing or not a number.
        return Integer.parseInt(RenderUtil.findTextValue("block"));
    }

    public int getTotalSize(int item)
    {
        return Integer.parseInt(RenderUtil.findTextValue(item + ".total"));
    }

    public String getTitle(int item)
    {
        return RenderUtil.findTextValue(item + ".title");
    }

    public String getDescription(int item)
    {
        return RenderUtil.findTextValue(item + ".desc");
    }

    /**
     * 功能：计费短信
     * @return String[] {号码, 内容}, 没有号码时为null
     */
    public String[] getSmsInfo(int item)
    {
        String number = RenderUtil.findTextValue(item + ".number");
        if (number == null)
            return null;
        return new String[] {number, RenderUtil.findTextValue(item + ".text")};
    }
}
