// Stand-in for Tencent cloud upload SDK (com.tencent.upload.task.ITask): an upload task and its states.
package com.tencent.upload.task;

public interface ITask {
    enum TaskState {
        WAITING, SENDING, SUCCEED, FAILED, CANCEL
    }

    TaskState getTaskState();

    boolean cancel();
}
