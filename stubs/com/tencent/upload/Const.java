// Stand-in for Tencent cloud upload SDK (com.tencent.upload.Const): the kind of files an UploadManager handles.
package com.tencent.upload;

public final class Const {
    private Const() {
    }

    public enum FileType {
        File, Photo, Video
    }
}
