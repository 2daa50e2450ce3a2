/*
 * Shows a full-screen billing dialog for one paid item that is unlocked by sending text messages,
 * and drives the message sending as a small state machine. beginPage prepares the item in the
 * BillingStore, builds the first screen with setState(0), and in full-screen mode starts a thread
 * that runs tick, repaint and serviceRepaints every 100 ms until finish clears running. Each
 * setState call rebuilds a flat list of text items through addText and then lays them out with
 * layoutItems, which wraps text using splitLines. Key and pointer handlers only set the four
 * pressed flags, and tick reads and then clears them once per pass. Progress is kept in two
 * places: sizes held by the store, and the count held by SmsSender.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 计费界面绘制类
 */

public abstract class SmsBillingCanvas extends Canvas implements Runnable
{
    /**
     * Used only when fullScreen is set, to show this canvas and later to restore previousScreen.
     */
    private Display display = null;//设备显示对象
    private Displayable previousScreen = null;//跳转前显示界面

    /**
     * These are taken from the constructor rather than from getWidth/getHeight, so layout,
     * clipping and hit tests all depend on the caller passing the real size.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    /**
     * Both key codes are stored as positive values, because keyPressed negates negative codes
     * before comparing them.
     */
    private int leftKeyCode = 0;//左软键
    private int rightKeyCode = 0;//右软键
    // 背景、标题、正文、提示、按钮文字
    public int[] colors = {0x000000, 0xFFFFFF, 0x45BC02, 0xFF0000, 0xFFFFFF};
    /**
     * Selects the item in the BillingStore whose title, sizes and status every screen reads.
     */
    public int itemIndex;//当前计费项
    /**
     * tick switches on this value, and setState writes it only after layoutItems has run.
     */
    public int mode;//当前界面状态(0:计费说明,1:发送中,2:已激活,3:发送失败)
    // keyStates
    public boolean upPressed = false;
    public boolean downPressed = false;
    public boolean selectPressed = false;
    public boolean cancelPressed = false;

    public boolean running = false;
    /**
     * When false, the soft keys, the button labels and the pointer zones are all swapped, so the
     * left side acts as cancel.
     */
    private boolean mirrored = true;//左软键是否为确定键

    // scrolling about
    public boolean needsScroll = false;
    /**
     * Set once scrolling has reached the bottom; until then scroll() turns a select press into a
     * scroll-down step.
     */
    private boolean atScrollEnd = false;

    private boolean fullScreen = false;

    /**
     * The send count and result are read through static SmsSender methods, so progress is shared
     * by all canvases.
     */
    public static SmsSender smsSender = new SmsSender();//短信发送者
    public static BillingStore billing_store;//计费信息
    public Font font = Font.getDefaultFont();//当前字体
    /**
     * The 2 extra pixels give spacing between wrapped lines; layout, the button strip and the
     * scroll limits are all measured in this unit.
     */
    public int lineHeight = font.getHeight() + 2;//行高
    /**
     * These five indices point into colors, and their defaults 0 to 4 follow the order of the
     * colors array.
     */
    public int bgColorIndex = 0;//背景颜色
    public int titleColorIndex = 1;//标题颜色
    public int textColorIndex = 2;//正文颜色
    public int hintColorIndex = 3;//提示颜色
    public int labelColorIndex = 4;//按钮颜色

    /**
     * In mode 1, false means the next message still has to be sent, and true means tick is polling
     * SmsSender for the result.
     */
    public boolean waitSend = false;//是否等待发送
    /**
     * Shared, static working buffer that every splitLines call clears and refills before copying
     * it out.
     */
    public static Vector line_breaks = new Vector();//每行断点
    /**
     * Pixel offset added to each item's y when painting; 24 is the unscrolled top, and smaller
     * values mean the content has moved up.
     */
    public int scrollY = 0;
    // used for calculating scroll state
    public int contentHeight = 0;
    // content, null by default
    public Image[] images = null;
    /**
     * Items refer to texts by index, so tick can rewrite texts[1] and texts[2] in place without
     * laying the screen out again.
     */
    public String[] texts = null;
    public int[][] items = null;
    public int itemCount = 0;
    private int imageCount = 0;
    private int textCount = 0;

