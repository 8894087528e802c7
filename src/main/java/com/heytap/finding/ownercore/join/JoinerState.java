package com.heytap.finding.ownercore.join;

/**
 * The JoinerState enum represents the states of a joiner during the join process.
 * The possible states are:
 * <ul>
 *   <li>JOIN_IDLE: The joiner is in an idle state.</li>
 *   <li>JOIN_INITIATE: The joiner is in the process of initiating a join operation.</li>
 *   <li>JOIN_VALIDATE: The joiner is in the process of validating the join response.</li>
 *   <li>JOIN_SUCCESS: The join process was successful.</li>
 *   <li>JOIN_FAILURE: The join process failed.</li>
 * </ul>
 */
public enum JoinerState {

    /**
     * PhoneJoiner moves IDLE to INITIATE to VALIDATE to SUCCESS. An error at any step goes to
     * FAILURE instead.
     */
    JOIN_IDLE,
    JOIN_INITIATE,
    JOIN_VALIDATE,
    JOIN_SUCCESS,
    JOIN_FAILURE,
}
