/*
 * Carries out the actual close once CloseManager has decided that closing may go ahead.
 */
package com.lorromex.editor;

public interface CloseHandler
{
	void close();
}