    // softkey choices
    public int leftChoice = 0;
    public int rightChoice = 0;

    /**
     * Set to true in beginPage; scroll() turns select into scrolling only while this is true.
     */
    public boolean readyToAct = true;

    /**
     * 功能：设置字体
     * @param newFont Font 新字体
     */
    public final void setFont(Font newFont)
    {
        // Existing item positions keep the old line height until layoutItems runs again, for
        // example through setState.
        font = newFont;
        lineHeight = font.getHeight() + 2;//行高=字高+2
    }

    /**
     * 功能：设置颜色
     * @param bg int 背景颜色
     * @param title int 标题颜色
     * @param text int 正文颜色
     * @param hint int 提示颜色
     * @param label int 按钮颜色
     */
    public final void setColors(int bg, int title, int text, int hint,
                                int label)
    {
        // The values are written through the index fields, so the layout of colors decides which
        // parameter lands where.
        colors[bgColorIndex] = bg;
        colors[titleColorIndex] = title;
        colors[textColorIndex] = text;
        colors[hintColorIndex] = hint;
        colors[labelColorIndex] = label;
    }

    /**
     * 构造函数
     * @param display Display 设备显示
     * @param previous Displayable 结束后返回的界面
     * @param width int 屏幕宽度
     * @param height int 屏幕高度
     * @param leftKey int 左软键
     * @param rightKey int 右软键
     * @param mirrored boolean 左软键是否为确定键
     * @param store BillingStore 计费信息
     * @param fullScreen boolean 是否全屏显示
     */
    public SmsBillingCanvas(Display display, Displayable previous, int width, int height,
                            int leftKey, int rightKey, boolean mirrored,
                            BillingStore store, boolean fullScreen)
    {
        this.display = display;
        previousScreen = previous;
        screenWidth = width;
        screenHeight = height;
        // Some platforms report soft keys as negative codes, so both are normalised to the
        // positive form used by keyPressed.
        leftKey = leftKey < 0 ? -leftKey : leftKey;
        rightKey = rightKey < 0 ? -rightKey : rightKey;

        // Swapping here, together with the swap in paintButtons, keeps each label on the same side
        // as the key that triggers it.
        if (mirrored)
        {
            this.leftKeyCode = leftKey;
            this.rightKeyCode = rightKey;
        }
        else
        {
            this.leftKeyCode = rightKey;
            this.rightKeyCode = leftKey;
        }
        this.mirrored = mirrored;

        billing_store = store;

        this.fullScreen = fullScreen;
    }

    /**
     * 收费显示
     */
    public void showSendProgress()
    {
        // Every addText here uses anchor 20, which is Graphics.TOP | LEFT, at x 10 with a wrap
        // width of screenWidth minus 20.
        addText(billing_store.getTitle(itemIndex), colors[titleColorIndex],
                20, 10, screenWidth - 20);
        int status;
        // The message texts show the meaning of each status: 0 means sending is unfinished, 1
        // means paid but not yet turned on, 2 means paid and turned on, and anything else gets the
        // failure message.
        if ( (status = billing_store.getStatus(this.itemIndex)) == 0)
        {
            int block_size = billing_store.getBlockSize();
            int total = billing_store.getTotalSize(itemIndex) / block_size;
            // Progress is kept in size units, so it is divided by the block size; for example,
            // block 100, total 400 and sent 200 give total 4, sent 2 and remaining 2. A stored
            // size equal to the full total wraps to 0 through the modulo.
            int sent = billing_store.getSentSize(itemIndex) / block_size % total;
            addText("您已发送" + sent + "条" + "，" +
                "还需发送" + (total - sent) + "条",
                colors[textColorIndex], 20, 10, screenWidth - 20);
            addText(billing_store.getDescription(itemIndex),
                    colors[hintColorIndex], 20, 10, screenWidth - 20);
            // The left and right values index TextLabels.labels, which paintButtonLabel draws.
            setChoices(1, 4);
        }
        else if (status == 1)
        {
            addText("您已经付费激活此功能，是否现在开启？",
                    colors[textColorIndex], 20, 10, screenWidth - 20);
            setChoices(2, 4);
        }
        else if (status == 2)
        {
            addText("您已经付费并开启此功能。",
                    colors[textColorIndex], 20, 10, screenWidth - 20);
            setChoices(0, 4);
        }
        else
        {
            addText("短信发送失败，请稍后再试。",
                    colors[textColorIndex], 20, 10, screenWidth - 20);
            setChoices(0, 4);
        }


    }

