/**
 * Keeps in-use sprites on a list linked through next and released ones on a list linked through
 * prev. obtainSprite reuses a released node before loading a new sprite, and releaseSprite moves a
 * node back to the released list.
 */
public final class SpritePool
{
	public static PoolNode activeHead = null;
	public static PoolNode freeHead = null;

	public static Sprite obtainSprite(int spriteIndex)
	{
		PoolNode node;
		if (freeHead == null)
		{
			node = new PoolNode(new Sprite(ImageLoader.loadAnimation(SpriteConfig.spritePaths[spriteIndex]), 0, 0),
					spriteIndex);
		}
		else
		{
			node = freeHead;
			freeHead = freeHead.prev;
			node.setType(spriteIndex);
		}
		
		// New and reused nodes both go to the front of the active list.
		if (activeHead == null)
			activeHead = node;
		else
		{
			node.next = activeHead;
			activeHead = node;
		}			
		
		return node.sprite;
	}
	
	public static void releaseSprite(Sprite sprite)
	{
		PoolNode cur = activeHead;
		// The sprite must be on the active list; if it is the head, the head is simply unlinked.
		if (activeHead.sprite == sprite)
			activeHead = cur.next;
		else
		{
			for (PoolNode node = activeHead; node.next != null; node = node.next)
			{
				if (node.next.sprite == sprite)
				{
					PoolNode removed = node.next;
					node.next = removed.next;
					removed.next = null;
					removed.prev = null;
					cur = removed;
					break;
				}
			}
		}
			
		if (freeHead == null)
			freeHead = cur;
		else
		{
			cur.prev = freeHead;
			freeHead = cur;
		}
	}
}
