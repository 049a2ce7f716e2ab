/*
 * Provides a popup menu of named resolutions. setupPanel lists the names in list order and selects
 * the ones whose size equals the current size: the webcam size in webcam-only mode, otherwise the
 * capture rectangle. applyChoice applies the chosen size to the capture frame or the webcam,
 * relabels the default item and then re-lays out and redraws the control window.
 */
package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ResolutionMenuItem extends SelectionTask {
    /**
     * Maps each menu name to its size, while names gives the order shown. A picked name that is
     * absent from sizes yields a null size.
     */
    final Map<String, Dimension> sizes;
    final List<String> names;
    final ControlItem defaultItem;
    final ControlFrame owner;
    ResolutionMenuItem(ControlFrame owner, ControlItem item, List<String> names, Map<String, Dimension> sizes, ControlItem defaultItem) {
        super(owner, item);
        this.owner = owner;
        this.names = names;
        this.sizes = sizes; 
        this.defaultItem = defaultItem;
    }
    @Override
    protected void setupPanel(PopupMenu2 panel) {
        for(Iterator<String> iter = names.iterator(); iter.hasNext();) {
            panel.addEntry(iter.next(), null);
        }
        Dimension curSize = owner.webCamOnly ? owner.currentSize : owner.captureFrame.getCaptureRect().getSize();
        for(Iterator<Map.Entry<String, Dimension>> iter = sizes.entrySet().iterator(); iter.hasNext();) {
            Map.Entry<String, Dimension> entry = iter.next();
            // Dimension.equals compares width and height. selectEntry is called for every name
            // whose size matches.
            if(entry.getValue().equals(curSize))
                panel.selectEntry(entry.getKey());
        }
    }
    @Override
    protected void applyChoice(PopupMenu2 panel, String name, Object value) {
        Dimension fullSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension newSize = sizes.get(name);
        if(!owner.webCamOnly) {
            owner.captureFrame.setCaptureSize(newSize);
            // The choice counts as full screen only when it equals the screen size exactly, for
            // example 1920x1080 on a 1920x1080 screen. In that case the window is shown rather
            // than repositioned.
            boolean fullscreen = fullSize.equals(newSize);
            if(!fullscreen) {
                owner.repositionWindow();
            }
            else {
                owner.window.setShown(true);
            }
            owner.recordingState.setFullScreen(fullscreen);
        }
        else {
            // In webcam-only mode the size is stored and written to the settings, then the same
            // webcam index is switched to again and its window repositioned.
            owner.currentSize = newSize;
            owner.captureSettings.setWebCamSize(owner.currentSize);
            owner.switchWebCam(owner.webCamIndex);
            owner.positionWebCamWindow();
        }
        // The label uses the value's text when a value came with the choice, otherwise the name.
        defaultItem.setLabels(new String[] { value != null ? value.toString() : name });
        // The window is resized to the items before rendering, so the image is drawn at the new
        // size.
        owner.resizeWindowToItems();
        owner.renderImage();
        owner.window.repaintWindow();
    }
}
