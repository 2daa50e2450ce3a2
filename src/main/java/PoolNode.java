/**
 * A sprite's place in SpritePool: next links the active list, prev the free list.
 */
public final class PoolNode
{
	public Sprite sprite;
	public PoolNode next;
	public PoolNode prev;

	public PoolNode(Sprite sprite, int spriteIndex)
	{
		this.sprite = sprite;
		// Only the index is set here; setType loads the art.
		sprite.type = (byte)spriteIndex;
	}

	/**
	 * Makes the sprite one of index spriteIndex, with that index's animation.
	 */
	public void setType(int spriteIndex)
	{
		sprite.type = (byte)spriteIndex;
		// Loads the image again on every call; an index outside spritePaths throws, and the byte
		// cast wraps indices above 127.
		sprite.animation = ImageLoader.loadAnimation(SpriteConfig.spritePaths[spriteIndex]);
	}
}
