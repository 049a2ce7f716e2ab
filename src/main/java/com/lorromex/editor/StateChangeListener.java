/*
 * Editor-side name for StateListener2 that adds no methods of its own.
 */
package com.lorromex.editor;

import com.lorromex.display.StateListener2;

public interface StateChangeListener<T> extends StateListener2<T>
{
}
