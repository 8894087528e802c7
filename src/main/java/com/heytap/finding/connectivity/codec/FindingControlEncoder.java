/*
 * Empty class with no members that implements no encoder interface.
 */
package com.heytap.finding.connectivity.codec;

public class FindingControlEncoder {
}
