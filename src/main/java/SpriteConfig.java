public interface SpriteConfig
{
	/**
	 * Art of each sprite index, read by ImageLoader.loadAnimation.
	 */
	final static String [] spritePaths =
	{
		"/sprite0.png", "/sprite1.png"
	};
}
