/*
 * Encoder callbacks: start with the output path, the count of frames done, then the final path or
 * "".
 */
package com.zentenia.app_photoeditor;

public interface OnEncoding
{
    void onStart(String outputPath);

    void onAddFrame(int frameNumber);

    void onFinish(String outputPath);
}
