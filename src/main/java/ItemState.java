/**
 * Holds one item's selected flag and count as public mutable fields.
 */
public final class ItemState
{
	public boolean selected;
	public int count;
}
