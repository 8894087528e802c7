/*
 * Source of the values PhoneJoin copies when it records a join.
 */
package com.heytap.finding.data;

public interface IJoinResult {
    String getRotationKey(boolean isFast);

    String getJoinTime();

    String getK0();

    String getP_0();

    int getKeyAgreementStrategy();
}
