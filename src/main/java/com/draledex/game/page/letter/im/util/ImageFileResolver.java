/*
 * One static folder is shared by all callers. init sets it, and resolve joins bare names to it.
 * Both are synchronized on the class, so a resolve never runs while init is setting the folder.
 */
package com.draledex.game.page.letter.im.util;

import android.content.Context;

import java.io.File;

/**
 * Where the images of private chats are kept on this device: a chat image is named by its file
 * name (as carried in the message), and the file lies in the app's "chat_image" folder.
 * {@link #init(Context)} sets the folder; ChatActivity calls it before saving or showing images.
 */
public final class ImageFileResolver {

    private static File directory;

    private ImageFileResolver() {
    }

    /** Uses the app's files folder; creates the chat image folder when missing. */
    public static synchronized void init(Context context) {
        File dir = new File(context.getApplicationContext().getFilesDir(), "chat_image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        directory = dir;
    }

    /**
     * The full path of a chat image: an absolute path is returned as it is, a bare file name is
     * placed in the chat image folder (or returned as it is before {@link #init(Context)}).
     */
    public static synchronized String resolve(String filename) {
        // null in gives null out.
        if (filename == null) {
            return null;
        }
        File file = new File(filename);
        // Example: "a.jpg" becomes the files folder plus chat_image/a.jpg, while "/sdcard/a.jpg"
        // comes back unchanged.
        if (file.isAbsolute() || directory == null) {
            return filename;
        }
        return new File(directory, filename).getAbsolutePath();
    }
}