    /**
     * 功能：发送中
     */
    public void showSending()
    {
        // Clearing this makes the next mode 1 tick send a message before polling, which is also
        // how a retry from mode 3 sends again.
        waitSend = false;
        // The order of these texts matters: tick in mode 1 overwrites texts[1] (the sending line)
        // and texts[2] (the progress line) by index.
        addText(billing_store.getTitle(itemIndex), colors[titleColorIndex],
                20, 10, screenWidth - 20);
        addText("发送中，请稍后...", colors[textColorIndex],
                20, 10, screenWidth - 20);

        int block_size = billing_store.getBlockSize();
        int total = billing_store.getTotalSize(itemIndex) / block_size;
        // This count was seeded by tick from the stored progress before entering this state, so it
        // includes messages sent in earlier sessions.
        int sent = SmsSender.getSentCount();
        addText("您已发送" + sent + "条" + "，" +
            "还需发送" + (total - sent) + "条",
            colors[textColorIndex], 20, 10, screenWidth - 20);
        setChoices(0, 0);
    }

    /**
     * 功能:激活
     */
    public void showActivated()
    {
        addText(billing_store.getTitle(itemIndex),
                colors[titleColorIndex],
                20, 10, screenWidth - 20);
        addText( "您已成功激活并开启此功能！" +
                "本游戏将自动存档。", colors[textColorIndex],
                20, 10, screenWidth - 20);
        // No right-hand choice is given, and mode 2 in tick only reacts to select, which saves the
        // item as turned on.
        setChoices(3, 0);
    }

    /**
     * 功能：提示再试
     */
    public void showRetryPrompt()
    {
        addText(billing_store.getTitle(itemIndex),
                colors[titleColorIndex],
                20, 10, screenWidth - 20);
        int block_size = billing_store.getBlockSize();
        int total = billing_store.getTotalSize(itemIndex) / block_size;
        // Both counts come from the same sources as in showSending, so the retry screen shows the
        // progress as it was when sending failed.
        int sent = SmsSender.getSentCount();

        addText("短信发送失败，是否重新发送？" , colors[textColorIndex],
                20, 10, screenWidth - 20);
        addText("成功发送" + sent + "条", colors[textColorIndex], 20, 10, screenWidth - 20);
        addText("仍需发送" + (total - sent) + "条", colors[textColorIndex], 20, 10, screenWidth - 20);
        // This uses at most 4 text slots, within the 5 that canAddItem allocates by default.
        setChoices(1, 4);
    }

    public final void setState(int newMode)
    {
        // Counters are reset but the arrays are kept, so the new screen overwrites item slots from
        // index 0. Any value outside 0 to 3 leaves the screen empty.
        resetCounters();
        switch (newMode)
        {
            case 0:
                showSendProgress();
                break;
            case 1:
                showSending();
                break;
            case 2:
                showActivated();
                break;
            case 3:
                showRetryPrompt();
                break;
        }
        // Layout runs before mode is set, so items have positions and scroll limits by the time
        // tick acts on the new mode.
        layoutItems();
        mode = newMode;
    }

    /**
     * 功能：开始
     * @param iIndex int 计费项索引
     */
    public final void beginPage(int iIndex)
    {
        // Clearing the flags stops a key press from the previous screen from acting on the first
        // tick.
        itemIndex = iIndex;

        selectPressed = false;
        cancelPressed = false;
        upPressed = false;
        downPressed = false;

        running = true;
        // The store is prepared before setState(0), because showSendProgress reads the item's
        // status and sizes right away.
        billing_store.prepareItem(iIndex);
        setState(0);
        // Without full-screen mode no thread is started, so the caller must show the canvas and
        // call tick itself, for example after setKeys.
        if (fullScreen)
        {
            display.setCurrent(this);
            this.setFullScreenMode(true);
            Thread SMSThread = new Thread(this);
            SMSThread.start();
        }
        readyToAct = true;
    }

