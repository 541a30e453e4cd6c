package com.evvavik.audiorecorder;

// RecordingService's binder, called by RecordActivity.
interface IRecordAidlInterface {
    void init_function(String fileName, String rName);
    void stateChange_function(int state);
    void play_function();
    void pause_function();
    void stop_function();
    int getServiceState_function();
}
