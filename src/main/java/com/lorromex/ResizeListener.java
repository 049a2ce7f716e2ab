package com.lorromex;

/** Told after an image container changed its size. */
public interface ResizeListener
{
    void resize();
}
