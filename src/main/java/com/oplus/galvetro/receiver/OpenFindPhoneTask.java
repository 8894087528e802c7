/*
 * Runnable holding a sign-in token that, when run, calls openFindPhone on the callback's receiver
 * with the callback's saved context and intent.
 */
package com.oplus.galvetro.receiver;

public class OpenFindPhoneTask implements Runnable {
    public final AccountLoginCallback owner;
    public final String token;

    public OpenFindPhoneTask(AccountLoginCallback owner, String token) {
        this.owner = owner;
        this.token = token;
    }

    @Override
    public void run() {
        owner.receiver.openFindPhone(owner.context, owner.intent, token);
    }
}
