/*
 * Empty type with no fields, used as the decoder's output type.
 */
package com.heytap.finding.connectivity.codec;

public class FindingControlBuf {
}
