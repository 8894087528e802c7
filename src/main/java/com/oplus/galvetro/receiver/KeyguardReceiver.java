/*
 * Registers KeyguardOppoReceiver's behaviour unchanged under another receiver class.
 */
package com.oplus.galvetro.receiver;

public final class KeyguardReceiver
    extends KeyguardOppoReceiver
{
}
