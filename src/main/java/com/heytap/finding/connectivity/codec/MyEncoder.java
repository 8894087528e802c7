package com.heytap.finding.connectivity.codec;

/**
 * Converts one input value into its encoded output form.
 */
public interface MyEncoder<I, O> {
    O encode(I input);
}
