/*
 * Package-private holder pairing a video path with a status code and its description.
 */
package com.norneno.tiny.utils.download;

/**
 * 下载文件的状态信息
 */
public class VideoDownStatus {
    String videoPath;
   int status;
   String describe;
}
