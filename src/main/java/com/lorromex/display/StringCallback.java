package com.lorromex.display;

/** Receives a chosen string, such as a hot key. */
interface StringCallback {
	void accept(String value);
}
