/*
 * Shows a scrollable help text over a tiled background image, drawn on layer 4 only while visible.
 * activate makes it visible and loads the background once. Each render call fills the screen,
 * tiles the image, lets the base class draw the text, then polls canvas.keyState through
 * handleScroll. The back bit hides the screen and evicts the image so the next activate reloads
 * it, and reloads the title screen's images when canvas.state is 3.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 帮助信息显示界面
 * 显示游戏帮助和键位说明
 */
public final class HelpScreen extends TextBox
{
    // 帮助文本内容
    public static String helpText = "游戏帮助：\n你要挑战来自花式九球王国的美女精英团队。这支队伍由十位美女组成，都是九球高手，按照花式九球打法进行比赛。如果能将她们全部打败，你就是台球界的顶级精英。\n玉女桌球规则介绍：\n击球时，必须击打最小号球。如开球后没有任何球进袋，对方须从１号球开始打，若１号球已进袋，则从２号球开始打，先打进９号球者胜利。假如轮到打３号球，则必须首先击打３号球，若此时其他球进袋，则可连击，若进袋的是９号球则直接胜利。\n存储进度功能介绍：\n存储进度功能只会存储当前的对手信息和胜败次数，不存储当前比赛中球桌上台球的位置和其它相关信息。\n按键说明：\n上键　光标上移，自由球时母球上移\n下键　光标下移，自由球时母球下移\n左键　准心左移，自由球时母球左移\n右键　准心右移，自由球时母球右移\n确定键　出杆，确定，自由球时确定母球位置，跳过。\n左软键　返回\n右软键　菜单，确定\n键０　调整力度\n键１　设置击球点为左上角\n键２　设置击球点为正上方，光标上移\n键３　设置击球点为右上角\n键４　设置击球点为正左方\n键５　设置击球点为正中央，确定，跳过\n键６　设置击球点为正右方\n键７　设置击球点为左下角\n键８　设置击球点为正下方，光标下移\n键９　设置击球点为右下角";
    
    public GameScreen canvas;
    // 背景图片
    public Image background;

    /**
     * Starts hidden, anchored at its centre on the middle of the screen, so the text box covers
     * the whole display.
     */
    public HelpScreen(GameScreen canvas)
    {
        super(helpText, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
              GameScreen.screenWidth, GameScreen.screenHeight);
        this.setAnchor(Graphics.HCENTER | Graphics.VCENTER);
        this.setPosition(GameScreen.screenWidth / 2, GameScreen.screenHeight / 2);
        this.canvas = canvas;
        visible = false;
    }
    
    /**
     * 激活帮助界面并加载背景
     */
    public final void activate() 
    {
        visible = true;
        try 
        {
            // Keeps an already loaded image across repeated activations; hideBackground sets it
            // back to null.
            if (background != null) return;
            background = Physics.loadImage("/tBAA/background.png");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏背景并清理资源
     */
    private void hideBackground() 
    {
        visible = false;
        Physics.evictImage("/tBAA/background.png");
        background = null;
    }

    /**
     * 处理滚动和返回输入
     */
    public final void handleScroll()
    {
        if (!visible) return;

        // The up pair of bits is tested first, so when an up and a down bit are both set only
        // upward scrolling is tried; at a scroll limit the press is simply ignored.
        if ((canvas.keyState & 2) != 0 || (canvas.keyState & 0x100000) != 0)
        {
            if (scrollY > 0) 
            {
                super.scroll(-10); // 向上滚动
                return;
            }
        }
        else if ((canvas.keyState & 0x40) != 0 || (canvas.keyState & 0x4000000) != 0)
        {
            // Scrolling down stops once the bottom of the visible window, scrollY plus the screen
            // height, reaches contentHeight.
            if (scrollY + GameScreen.screenHeight < contentHeight) 
            {
                super.scroll(10); // 向下滚动
                return;
            }
        }
        else if ((canvas.keyState & 0x4000) != 0)
        {
            this.hideBackground();
            switch (canvas.state) 
            {
                case 3: // 标题界面
                    canvas.titleScreen.loadImages();
                    break;
            }
        }
    }
    
    public final void render(Graphics g, int layer)
    {
        if (visible && layer == 4)
        {
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.setColor(0x95C20D);
            g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.setColor(0);
            // Tile counts add one so a partial tile covers the edge, e.g. a 176-pixel width with a
            // 36-pixel image gives 176/36+1 = 5 columns.
            int ch = GameScreen.screenWidth / this.background.getWidth() + 1;
            int cv = GameScreen.screenHeight / this.background.getHeight() + 1;
            for (int h = 0; h < ch; ++h)
            {
                for (int v = 0; v < cv; ++v)
                {
                    g.drawImage(this.background, h * 36, v * 36, 0);
                }
            }
            super.render(g, layer);
            // Input is polled from render, so scrolling moves 10 pixels per drawn frame while a
            // bit stays set.
            handleScroll();
        }
    }
}
