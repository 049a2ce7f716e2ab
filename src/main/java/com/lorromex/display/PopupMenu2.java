/*
 * Builds a floating menu of ControlItem entries above a given point, with an optional riser window
 * between the point and the menu. Styling comes from properties under the <uiGroup>.menu prefix.
 * Entries are added, removed or selected by label. While the window is shown, each change re-runs
 * layout, which sizes and places the window, and then render, which paints the background and
 * entries into image. entryAt maps a point back to an entry with the same vertical stacking that
 * render uses. setVisible always lays out and renders before showing or hiding.
 */
package com.lorromex.display;

import com.lorromex.common.Platform;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements a constrained menu with a pointer under it for the ControlItem.
 */
public class PopupMenu2
{
    public PopupMenu2(Frame owner, String uiGroup, Point under,
        ScreencastFrameDisplayProperties screencastFrameDisplayProperties, MenuListener listener)
    {
        // For example, uiGroup player gives the prefix player.menu for every lookup here.
        menuPrefix = uiGroup + ".menu";
        this.listener = listener;
        
        properties = screencastFrameDisplayProperties;
        
        // The margin between entries, but not on the ends
        itemSpacing = properties.getInteger(this.menuPrefix, "itemspacing", Integer.valueOf(0));

        // The padding on the sides inside the border and between items
        padding = properties.getInteger(this.menuPrefix, "padding", Integer.valueOf(5));
        paddingTop = properties.getInteger(this.menuPrefix, "padding.top", Integer.valueOf(0));
        paddingBottom = properties.getInteger(this.menuPrefix, "padding.bottom", Integer.valueOf(0));
                
        leftMargin = properties.getInteger(this.menuPrefix, "margin.left", 
            Integer.valueOf(0));
        
        // margin overrides margin.y, and the value is negated so that a positive margin moves the
        // menu up. For example, margin 4 gives yOffset -4.
        int yOffset = -1 * properties.getInteger(this.menuPrefix, "margin", 
            properties.getInteger(this.menuPrefix, "margin.y", Integer.valueOf(0))).intValue();
        int xOffset = properties.getInteger(this.menuPrefix, "margin.x", 
            Integer.valueOf(0)).intValue();
        
        // The background is required, so a menu with no configured background makes getBackground
        // throw IllegalStateException.
        background = properties.getBackground(this.menuPrefix, true);

        this.origin = under;

        FrameBorder riserImage = properties.getBackgroundImage(this.menuPrefix + ".riser");
        // The origin is raised by the riser's height so the menu sits on top of the riser. For
        // example, with under.y 500 and a 12-pixel riser, the menu's bottom moves to 488.
        if (riserImage != null)
        {
            this.origin = new Point(this.origin.x, 
                this.origin.y - riserImage.imageSize().height);
            
            this.riser = new ControlWindow(owner, this.origin, riserImage);
            this.riser.setFloating(true);
            this.riser.open();            
        }
        
        // The x and y offsets are applied after the riser adjustment, so they move only the menu.
        this.origin = new Point(this.origin.x + xOffset, this.origin.y + yOffset);
        
        // The window starts at 1 by 1, and layout sets its real size and location.
        this.window = new MenuWindow(this, owner, new Dimension(1, 1),
            this.origin, background);
        this.window.setFloating(true);
        this.window.open();
    }
    
    public void setAvailableWidth(Integer width)
    {
        // For example, a width of 300 and a left margin of 10 give 290 available.
        availableWidth = width.intValue() - leftMargin;
    }
    
    public Rectangle getBounds()
    {
        return new Rectangle(this.window.getWindowLocation(), this.window.getWindowSize());
    }
    
    public ControlItem addEntry(String label, Object value)
    {
        return addEntry(label, value, true, null);
    }
    
