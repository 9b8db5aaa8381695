// Stand-in for the GCloud Voice SDK (com.tencent.gcloud.voice), a plain voice-engine stand-in with no
// audio: the callbacks the engine answers through, delivered by GCloudVoiceEngine.Poll().
package com.tencent.gcloud.voice;

public interface IGCloudVoiceNotify {
    void OnJoinRoom(int code, String roomName, int memberID);

    void OnStatusUpdate(int status, String roomName, int memberID);

    void OnQuitRoom(int code, String roomName);

    void OnMemberVoice(int[] members, int count);

    void OnMemberVoice(String roomName, int member, int status);

    void OnUploadFile(int code, String filePath, String fileID);

    void OnDownloadFile(int code, String filePath, String fileID);

    void OnPlayRecordedFile(int code, String filePath);

    void OnApplyMessageKey(int code);

    void OnSpeechToText(int code, String fileID, String result);

    void OnStreamSpeechToText(int code, int streamId, String text, String msg);

    void OnRecording(char[] audioData, int dataLength);

    void OnRoleChanged(int code, String roomName, int arg1, int arg2);
}
