/*
 * Shows the six-item title menu and moves a cursor icon beside it. Input comes from the owner's
 * keyState bits rather than the key code, and a confirm key passes the selected index to the
 * owner's handleMenuSelection. The visible flag gates both input and drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleMenu extends Sprite {
   public GameScreen owner;
   public Image menuImage;
   public Image iconImage;
   public Image backgroundImage;
   public int itemCount = 6;
   public int selectedIndex = 0;

   public TitleMenu(GameScreen screen) {
      this.owner = screen;
      this.visible = false;
   }

   public final void loadImages() {
      this.visible = true;

      try {
         // A failed load is ignored and leaves that image null.
         this.menuImage = Physics.loadImage("/tBAA/titlemenu.png");
         this.iconImage = Physics.loadImage("/tBAA/titleicon.png");
         this.backgroundImage = Physics.loadImage("/tBAA/title.png");
      } catch (Exception e) {
      }
   }

   public final void unloadImages() {
      this.visible = false;
      Physics.evictImage("/tBAA/titlemenu.png");
      this.menuImage = null;
   }

   public final void updateInput(int unused) {
      if (this.visible) {
         int keys = this.owner.keyState;
         if ((keys & 2) != 0 || (keys & 0x100000) != 0) {
            // Moving up from item 0 wraps to item 5.
            this.selectedIndex = this.selectedIndex > 0 ? this.selectedIndex - 1 : this.itemCount - 1;
         } else if ((keys & 0x40) != 0 || (keys & 0x4000000) != 0) {
            // Moving down wraps with modulo, e.g. from 5 to (5 + 1) % 6 = 0.
            this.selectedIndex = (this.selectedIndex + 1) % this.itemCount;
         } else if ((keys & 0x100) != 0 || (keys & 0x800000) != 0 || (keys & 0x2000) != 0) {
            this.owner.handleMenuSelection(this.selectedIndex);
         }

         // Clearing the shared key bits makes one press move the cursor one step only.
         this.owner.keyState = 0;
      }
   }

   public final void render(Graphics g, int layer) {
      if (this.visible && layer == 4) {
         g.drawImage(this.backgroundImage, 0, 0, 0);
         g.drawImage(this.menuImage, 102, 17, 0);
         if (this.selectedIndex == 0) {
            // The icon sits at x 92, left of the menu at 102, and its y is 19 plus 15 per item.
            g.drawImage(this.iconImage, 92, 19, 0);
         } else if (this.selectedIndex == 1) {
            g.drawImage(this.iconImage, 92, 34, 0);
         } else if (this.selectedIndex == 2) {
            g.drawImage(this.iconImage, 92, 49, 0);
         } else if (this.selectedIndex == 3) {
            g.drawImage(this.iconImage, 92, 64, 0);
         } else if (this.selectedIndex == 4) {
            g.drawImage(this.iconImage, 92, 79, 0);
         } else if (this.selectedIndex == 5) {
            g.drawImage(this.iconImage, 92, 94, 0);
         }
      }

   }
}
