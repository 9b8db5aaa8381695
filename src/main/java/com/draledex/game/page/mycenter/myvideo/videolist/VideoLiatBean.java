/*
 * Declares an empty class with no fields or methods.
 */
package com.draledex.game.page.mycenter.myvideo.videolist;

public class VideoLiatBean {
}
