/*
 * Exercises Menu's static selection and paging state on layout 0, which holds ten items here. Each
 * test starts with item 1 selected and a four-item page.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

public class MenuTest
{
    @Before
    public void tenItems()
    {
        Menu.initMenu(0, Menu.layouts[0], 1, 4);
    }

    /**
     * pageStart is a private static field, so it is read by reflection.
     */
    private static int pageStart() throws Exception
    {
        Field field = Menu.class.getDeclaredField("pageStart");
        field.setAccessible(true);
        return field.getInt(null);
    }

    @Test
    public void moveWithAdd16WrapsAndSkipsDisabledItems()
    {
        Menu.disableItem(0);
        Menu.disableItem(9);
        // With the third argument true, the move skips disabled 0, wraps past disabled 9 and stops
        // at 8. The opposite move wraps back to 1.
        Menu.move(true, false, true);
        assertEquals(8, Menu.getSelected());
        Menu.move(false, true, true);
        assertEquals(1, Menu.getSelected());
        assertTrue(Menu.isMoved());
    }

    @Test
    public void moveWithoutAdd16StopsAtTheNearestEnabledItem()
    {
        Menu.disableItem(0);
        Menu.disableItem(2);
        // Without it there is no wrap. The first move finds only disabled 0 beyond 1, so the
        // selection stays at 1, yet isMoved still reports true. The opposite move skips disabled 2
        // to 3. A call with neither flag leaves isMoved false.
        Menu.move(true, false, false);
        assertEquals(1, Menu.getSelected());
        assertTrue(Menu.isMoved());
        Menu.move(false, true, false);
        assertEquals(3, Menu.getSelected());
        Menu.move(false, false, false);
        assertFalse(Menu.isMoved());

        assertFalse(Menu.isItemEnabled(2));
        // A disabled item gives -1. For 3 only item 1 counts, since 0 and 2 are disabled.
        assertEquals(-1, Menu.countEnabledBefore(2));
        assertEquals(1, Menu.countEnabledBefore(3));
    }

    @Test
    public void pageWindowHoldsTheSelection() throws Exception
    {
        Menu.initMenu(0, Menu.layouts[0], 9, 4);
        assertEquals(9, Menu.getSelected());
        int start = pageStart();
        // Starting at 9, the four-item window must contain 9, wherever it starts.
        assertTrue(start <= 9 && 9 < start + 4);

        Menu.setSelected(0);
        Menu.move(false, true, false);
        // Moving from 0 to 1 shifts the window start to 1. Two wrapping moves back go 1, 0, 9, and
        // start 6 puts 9 on the window's last row.
        assertEquals(1, pageStart());
        Menu.move(true, false, true);
        Menu.move(true, false, true);
        assertEquals(9, Menu.getSelected());
        assertEquals(6, pageStart());
    }
}
