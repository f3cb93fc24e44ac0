/*
 * Stand-in for the Alibaba NUI speech SDK's Constants (com.alibaba.idst.nui, not served here): the
 * modes, events and states the app names.
 */
package com.alibaba.idst.nui;

public class Constants {

    public enum ModeType {
        MODE_DIALOG, MODE_TTS
    }

    public enum LogLevel {
        LOG_LEVEL_VERBOSE
    }

    public enum VadMode {
        TYPE_P2T
    }

    public enum AudioState {
        STATE_OPEN, STATE_CLOSE, STATE_PAUSE
    }

    public enum NuiEvent {
        EVENT_ASR_RESULT, EVENT_ASR_PARTIAL_RESULT, EVENT_ASR_ERROR, EVENT_SENTENCE_END
    }

    public enum NuiVprEvent {
    }
}
