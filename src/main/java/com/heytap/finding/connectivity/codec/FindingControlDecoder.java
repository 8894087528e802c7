/*
 * Decoder typed from CharacteristicInBuf to FindingControlBuf through MyDecoder; its decode
 * returns null whatever the input.
 */
package com.heytap.finding.connectivity.codec;

public class FindingControlDecoder implements MyDecoder<CharacteristicInBuf, FindingControlBuf> {
    @Override
    public FindingControlBuf decode(CharacteristicInBuf buf) {
        return null;
    }
}
