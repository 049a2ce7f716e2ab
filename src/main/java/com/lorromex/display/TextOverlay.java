package com.lorromex.display;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * HTML text drawn into a region of a canvas; HyperlinkMouseForwarder passes mouse events in that
 * region to the text's links.
 */
class TextOverlay
{
    Rectangle textBounds;
    Component canvas;
    Window popup;
}