    /**
     * 功能：完成
     */
    public final void finish()
    {
        if (fullScreen)
        {
        // The call only flips running; the loop in run exits after its current pass, and tick
        // returns true from then on.
        display.setCurrent(previousScreen);
        }
        running = false;
    }

    /**
     * 功能：发送下一条计费短信
     * @return boolean 是否取得短信信息
     */
    public final boolean tryRecordSend()
    {
        // A null result means there is nothing to send, and tick then moves to the failure screen.
        String[] info = billing_store.getSmsInfo(itemIndex);
        if (info != null)
        {
            // Sends one message built from the first two info strings, passing the current count
            // and the count it will reach after this message.
            int n_sent = SmsSender.getSentCount();
            smsSender.send(info[0], info[1], n_sent, n_sent + 1);
            return true;
        }

        return false;
    }

    /**
     * 功能：将文本按宽度折行
     * @param input String 输入串
     * @param width int 行宽
     * @param font Font 字体
     * @return int[] 按行分断数组点
     */
    public static int[] splitLines(String input, int width, Font font)
    {
        // Returns character offsets that start with 0, followed by the end of each line, so the
        // number of lines is the array length minus 1.
        int init_length = input.length(); //字数
        // A wide CJK glyph gives a starting guess for the number of characters per line; the exact
        // fit is then searched character by character.
        int step = font.charWidth('爱');//单个字宽
        int num_chars = width / step;//每行字数计算值
        int start = 0; //开始分段点
        int break_index = num_chars; //拟断点
        int end = 0;
        int break_width = 0; //断点处文字宽度
        int newlinePoint = input.indexOf('\n'); //换行符位置
        char[] str = input.toCharArray(); //转字符数组
        // For short input the first guess is the whole string.
        if (num_chars > init_length) break_index = init_length;
        // When width is narrower than a single glyph, this only logs a message.
        if (width < step)
            System.out.println("Error GameUtils.String_SplitString: param with is smaller than font width. " +
                               width);
        // The shared vector is cleared first, so the result holds only this call's breaks.
        line_breaks.removeAllElements(); //存放断点
        line_breaks.addElement(new Integer(0)); //一开始为第0字

        // break_index carries over from one line to the next as the first guess for the next line,
        // which keeps the search short.
        for (start = 0; start < init_length; start += break_index)
        {
            //循环找断点
            while (true)
            {
                //最后一段无需断点
                if (start + break_index >= init_length)
                {
                    break_index = init_length - start;
                }
                // The search stops when the segment fits within width and is less than one glyph
                // short of it, or when it is the final segment and fits; too wide shrinks the
                // segment by one and too narrow grows it by one.
                break_width = font.charsWidth(str, start, break_index);
                //在规定范围内
                if (break_width <= width && break_width + step >= width
                    || start + break_index >= init_length && break_width <= width)
                    break;
                //超过宽度
                else if (break_width >= width)
                    break_index--;
                else if (break_width + step > width)
                {
                    System.out.println(
                        "Error String_SplitString: wrong in calculate string width");
                    break;
                }
                else
                    break_index++;
            }
            // A width below one glyph still takes one character per line.
            if (break_index < 1)
                break_index = 1;
            //当前包含换行标志
            if (start <= newlinePoint && start + break_index >= newlinePoint)
            {
                // A newline at start, for example a blank line, adds no break, because the break
                // at start already exists.
                if (newlinePoint > start)
                {
                    line_breaks.addElement(new Integer(newlinePoint));
                }
                // The loop then adds break_index, so the next line starts just after the newline;
                // for example, with start 0, break_index 5 and a newline at 3, start becomes -1
                // and then 4.
                start = newlinePoint + 1 - break_index;
                // Only the next newline is tracked at each step, so newlines are handled in the
                // order they appear.
                newlinePoint = input.indexOf('\n', newlinePoint + 1);
            }
            //添加断点
            else
                line_breaks.addElement(new Integer(start + break_index));
        }
        end = line_breaks.size();
        // The breaks are copied into an array so that the caller keeps them after the shared
        // vector is reused.
        int[] array = new int[end];
        for (int i = 0; i < end; i++)
        {
            array[i] = ( (Integer) line_breaks.elementAt(i)).intValue();
        }
        return array;
    }

