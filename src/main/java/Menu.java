/**
 * Keeps one menu's state in static fields: item values with a disabled flag bit, the selection and
 * a scrolling page window. initMenu copies the values and resets the selection and page. move then
 * walks the selection over enabled items and drags the window along, and isMoved reports whether
 * the last move call asked for a direction. Bit 0x10000 of an item value marks it disabled.
 */
public final class Menu
{
	public static int [][] layouts =
	{
		{0,1,2,3,4,5,6,7,8,9,-1,-1},
		{16, 8, 9, 10, 2, 3, 6, 7, 7, 10},
		{189, 35, 7, 10}
	};

	static
	{
		int [] mainMenuItems = {11, 12, 13, 14, 7, 10};
		String [] mainMenuLabel =
		{
			"开始游戏", "挑战模式", "QQ社区", "积分榜单", "QQ游戏中心", "声音", "帮助", "关于", "更多游戏", "退出"
		};
	}
        
    /**
     * Sized 20 until initMenu grows it; holds itemCount items followed by the two trailing values.
     */
    private static int [] items = new int[20];
    private static int selectedIndex;
    /**
     * First visible index; the page covers pageStart to pageStart + pageSize - 1.
     */
    private static int pageStart;
    private static int pageSize;
    private static int itemCount;
    private static boolean selectionChanged;

    /**
     * The last two entries of values are not items, so itemCount = values.length - 2; 12 entries
     * give 10 items. itemCount must be at least 1, since pageSize divides below.
     */
    public static void initMenu(int id, int [] values, int index, int pageLength)
    {
        itemCount = values.length - 2;
        if(values.length > items.length)
        {
            System.out.println("*");
            System.out.println("Menu array length is too small, change it to   "+itemCount);
            System.out.println("*");
            // Grows the buffer so the copy below fits all of values.
            items = new int[values.length];
        }

        System.arraycopy(values, 0, items, 0, values.length);

        // An out-of-range index falls back to the first item: index 12 with 10 items gives 0, and
        // so does -1.
        selectedIndex = index < itemCount ? index : 0;
        if(selectedIndex < 0)
            selectedIndex = 0;
        
        pageSize = pageLength < itemCount ? pageLength : itemCount;
        // Aligns the window to a page boundary: selection 7 with page size 3 starts the page at 6.
        pageStart = selectedIndex / pageSize * pageSize;

        KeySequence.checkOrLog(itemCount >= 1, "menu length <= 3", true);
        selectionChanged = false;
    }

    public static boolean isItemEnabled(int index) {
         return (items[index] & 0x10000) == 0;
    }

    public static void disableItem(int index) {
        if((items[index] & 0x10000) == 0)
            items[index] |= 0x10000;
    }

    /**
     * Gives the item's position counted among enabled items only, or -1 if it is disabled; with
     * item 1 disabled, index 3 gives 2.
     */
    public static int countEnabledBefore(int index) {
        if((items[index] & 0x10000) == 0)
        {
            int position = 0;
            for(int i = 0; i < index; i++) {
                if((items[i] & 0x10000) == 0)
                    position ++;
            }

            return position;
        }

        return -1;
    }

    /**
     * With wrap the selection wraps and skips disabled items, which needs at least one enabled
     * item to end. Without it, the selection stops at the nearest enabled item or stays put.
     */
    public static void move(boolean left, boolean right, boolean wrap)
    {
        if(wrap)
        {
            if(left)
            {
                do{
                    // Adding itemCount keeps the remainder non-negative: from 0 with 5 items, left
                    // goes to 4.
                    selectedIndex = (selectedIndex -1 + itemCount) % itemCount;
                }while((items[selectedIndex] & 0x10000) != 0);
            }

            // With both directions set, left is applied first and right then moves on from that
            // result.
            if(right)
            {
                do{
                    selectedIndex = (selectedIndex + 1 + itemCount) % itemCount;
                }while((items[selectedIndex] & 0x10000) != 0);
            }
        }
        else
        {
            if(left)
            {
                int index = selectedIndex;
                for(int i = selectedIndex - 1; i >= 0; i--)
                {
                    if((items[i] & 0x10000) == 0)
                    {
                        index = i;
                        break;
                    }
                }
                selectedIndex = index;
            }

            if(right)
            {
                int index = selectedIndex;
                for(int i = selectedIndex + 1; i <= itemCount-1; i++)
                {
                    if((items[i] & 0x10000) == 0)
                    {
                        index = i;
                        break;
                    }
                }
                selectedIndex = index;
            }
        }

		while(pageStart > selectedIndex)	pageStart--;
        while(pageStart + pageSize <= selectedIndex) pageStart++;

        // Before this, the window stepped one index at a time until it held the selection: page
        // size 3, start 0, selection 4 gives start 2. The flag is set whenever a direction was
        // asked for, even if the selection could not move, such as at the end without wrap.
        if(left || right)
            selectionChanged = true;
        else
            selectionChanged = false;
    }

    public static int getSelected()
    {
        return selectedIndex;
    }

    public static boolean isMoved()
    {
        return selectionChanged;
    }

    /**
     * Sets the index as given, with no range check and no change to the page window.
     */
    public static void setSelected(int i)
    {
        selectedIndex = i;
    }
	
	/**
	 * Display names for three save slots.
	 */
	public static String [] saveSlotNames = {"存档一", "存档二", "存档三"};	
}
