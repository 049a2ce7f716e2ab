/*
 * A StateListener2 with the same type parameter that adds no methods of its own.
 */
package com.lorromex.display;

public interface ScreenListener<T> extends StateListener2<T> { }