    /**
     * 绘制界面的附加内容,由子类实现
     * @param gra Graphics
     */
    public void paintContent(Graphics gra)
    {
    }

    public final void allocateLists(int estImages, int estText)
    {
        // Item slots cover both images and texts, so each kind is limited by its own array and by
        // the shared item array.
        images = new Image[estImages];
        texts = new String[estText];
        items = new int[estImages + estText][];
        itemCount = 0;
        imageCount = 0;
        textCount = 0;
    }

    public final void resetCounters()
    {
        itemCount = 0;
        imageCount = 0;
        textCount = 0;
    }

    public final void layoutItems()
    {
        int y = 0;

        int totalHeight = 0;
        int deltaHeight = 0;
        // calc total height and apply offsets
        {
            // Each item gets the current y in slot 3 and then moves y on by its height plus a
            // 2-pixel gap. Type 3 items get a y but take no height.
            for (int i = 0; i < this.itemCount; i++)
            {

                int[] cur = items[i];
                int type = cur[0];
                if (type == 1)//图片
                {
                    deltaHeight = cur[8];//图片高度
                }
                else if (type == 2)//折行文本
                {
                    String str = texts[cur[1]];
                    int wrapWidth = cur[6];

                    // A text of n lines adds (n-1) lines of height, because its first line is
                    // covered by the 2-pixel step; for example, breaks {0,10,20} with lineHeight
                    // 14 give 14 + 2 = 16.
                    int[] breaks = splitLines(str, wrapWidth, font);
                    if (breaks.length > 1)
                    {
                        deltaHeight = (breaks.length - 1) * lineHeight;
                    }
                }
                deltaHeight += 2;

                cur[3] = y;//新位置

                if (type != 3)//标签不占高度
                {
                    y += deltaHeight;
                    totalHeight += deltaHeight;
                }
            }
        }
        // only allow scrolling if necessary
        int activeHeight = screenHeight - lineHeight * 2;// make room for appbar
        this.scrollY = 24;//顶部保留24像素
        // The last item's trailing 2-pixel gap is removed from the content height.
        this.contentHeight = totalHeight - 2;
        // For example, on a 208-pixel screen with lineHeight 14, the active height is 180, so
        // content taller than 156 pixels scrolls.
        this.needsScroll = scrollY + contentHeight > activeHeight;
        this.atScrollEnd = !needsScroll;
    }

    private boolean canAddItem(int type)
    {
        // Lists are created on first use with no image slots and five text slots, so later items
        // beyond those are dropped without notice.
        if (images == null || texts == null || items == null)
        {
            allocateLists(0, 5);
        }
        // All item kinds share the item array limit; images and texts are also checked against
        // their own arrays.
        boolean can = (itemCount < items.length);
        if (can)
        {
            if (type == 1)
                can = (imageCount < images.length);
            else if (type == 2)
                can = (textCount < texts.length);
        }
        return can;
    }

    public final void addText(String str, int fgrb, int anchor, int x, int width)
    {
        if (canAddItem(2))
        {
            texts[textCount] = str;
            /**
             * 文本项(类型2):
            0 type
            1 index
            2 x
            3 y
            4 anchor
            5 rgb text colour
            6 wrapWidth
            */
            int[] rec = new int[7];
            // Slot 3 stays 0 until layoutItems sets it, so a text added after layout is painted at
            // the top.
            rec[0] = 2;
            rec[1] = textCount;//str
            rec[2] = x;//位置
            rec[3] = 0;//纵向位置,排版时计算
            rec[4] = anchor;//定位
            rec[5] = fgrb;//颜色
            rec[6] = width;//宽度

            items[itemCount] = rec;

            textCount++;
            itemCount++;
        }
    }

