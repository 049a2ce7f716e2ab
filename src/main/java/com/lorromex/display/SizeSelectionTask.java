/*
 * Offers named player sizes in a popup and marks any entry whose size equals the current container
 * size. A pick resizes the container, the control bar and the image area, then lays out and paints
 * the bar. The chosen size becomes the picture area, and the container grows by the bar's height.
 */
package com.lorromex.display;

import com.lorromex.common.Log;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class SizeSelectionTask extends ItemSelector {

	final List<String> names;
	final Map<String, Dimension> sizesByName;
	final ControlItem source;
	final PlayerControls player;

	SizeSelectionTask(final PlayerControls owner, ControlItem item, List<String> sizeNames, Map<String, Dimension> sizes, ControlItem sourceItem) {
		super(owner, item);
		player = owner;
		names = sizeNames;
		sizesByName = sizes;
		source = sourceItem;
	}

	@Override
	protected void setupPanel(PopupMenu2 menu) {
		for (Iterator<String> it = names.iterator(); it.hasNext();) {
			String name = it.next();
			// Entries follow the list order; the map serves only matching and lookup.
			menu.addEntry(name, null);
		}

		Dimension size = player.parentContainer.getSize();
		for (Iterator<Map.Entry<String, Dimension>> it = sizesByName.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Dimension> e = it.next();
			if (e.getValue().equals(size))
				menu.selectEntry(e.getKey());
		}
	}

	@Override
	protected void applyChoice(PopupMenu2 panel, String sizeName, Object value) {
		// Copied so adding the bar height leaves the stored map value unchanged.
		Dimension dimension = new Dimension(sizesByName.get(sizeName));
		// Example: 640x480 with a 40-pixel bar gives a 640x520 container and a 640x480 image area.
		dimension.height += player.border.imageSize().height;
		player.parentContainer.setSize(dimension);
		player.parentContainer.setPreferredSize(dimension);
		Log.debug("Resized container: " + player.parentContainer);
		// Width at least 1 keeps the bar from getting zero width.
		Dimension controlsSize = new Dimension(Math.max(1, player.parentContainer.getWidth()), player.border.imageSize().height);
		Log.debug("Player controls size: " + controlsSize);
		player.controlsPanel.setSize(controlsSize);
		player.controlsPanel.setPreferredSize(controlsSize);
		Dimension imageSize = new Dimension(dimension.width, dimension.height - controlsSize.height);
		player.imageContainer.setSize(imageSize);
		player.imageContainer.setPreferredSize(imageSize);
		Log.debug("Player image size: " + imageSize);
		// Lays the bar out again under the resized picture; nothing else lays out the container.
		player.parentContainer.validate();
		player.layoutControls();
		player.renderControls();
		player.controlsPanel.paint(player.controlsPanel.getGraphics());
		player.playback.setSection("SizeSelect", source);
	}
}
