import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader
{
	/**
	 * Loads the animation art at path. A missing resource is printed and gives null.
	 */
	public static Animation loadAnimation(String path)
	{
		try
		{
			return new Animation(Image.createImage(path));
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// The null is what PoolNode.setType stores as the sprite's animation.
			return null;
		}
	}
}
