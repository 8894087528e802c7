package com.heytap.finding.ownercore.join;

/**
 * Receives JoinResult values through store. It declares no read-back method.
 */
public interface IJoinRepository {
    /**
     * storeJoinResult
     *
     * @param result joinResult
     */
    void store(JoinResult result);

}
