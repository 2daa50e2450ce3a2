/**
 * Adds a position, a type byte and a repeat counter to BaseSprite. setAnimation starts an
 * animation step and sets how many repeats tickRepeat counts down before animating turns off.
 */
public final class Sprite extends BaseSprite
{
	public int posX;
	public int posY;
	public byte type;
	public boolean animating;
	private int repeatCount = 1;
	
	public Sprite(Animation animation, int x, int y)
	{
		super(animation);
		this.posX = x;
		this.posY = y;
		repeatCount = 1;
	}
	
	public final void setAnimation(int step, int repeat)
	{
		super.playAnimation(step);
		// A counted repeat puts the inherited frame at -1, while -1 starts it at 0.
		if (repeat != -1)
		{
			this.frame = -1;
		}
		else
			this.frame = 0;
		this.repeatCount = repeat;
	}
	
	public final void setRepeat(int repeat)
	{
		if (repeat != -1)
			this.frame = -1;
		this.repeatCount = repeat;
	}
	
	public final void playAnimation(int step)
	{
		setAnimation(step, -1);
	}
	
	public final void startAnimating()
	{
		animating = true;
	}
	
	/**
	 * Reaching exactly 0 stops animating; a count of -1 goes to -2 and below, so it never stops
	 * this way.
	 */
	public final void tickRepeat()
	{
		repeatCount--;
		if (repeatCount == 0)
			animating = false;
	}
	
	public final byte getType()
	{
		return type;
	}
	
	public final int getPosX()
	{
		return posX;
	}
	
	public final int getPosY()
	{
		return posY;
	}
	
	public final void move(int offsetX, int offsetY)
	{
		posX += offsetX;
		posY += offsetY;
	}
}
