// Stand-in for Tencent cloud upload SDK (com.tencent.upload.task.data.FileInfo): what a finished upload reports;
// url is where the stored file can be read (here a file:// URL of the copy on this machine).
package com.tencent.upload.task.data;

public class FileInfo {
    public String url;
    public String fileId;
    public long size;
}
