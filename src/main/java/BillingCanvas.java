/*
 * Adds the billing screen's scroll arrows to SmsBillingCanvas, passing every constructor argument
 * straight through.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * 计费界面: SmsBillingCanvas with its scroll arrows.
 */
public class BillingCanvas extends SmsBillingCanvas
{
    public BillingCanvas(Display display, Displayable previous, int width, int height,
                         int leftKey, int rightKey, boolean mirrored,
                         BillingStore store, boolean fullScreen)
    {
        super(display, previous, width, height, leftKey, rightKey, mirrored, store, fullScreen);
    }

    /**
     * 功能：绘制滚动箭头,向上的在顶部24像素内,向下的在内容区与按钮栏之间
     */
    public void paintScrollArrow(Graphics g, boolean up)
    {
        int x = screenWidth / 2;
        g.setColor(colors[hintColorIndex]);
        if (up)
        {
            // The up arrow has its apex at y 16 and a 10-pixel base at y 21, centred on the
            // screen.
            g.fillTriangle(x, 16, x - 5, 21, x + 5, 21);
        }
        else
        {
            // The down arrow hangs two line heights above the bottom. With height 220 and
            // lineHeight 20, y is 180 and the apex points down at 186.
            int y = screenHeight - lineHeight * 2;
            g.fillTriangle(x, y + 6, x - 5, y + 1, x + 5, y + 1);
        }
    }
}
