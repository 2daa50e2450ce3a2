import javax.microedition.lcdui.Image;

/**
 * A sprite's art, loaded by ImageLoader from one resource.
 */
public final class Animation
{
	/**
	 * Set only by the constructor; a failed load gives no Animation at all.
	 */
	public Image image;

	public Animation(Image image)
	{
		this.image = image;
	}
}
