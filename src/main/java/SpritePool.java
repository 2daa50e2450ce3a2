/**
 * Active and free sprites form singly linked stacks: active links through next, free through prev.
 */
public final class SpritePool
{
	public static PoolNode activeHead = null;
	public static PoolNode freeHead = null;

	/**
	 * Reuses the most recently freed node if any, otherwise loads a new sprite. The node is pushed
	 * on the active list.
	 */
	public static Sprite obtainSprite(int spriteIndex)
	{
		PoolNode obj;
		if (freeHead == null)
		{
			obj = new PoolNode(new Sprite(ImageLoader.loadAnimation(SpriteConfig.spritePaths[spriteIndex]), 0, 0),
					spriteIndex);
		}
		else
		{
			obj = freeHead;
			freeHead = freeHead.prev;
			obj.setType(spriteIndex);
		}
		
		if (activeHead == null)
			activeHead = obj;
		else
		{
			obj.next = activeHead;
			activeHead = obj;
		}			
		
		return obj.sprite;
	}
	
	/**
	 * The sprite must be on a non-empty active list. Its node moves to the top of the free list.
	 */
	public static void releaseSprite(Sprite sprite)
	{
		PoolNode cur = activeHead;
		if (activeHead.sprite == sprite)
			activeHead = cur.next;
		else
		{
			for (PoolNode node = activeHead; node.next != null; node = node.next)
			{
				if (node.next.sprite == sprite)
				{
					PoolNode delta = node.next;
					node.next = delta.next;
					delta.next = null;
					delta.prev = null;
					cur = delta;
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
