// Stand-in for the file-downloader library that the first commit named by scrambled names (org.a.a.*):
// the reason given with a failed callback: a message (getMessage) and a short type text (getType).
package org.wlf.filedownloader.base;

public class FailReason extends Exception {
    public static final String TYPE_NULL_POINTER = "null_pointer";
    public static final String TYPE_URL_ILLEGAL = "url_illegal";
    public static final String TYPE_NOT_INITIALISED = "not_initialised";
    public static final String TYPE_NETWORK = "network";
    public static final String TYPE_HTTP_STATUS = "http_status";
    public static final String TYPE_STORAGE = "storage";
    public static final String TYPE_TARGET_EXISTS = "target_exists";
    public static final String TYPE_TASK_NOT_FOUND = "task_not_found";

    private final String type;

    public FailReason(String type, String message) {
        super(message);
        this.type = type;
    }

    public FailReason(String type, String message, Throwable cause) {
        super(message, cause);
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + ": " + getMessage();
    }
}