    public ControlItem addEntry(String label, Object value, boolean enabled, FrameBorder icon)
    {        
        ControlItem item = new ControlItem(menuPrefix + ".entry", properties);
                        
        // Each entry gets the available width minus padding on both sides and both edge images.
        // For example, 290 - 10 - 8 - 8 gives 264.
        int maxWidth = availableWidth - padding * 2;
        if (background.leftImage() != null)
        {
            maxWidth -= background.leftImage().getWidth(null);
        }
        if (background.rightImage() != null)
        {
            maxWidth -= background.rightImage().getWidth(null);
        }
        item.setWidth(maxWidth);
        item.setLabels(new String[] { label });
        item.addListener(new MenuEntryHandler(this, enabled, label));
                
        if (icon != null)
        {
            item.setPainter(new StaticImagePainter(this, icon));            
        }
              
        // The label is the key in both maps. A duplicate label replaces the mappings but leaves
        // both items in entries.
        entries.add(item);
        entriesByKey.put(label, item);
        
        values.put(label, value);
        
        // While hidden, the relayout waits until setVisible does it.
        if (this.window.isShown())
        {
            layout();        
            render();
            this.window.refresh();
        }
        
        return item;        
    }
    
    
    public void removeEntry(String label)
    {
        ControlItem item = entriesByKey.get(label);
                
        // The selection is cleared before the item leaves the list.
        if (selectedEntry == item)
        {
            selectedEntry = null;
        }
        
        entries.remove(item);
        
        if (this.window.isShown())
        {
            layout();        
            render();
            this.window.refresh();            
        }
    }
    
    
    public void selectEntry(String label)
    {
        ControlItem item = entriesByKey.get(label);
        
        // An unknown label is ignored.
        if (item == null)
        {
            return;
        }
        
        item.setActive(true);
        selectedEntry = item;
        
        if (this.window.isShown())
        {
            layout();        
            render();
            this.window.refresh();            
        }
    }
    
    
    public boolean isVisible()
    {
        return this.window.isShown();
    }

    
    public void setVisible(boolean visible)
    {
        layout();        
        render();
        this.window.setShown(visible);
        
        if (this.riser != null)
        {
            this.riser.setShown(visible);
        }
        
        FloatingWindowManager.setFloatingVisible(visible);
    }
    
    
    ControlItem entryAt(Point p)
    {
        // Hit boxes start at x 0 and use each item's own size. A point in a spacing gap between
        // items returns null.
        int x = 0, y = getTopPadding();
        
        for (ControlItem item : entries)
        {
            Rectangle r = new Rectangle(new Point(x, y), item.getSize());

            if (r.contains(p))
            {
                return item;
            }
            
            y += item.getSize().height + itemSpacing;
        }

        return null;           
    }
    
    
    /**
     * The window height is the top and bottom padding plus the sum of entry heights plus
     * itemSpacing between entries. For example, two 20-pixel entries with padding 5 and spacing 2
     * give 52. The width is the widest entry plus padding and edge images, but never less than
     * availableWidth.
     */
    private void layout()
    {
        // Determine the true size of the window as the largest item
        int windowHeight = getTopPadding() + getBottomPadding();
        int windowWidth = padding * 2;
        
        if (background.leftImage() != null)
        {
            windowWidth += background.leftImage().getWidth(null);
        }
        
        if (background.rightImage() != null)
        {
            windowWidth += background.rightImage().getWidth(null);
        }        
        
        int itemsWidth = 0;
        int itemsHeight = 0;

        for (ControlItem item : entries)
        {
            Dimension d = item.getSize();
            itemsWidth = Math.max(itemsWidth, d.width);
            itemsHeight += d.height;
        }
        
        // Every entry is stretched to the widest entry's width so the rows line up.
        for (ControlItem item : entries)
        {
            item.setWidth(itemsWidth);            
        }
                
        // Readjust the most important values
        itemsWidth += windowWidth;
        itemsHeight += windowHeight;

        itemsHeight = itemsHeight + itemSpacing * (entries.size() - 1);
        
        itemsWidth = Math.max(itemsWidth, availableWidth);
        
        this.window.setWindowSize(itemsWidth, itemsHeight);

        // The window's bottom edge sits at origin, so its top is origin.y minus the window height.
        Point origin = new Point(this.origin.x, this.origin.y - this.window.getWindowHeight());
        
        int earliestY;
        
        if (Platform.isMac())
        {
            earliestY = 20;
        }
        else
        {
            earliestY = 0;
        }
        
        // When the menu would start above earliestY, it is clamped there. The riser is then hidden
        // and dropped, so later setVisible calls no longer show it.
        if (origin.y < earliestY)
        {
            origin.y = earliestY;
            if (this.riser != null)
            {
                this.riser.setShown(false);
                this.riser = null;
            }
        }

        this.window.setWindowLocation(origin);        
    }
    
    
    final void render()
    {
        // A fresh image is built on each call and assigned to image only once it is fully painted.
        BufferedImage fresh = new BufferedImage(
            this.window.getWindowWidth(), this.window.getWindowHeight(), 
            BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D) fresh.getGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
       
        // Paint the background
        background.paint(g, 0, 0, 
            this.window.getWindowWidth(), this.window.getWindowHeight());
         
        // The x position matches the width deduction in addEntry: padding plus the left edge
        // image's width.
        int x = padding + (background.leftImage() != null ? background.leftImage().getWidth(null) : 0);
        int y = getTopPadding();
        
        // Paint the entries        
        for (ControlItem item : entries)
        {
            // Translating lets each item draw from its own 0,0, and the translation is undone
            // before the next item.
            g.translate(x, y);
            item.draw(g);
            g.translate(-x, -y);
            
            y += item.getSize().height + itemSpacing;
        }        
        g.dispose();

        this.image = fresh;       
    }
    
    private int getTopPadding()
    {
        // A positive paddingTop wins. Otherwise padding is used, so paddingTop 0 with padding 5
        // gives 5.
        return (paddingTop > 0) ? paddingTop : padding;
    }

    private int getBottomPadding()
    {
        return (paddingBottom > 0) ? paddingBottom : padding;
    }

    
    private String menuPrefix;    
    
    private ScreencastFrameDisplayProperties properties;
    
    private ControlWindow window;
    
    /**
     * The bar that rises above the menu.
     */
    private ControlWindow riser;    

    private int itemSpacing;
    
    private int padding;
    
    private int paddingTop;

    private int paddingBottom;
    
    private FrameBorder background;
            
    /**
     * The list order is the display order used by layout, render and entryAt.
     */
    List<ControlItem> entries = new ArrayList<ControlItem>();
    
    /**
     * Maps each label to the caller's value passed to addEntry.
     */
    Map<String, Object> values = new HashMap<String, Object>();
    
    Map<String, ControlItem> entriesByKey = new HashMap<String, ControlItem>();
        
    /**
     * The current rendering of the menu, if any.
     */
    BufferedImage image;
    
    MenuListener listener;
    
    Point origin;
    
    /**
     * Zero until setAvailableWidth is called.
     */
    int availableWidth = 0;
    
    int leftMargin = 0;
    
    ControlItem selectedEntry;
}
