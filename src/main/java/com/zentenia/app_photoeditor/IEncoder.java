/*
 * Common controls of a frame encoder: set the listener, start, and cancel.
 */
package com.zentenia.app_photoeditor;

public interface IEncoder
{
    void setOnEncoding(OnEncoding onEncoding);

    void startEncoding();

    void cancelEncoding(boolean mayInterruptIfRunning);
}
