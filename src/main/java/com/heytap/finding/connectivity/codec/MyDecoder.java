package com.heytap.finding.connectivity.codec;

/**
 * Converts one input value into one output value of type O.
 */
public interface MyDecoder<I, O> {

    O decode(I input);
}
