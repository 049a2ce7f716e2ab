/*
 * Holds a font together with its baseline and spacing values.
 */
package com.lorromex.display;

import java.awt.Font;

class FontSpec {

	Font font;
	int baseline;
	int spacing;
}
