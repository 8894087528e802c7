package com.heytap.finding.ownercore.join;

import com.heytap.finding.base.FindingError;

/**
 * The JoinResponse class represents the response from a join request initiated by a joiner.
 */
public class JoinResponse {
    private final IJoiner joiner;
    private final byte[] payload;
    private int errNo;
    private JoinResult result;

    /**
     * Constructs a JoinResponse with the given joiner, payload, and join result.
     *
     * @param joiner    The joiner from which the join response originates.
     * @param payload   The payload of the join response.
     * @param result    The result of the join operation.
     */
    public JoinResponse(IJoiner joiner, byte[] payload, JoinResult result) {
        // Leaves errNo as ENONE. This is the only constructor that sets a result, so getResult is
        // null on every other path.
        this(joiner, payload);
        this.result = result;
    }

    /**
     * Returns the error number associated with this join response.
     *
     * @return The error number.
     */
    public int errno() {
        // Check this before using the payload. Error responses carry an empty payload, and only
        // the payload constructors set ENONE.
        return errNo;
    }

    /**
     * Returns the joiner that initiated this join response.
     *
     * @return The joiner.
     */
    public IJoiner getJoiner() {
        return joiner;
    }

    /**
     * Returns the payload of the join response.
     *
     * @return The payload.
     */
    public byte[] getPayload() {
        return payload;
    }

    /**
     * Returns the result of the join operation.
     *
     * @return The join result.
     */
    public JoinResult getResult() {
        return result;
    }

    /**
     * Constructs a JoinResponse with the given joiner and payload.
     *
     * @param joiner    The joiner from which the join response originates.
     * @param payload   The payload of the join response.
     */
    public JoinResponse(IJoiner joiner, byte[] payload) {
        this.joiner = joiner;
        this.payload = payload;
        errNo = FindingError.ENONE.getNo();
    }

    /**
     * Constructs a JoinResponse with the given joiner and error number.
     *
     * @param joiner    The joiner from which the join response originates.
     * @param errNo     The error number.
     */
    public JoinResponse(IJoiner joiner, int errNo) {
        this.joiner = joiner;
        // Empty rather than null, so an error response never returns a null payload.
        this.payload = new byte[0];
        this.errNo = errNo;
    }
}
