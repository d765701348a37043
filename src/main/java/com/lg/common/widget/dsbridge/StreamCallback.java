/*
 * Callback for streamed data: progress updates, next values, then completion.
 */
package com.lg.common.widget.dsbridge;

public interface StreamCallback<T> {

    void onProgress(T data);

    void onNext(T data);

    void complete();
}
