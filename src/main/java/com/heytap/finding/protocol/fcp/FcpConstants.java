/*
 * Shared sizes and info labels for the finding protocol; the public key length of 64 equals the X
 * and Y lengths, 32 plus 32.
 */
package com.heytap.finding.protocol.fcp;

/**
 * Finding protocol constants
 */
public interface FcpConstants {
    int AES_RESULT_SIZE = 64;
    int EC_256_PUB_KEY_LENGTH = 64;
    int EC_256_PUB_X_LENGTH = 32;
    int EC_256_PUB_Y_LENGTH = 32;
    int N_LENGTH = 8;
    int R_LENGTH = 32;
    String K0_INFO = "K0";
    String ROTATION_KEY_INFO = "RotationKey";
    int ROTATION_KEY_SIZE = 32;
}
