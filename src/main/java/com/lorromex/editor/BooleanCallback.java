/*
 * Callback that receives a single boolean result, such as a prompt's answer.
 */
package com.lorromex.editor;

public interface BooleanCallback
{
	void accept(boolean b);
}