    /**
     * 绘制界面项目
     * @param gra Graphics 绘图对象
     * @param iIndex int 索引
     * @param scrollpos int 纵向滚动偏移
     */
    public final void paintItem(Graphics gra, int iIndex, int scrollpos)
    {
        int[] attr;//item saved
        //该项按不同方式绘制
        int itemType = (attr = items[iIndex])[0];
        int stringIndex = attr[1];
        int iX = attr[2];
        int iY = attr[3] + scrollpos;
        int anchor = attr[4];

        if (itemType == 1)
        {
            RenderUtil.drawImageRegion(gra, images[stringIndex],
                   attr[5],
                   attr[6],
                   attr[7],
                   attr[8],
                   0, iX, iY, anchor);
            return;
        }
        // Type 3 items are drawn the same way as text; only layoutItems treats them differently.
        if (itemType == 2 || itemType == 3)
        {
            gra.setColor(attr[5]);
            RenderUtil.drawNewLineString(gra, texts[stringIndex], attr[6], iX,
                                 iY, lineHeight, anchor, false);
        }
    }

    /**
     * 绘制界面
     * @param gra Graphics
     */
    public final void paintAll(final Graphics gra)
    {
        gra.setClip(0, 0, screenWidth, screenHeight);
        gra.setColor(colors[bgColorIndex]);
        // The background is filled before paintContent, so a subclass draws on top of it but under
        // the items.
        gra.fillRect(0, 0, screenWidth, screenHeight);
        paintContent(gra);//子类绘制附加内容
        gra.setFont(font);
        // Items are clipped between the 24-pixel top band and the two soft-key lines, so scrolled
        // text never covers the labels.
        gra.setClip(0, 24, screenWidth,
                    screenHeight - lineHeight * 2 - 24);

        //绘制界面项
        for (int i = 0; i < itemCount; i++)
        {
            paintItem(gra, i, scrollY);
        }

        // don't paint over softkeys
        if (needsScroll)
        {
            // The clip is widened again so that the arrows can be drawn outside the item area.
            gra.setClip(0, 0, screenWidth, screenHeight);

            int activeHeight = screenHeight - lineHeight * 2;
            if (scrollY + contentHeight > activeHeight)
            {
                paintScrollArrow(gra, false);
            }
            // scrollY below 24 means content has moved up past the top, so an up arrow is drawn;
            // the down arrow appears while content still runs past the active height.
            if (scrollY < 24)
            {
                paintScrollArrow(gra, true);
            }
        }
        paintButtons(gra);
    }

    public abstract void paintScrollArrow(Graphics g, boolean up);

    /**
     * 功能：设置按钮选择
     * @param left int 左
     * @param right int 右
     */
    public final void setChoices(int left, int right)
    {
        // Negative choices fall back to 0, which keeps the TextLabels index from going negative.
        if (left < 0) left = 0;
        if (right < 0) right = 0;
        leftChoice = left;
        rightChoice = right;
    }

    /**
     * 绘制按钮
     * @param gra Graphics
     */
    public final void paintButtons(Graphics gra)
    {
        gra.setColor(colors[labelColorIndex]);
        // The label strip is 1.5 line heights tall, the same height pointerPressed uses to detect
        // button taps.
        int buttonHeight = lineHeight * 3 / 2;
        gra.setClip(0, screenHeight - buttonHeight, screenWidth, buttonHeight);
        int left;
        int right;
        // Swapping here matches the key swap in the constructor, so the label for the confirm
        // action sits over whichever key confirms.
        if (mirrored)
        {
            left = leftChoice;
            right = rightChoice;
        }
        else
        {
            left = rightChoice;
            right = leftChoice;
        }
        paintButtonLabel(gra, left, true);
        paintButtonLabel(gra, right, false);
    }

