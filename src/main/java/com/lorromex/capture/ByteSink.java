/*
 * Receives chunks of bytes through its single onBytes callback.
 */
package com.lorromex.capture;

interface ByteSink
{
    void onBytes(byte[] bytes);
}
