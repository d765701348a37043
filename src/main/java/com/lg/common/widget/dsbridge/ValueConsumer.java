/*
 * Single-method callback that receives one value of type T.
 */
package com.lg.common.widget.dsbridge;

public interface ValueConsumer<T> {

    void accept(T value);
}
