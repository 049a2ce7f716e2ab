/*
 * Veto hook that CloseManager consults; returning false blocks the close request.
 */
package com.lorromex.editor;

public interface CloseWatcher
{
	boolean canClose();
}
