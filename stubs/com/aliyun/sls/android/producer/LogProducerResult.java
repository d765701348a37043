// Stand-in for the Aliyun Log Service (SLS) Android producer SDK's LogProducerResult: what
// LogProducerClient.addLog answers. Only the members the app uses.
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    LogProducerResultOk,
    LogProducerInvalid,
    LogProducerWriteError;

    public boolean isLogProducerResultOk() {
        return this == LogProducerResultOk;
    }
}
