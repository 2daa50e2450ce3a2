/**
 * The animation a sprite plays: which step of it, and the frame within that step.
 */
public class BaseSprite
{
	public Animation animation;
	public int step;
	public int frame;

	public BaseSprite(Animation animation)
	{
		this.animation = animation;
	}

	/**
	 * Only the step changes here; frame keeps its value.
	 */
	public void playAnimation(int step)
	{
		this.step = step;
	}
}