    /**
     * 确定按钮上文字内容
     */
    public final void paintButtonLabel(Graphics gra, int choice, boolean isLHS)
    {
        // Only choices 0 to 4 have a label; larger values leave that side blank.
        if (choice < 5)
        {
            String lab = TextLabels.labels[choice];
            gra.setColor(colors[labelColorIndex]);
            if (isLHS)
            {
                gra.drawString(lab, 2, screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
            }
            else
            {
                gra.drawString(lab, screenWidth - 2, screenHeight - 2,
                               Graphics.RIGHT | Graphics.BOTTOM);
            }
        }
    }

    /**
     * 绘制主界面
     * @param gra Graphics
     */
    public void paint(Graphics gra)
    {
        paintAll(gra);
    }

    public final void scroll()
    {
        if (needsScroll)
        {
            int delta = lineHeight;
            int activeHeight = screenHeight - lineHeight * 2;
            // While content is still below the visible area, select scrolls down instead of
            // confirming, so the user has to reach the end before select acts.
            if ( (!atScrollEnd && selectPressed && readyToAct))
            {
                downPressed = true;
                selectPressed = false;
            }
            if (downPressed)
            {
                // Each step moves by one line; atScrollEnd is set once the bottom of the content
                // fits within the active height.
                if ( (scrollY + contentHeight > activeHeight))
                {
                    // active height
                    scrollY -= delta;
                    atScrollEnd |= (scrollY + contentHeight <= activeHeight);
                }
                else
                {
                    // end
                    atScrollEnd = true;
                }
            }
            else if (upPressed)
            {
                // Scrolling up stops before scrollY would pass 24; for example, with lineHeight
                // 14, a scrollY of 10 goes back to 24, while a scrollY of 20 stays where it is.
                if ( (scrollY + delta <= 24))
                {// don't overlap appbar
                    scrollY += delta;
                }
            }
        }
    }

    public boolean tick()
    {
        // Scrolling runs first and may use up a select press, which then never reaches the mode
        // handling below.
        scroll();

        switch (mode)
        {
            case 0:

                if (selectPressed)
                {
                    int status;
                    if ( (status = billing_store.getStatus(itemIndex)) == 0)
                    {
                        int amt = billing_store.getBlockSize();
                        int total = billing_store.getTotalSize(itemIndex) / amt;
                        // The sender count is seeded from the stored progress, so sending
                        // continues where an earlier session stopped.
                        SmsSender.setSentCount(billing_store.getSentSize(itemIndex) / amt % total);
                        setState(1);
                    }
                    else if (status == 1)
                    {
                        setState(2);
                    }

                }
                else if (cancelPressed)
                {
                    int status;
                    // Cancelling from the first screen saves the item as not turned on with a
                    // start position of 0, unless it was already turned on.
                    if ( (status = billing_store.getStatus(itemIndex)) == 0
                        || status == 1)
                    {
                        billing_store.saveResult(itemIndex, false, 0);
                    }
                    finish();
                }
                break;
            case 1:
                if (waitSend)
                {
                    int result;
                    // A result of -1 means the send is still pending, so the tick does nothing
                    // until a result arrives.
                    if ( (result = SmsSender.getSendResult()) != -1)
                    {//等待发送结果
                        int amt = billing_store.getBlockSize();
                        int total = billing_store.getTotalSize(itemIndex) / amt;
                        int recorded = billing_store.getSentSize(itemIndex) / amt % total;
                        int sent = SmsSender.getSentCount();
                        // startPos is the size sent during this session, for example (3 sent - 1
                        // recorded) * 100 = 200, clamped at 0.
                        int startPos = (sent - recorded) * amt;
                        if (startPos < 0) startPos = 0;
                        if (result == 1) //发送成功
                        {
                            if (sent == total)
                            {
                                setState(2);
                            }
                            else
                            {
                                setChoices(3, 4);
                                // This relies on showSending having put the sending line at
                                // texts[1] and the progress line at texts[2]; texts[1] is blanked
                                // while waiting for the user's choice.
                                texts[1] = "";
                                texts[2] = "您已发送" + sent + "条" + "," +
                                    "还需发送" + (total - sent) + "条";

                                // Select clears waitSend, so the next tick sends the next message
                                // through tryRecordSend.
                                if (selectPressed)
                                {
                                    setChoices(0, 0);
                                    waitSend = false;//发送下一条
                                    texts[1] = "发送中，请稍后...";
                                }
                                if (cancelPressed)
                                {
                                    billing_store.saveResult(itemIndex, false, startPos);
                                    finish();
                                }
                            }
                        }
                        else if (result == 0) //发送不成功
                        {
                            setState(3);
                        }
                    }
                }
                else
                {
                    // waitSend is set even when nothing could be sent; the retry path through
                    // setState(1) clears it again in showSending.
                    if (!tryRecordSend())
                        setState(3);
                    waitSend = true;
                }
                break;
            case 3:
                if (selectPressed)
                {
                    setState(1);
                }
                else if (cancelPressed)
                {
                    int amt = billing_store.getBlockSize();
                    int total = billing_store.getTotalSize(itemIndex) / amt;
                    // Same startPos calculation as in mode 1, so a cancel after a failed send
                    // still saves the messages that did go through.
                    int recorded = billing_store.getSentSize(itemIndex) / amt % total;
                    int startPos = (SmsSender.getSentCount() - recorded) * amt;
                    if (startPos < 0) startPos = 0; //未发送成功
                    billing_store.saveResult(itemIndex, false, startPos);
                    finish();
                }
                break;
            case 2:
                if (selectPressed)
                {
                    int status;
                    // Status 0 means the store has not yet recorded completion, so the progress
                    // from this session is saved along with turning the item on.
                    if ( (status = billing_store.getStatus(itemIndex)) == 0)
                    {
                        int amt = billing_store.getBlockSize();
                        int total = billing_store.getTotalSize(itemIndex) / amt;
                        int recorded = billing_store.getSentSize(itemIndex) / amt % total;
                        int startPos = (SmsSender.getSentCount() - recorded) * amt;
                        if (startPos < 0) startPos = 0;
                        //记录结果,功能已开启
                        billing_store.saveResult(itemIndex, true, startPos);

                    }
                    else
                    {
                       billing_store.saveResult(itemIndex, true, 0);
                    }
                    finish();

                }
                break;
        }
        // Every flag is cleared after each tick, so a press acts for at most one pass.
        selectPressed = false;
        cancelPressed = false;
        upPressed = false;
        downPressed = false;

        // The loop caller can use the true return value to tell that finish has run.
        return (!running);
    }
    public void run()
    {
        while (running)
        {
            try
            {
                // The 100 ms sleep sets the pace of the loop; an interrupt is logged and the loop
                // carries on.
                Thread.sleep(100L);
            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
            tick();
            repaint();
            serviceRepaints();
        }
    }

    /**
     * 功能：设置按钮按下值
     * @param select boolean 选择
     * @param release boolean 退出
     * @param up boolean 上
     * @param down boolean 下
     */
    public final void setKeys(boolean select, boolean release,
                              boolean up, boolean down)
    {
        // This replaces all four flags, so a caller driving tick without key events can set
        // exactly the input for one pass.
        upPressed = up;
        downPressed = down;
        selectPressed = select;
        cancelPressed = release;


    }

    /**
     * 功能：按下按键
     * @param keyCode int 按键代码
     */
    public void keyPressed(int keyCode)
    {
        // Both the game-action mapping and the keypad 2 and 8 keys scroll, so devices that report
        // either kind of code work.
        if (this.getGameAction(keyCode) == Canvas.UP)
        {
            upPressed = true;
        }
        else if (this.getGameAction(keyCode) == Canvas.DOWN)
        {
            downPressed = true;
        }
        if (keyCode == Canvas.KEY_NUM2)
        {
            upPressed = true;
        }
        else if (keyCode == Canvas.KEY_NUM8)
        {
            downPressed = true;
        }

        // Negated so that it can be compared with the positive soft-key codes stored by the
        // constructor.
        if (keyCode < 0)
        {
            keyCode = -keyCode;
        }
        if (keyCode == leftKeyCode)
        {
            selectPressed = true;
        }
        else if (keyCode == rightKeyCode)
        {

            cancelPressed = true;

        }
    }

    public void keyReleased(int keyCode)
    {}

    public void pointerPressed(int x, int y)
    {
        // Only the left and right thirds of the bottom label strip act as buttons; taps anywhere
        // else clear select and cancel without setting the up or down flags.
        int buttonWidth = screenWidth / 3;
        int buttonHeight = lineHeight * 3 / 2;

        if (y >= screenHeight - buttonHeight &&
            y <= screenHeight)
        {
            if (x >= 0 && x <= buttonWidth)
            {
                // Tapping the left third gives select when mirrored and cancel otherwise, which
                // matches the label drawn there by paintButtons.
                selectPressed = mirrored;
                cancelPressed = !mirrored;
            }
            else if (x >= screenWidth - buttonWidth && x <= screenWidth)
            {
                selectPressed = !mirrored;
                cancelPressed = mirrored;
            }
            else
            {
                selectPressed = false;
                cancelPressed = false;
            }
        }
        else
        {
            selectPressed = false;
            cancelPressed = false;
        }

    }

    public void pointerReleased(int x, int y)
    {}
}
