/*
 * Draws a two-option music on/off menu over the title screen's background on layer 4 and reads
 * canvas.keyState to move or confirm the choice. activate places the cursor from canvas.soundOn.
 * Confirming option 0 enables sound and option 1 disables it, both through canvas.setSoundEnabled.
 * Confirming or backing out hides the menu, and when canvas.state is 3 the title screen reloads
 * its images.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 音乐设置菜单
 * 处理音乐开关选项
 */
public final class MusicMenu extends Sprite
{
    // 菜单选项
    public int selectedOption = 0;
    public int optionCount = 2;
    public int musicOn = 1; // 默认打开
    public int index = 0;

    public GameScreen canvas;
    public Image musicIcon;

    public MusicMenu(GameScreen canvas)
    {
        this.canvas = canvas;
        visible = false;
        selectedOption = 0;
        musicIcon = Physics.loadImage("/tBAA/music.png");
    }

    /**
     * 关闭菜单
     */
    private void deactivate()
    {
        visible = false;
    }

    /**
     * 激活音乐菜单
     */
    public final void activate()
    {
        this.visible = true;
        // Sound on puts the cursor on option 1 and sound off puts it on option 0. Clearing
        // keyState means handleKey sees no bits left from the press that opened the menu.
        this.selectedOption = canvas.soundOn ? 1 : 0;
        canvas.keyState = 0;
    }

    /**
     * 渲染音乐菜单
     */
    public final void render(Graphics g, int layer)
    {
        if (this.visible && layer == 4)
        {
            // 绘制背景
            g.drawImage(canvas.titleScreen.backgroundImage, 0, 0, 0);
            
            // 绘制音乐图标
            g.drawImage(musicIcon, 102, 42, 0);
            
            // 绘制选择指示器
            if (this.selectedOption == 0)
            {
                // The title screen's icon marks the choice at y 45 for option 0 and at y 68 for
                // option 1.
                g.drawImage(canvas.titleScreen.iconImage, 92, 45, 0);
            }
            else if (this.selectedOption == 1)
            {
                g.drawImage(canvas.titleScreen.iconImage, 92, 68, 0);
            }
        }
    }

    /**
     * 处理按键输入
     */
    public final void handleKey(int key)
    {
        // The key argument is not read; the choice comes from canvas.keyState.
        if (!this.visible) return;

        int keyState = canvas.keyState;
        if ((keyState & 2) != 0 || (keyState & 0x100000) != 0)
        {
            // Wraps at both ends: up from 0 gives optionCount - 1 = 1, and down from 1 gives (1 +
            // 1) % 2 = 0.
            this.selectedOption = this.selectedOption > 0 ? this.selectedOption - 1 : this.optionCount - 1;
        }
        else if ((keyState & 0x40) != 0 || (keyState & 0x4000000) != 0)
        {
            this.selectedOption = (this.selectedOption + 1) % this.optionCount;
        }
        else if ((keyState & 0x100) != 0 || (keyState & 0x800000) != 0|| (keyState & 0x2000) != 0)
        {
            applyOption();
        }
        else if ((keyState & 0x4000) != 0)
        {
            exitOption();
        }
    }

    /**
     * 应用选项设置
     */
    private void applyOption()
    {
        if (this.selectedOption == 0)
        {
            this.musicOn = 1;
            canvas.setSoundEnabled(this.musicOn == 1);
            this.deactivate();
            if (canvas.state == 3) 
            {
                canvas.titleScreen.loadImages();
            }
        }
        // After the first branch selectedOption is still 0, so at most one branch runs per
        // confirm.
        if (this.selectedOption == 1)
        {
            this.musicOn = 0;
            canvas.setSoundEnabled(this.musicOn == 1);
            this.deactivate();
            if (canvas.state == 3) 
            {
                canvas.titleScreen.loadImages();
            }
        }
    }

    /**
     * 退出菜单
     */
    private void exitOption()
    {
        deactivate();
        if (canvas.state == 3) 
        {
            canvas.titleScreen.loadImages();
        }
    }
}
