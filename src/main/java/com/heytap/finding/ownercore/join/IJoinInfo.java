/*
 * Declares one method returning a textual detail.
 */
package com.heytap.finding.ownercore.join;

interface IJoinInfo {
    String detail();
}
