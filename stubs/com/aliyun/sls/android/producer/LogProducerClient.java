// Stand-in for the Aliyun SLS producer (not served here): an analytics upload service that is not
// reached from here. addLog records the log in the app's log (tag "SlsProducer": project,
// logstore, topic, tags and contents) and reports it done to the callback; destroyLogProducer has
// no sender threads to stop.
package com.aliyun.sls.android.producer;

public class LogProducerClient {

    private final LogProducerConfig config;
    private final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("no config");
        }
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log, int flush) {
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        String line = config.project + "/" + config.logstore + " topic=" + config.topic + " tags=" + config.tags
                + " " + log.getContent();
        android.util.Log.i("SlsProducer", line);
        if (callback != null) {
            int size = line.length();
            callback.onCall(0, "", "", size, size);
        }
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    public void destroyLogProducer() {
    }
}
