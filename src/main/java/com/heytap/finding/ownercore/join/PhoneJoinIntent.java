/*
 * Phone join intent that adds the repository for results, the backend preset key and the account
 * token.
 */
package com.heytap.finding.ownercore.join;

import com.heytap.finding.cryptography.ECPubKey;

public class PhoneJoinIntent extends JoinIntent {
    public IJoinRepository joinRepository;
    public ECPubKey backendPresetKey;
    public String token;
}
