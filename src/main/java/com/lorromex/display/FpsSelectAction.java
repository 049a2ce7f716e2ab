/*
 * Builds the frame-rate popup for the FpsSelect item and applies the user's pick. setupPanel adds
 * each configured name in list order, with its rate as the entry value, and selects any entry
 * whose rate equals what getFps(10) returns. applyChoice stores the picked rate, relabels the item
 * through speedToName, then resizes, renders and repaints the bar.
 */
package com.lorromex.display;

import java.util.List;
import java.util.Map;

/**
 * FpsSelect's menu: the configured rates; a choice sets the capture frame rate.
 */
class FpsSelectAction extends SelectionTask
{
    final ControlFrame owner;
    final List<String> names;
    final Map<String, Integer> nameToSpeed;
    final ControlItem label;
    final Map<Integer, String> speedToName;

    FpsSelectAction(ControlFrame owner, ControlItem item, List<String> names, Map<String, Integer> nameToSpeed, ControlItem label,
            Map<Integer, String> speedToName)
    {
        super(owner, item);
        this.owner = owner;
        this.names = names;
        this.nameToSpeed = nameToSpeed;
        this.label = label;
        this.speedToName = speedToName;
    }

    @Override
    protected void setupPanel(PopupMenu2 panel)
    {
        int current = owner.captureSettings.getFps(10);
        for (String name : names)
        {
            panel.addEntry(name, nameToSpeed.get(name));
            // Every name must have an entry in nameToSpeed, or unboxing here throws.
            if (nameToSpeed.get(name).intValue() == current)
                panel.selectEntry(name);
        }
    }

    @Override
    protected void applyChoice(PopupMenu2 panel, String name, Object value)
    {
        int fps = ((Integer) value).intValue();
        owner.captureSettings.setFps(fps);
        // The new label is set before the resize and render so that both use the new text.
        label.setLabels(new String[] {speedToName.get(fps)});
        owner.resizeWindowToItems();
        owner.renderImage();
        owner.window.repaintWindow();
    }
}
