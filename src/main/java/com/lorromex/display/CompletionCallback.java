package com.lorromex.display;

/** Told when a job such as the countdown has finished. */
public interface CompletionCallback
{
    void onComplete();
}
