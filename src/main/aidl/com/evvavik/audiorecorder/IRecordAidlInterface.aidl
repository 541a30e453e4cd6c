package com.evvavik.audiorecorder;

// RecordingService's binder, called by RecordActivity.
interface IRecordAidlInterface {
    void init(String fileName, String rName);
    void stateChange(int state);
    void play();
    void pause();
    void stop();
    int getServiceState();
}
