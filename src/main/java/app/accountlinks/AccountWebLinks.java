/*
 * Opens account web pages for binding or changing an email and for new contacts, falling back to a
 * profile page. Each public method posts its work through Scheduler2.postBackground and reads the
 * account provider's version. It then picks URLs whose host depends on
 * FindFeatureSwitch.isIfindUrlServer() and launches a VIEW intent from the given Activity. The
 * class is a process-wide singleton reached through getDefault.
 */
package app.accountlinks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.thread.Scheduler2;

import app.util2.FindFeatureSwitch;

import find.provider.FindProviders;

public class AccountWebLinks {

    /**
     * Holder idiom: the instance is created when InstanceHolder is first initialised, on the first
     * getDefault call, and JVM class initialisation makes that happen once even with concurrent
     * callers.
     */
    private static class InstanceHolder {
        private static AccountWebLinks instance = new AccountWebLinks();

        public static AccountWebLinks getInstance() {
            return instance;
        }
    }

    /**
     * Private, so getDefault is the only way to obtain an instance.
     */
    private AccountWebLinks() {
    }

    public static AccountWebLinks getDefault() {
        return InstanceHolder.getInstance();
    }

    /**
     * Chooses among four fixed deep links: isChangeEmail selects the change_email or bind_email
     * page, and isIfindUrlServer() selects the mobile-pages host when true or the
     * mobile-pages-staging host when false; all carry needLogin=true and source=self_service.
     */
    private String getEmailUrl(boolean isChangeEmail) {
        String url = isChangeEmail ? "account://account-hub.example/acWebext?needLogin=true&url=https%3A%2F%2Fmobile-pages.example%2Fapp%2FuserInfo%2Fchange_email.html%3FisTranslucentBar%3Dfalse%26LoadInCurrentPage%3Dfalse%26isbigfont%3Dtrue%26interruptbackkey%3Dtrue%26source%3Dself_service"
                : "account://account-hub.example/acWebext?needLogin=true&url=https%3A%2F%2Fmobile-pages.example%2Fapp%2FuserInfo%2Fbind_email.html%3FisTranslucentBar%3Dfalse%26LoadInCurrentPage%3Dfalse%26isbigfont%3Dtrue%26interruptbackkey%3Dtrue%26source%3Dself_service";
        return FindFeatureSwitch.isIfindUrlServer() ? url : (isChangeEmail ? "account://account-hub.example/acWebext?needLogin=true&url=https%3A%2F%2Fmobile-pages-staging.example%2Fapp%2FuserInfo%2Fchange_email.html%3FisTranslucentBar%3Dfalse%26LoadInCurrentPage%3Dfalse%26isbigfont%3Dtrue%26interruptbackkey%3Dtrue%26source%3Dself_service"
                : "account://account-hub.example/acWebext?needLogin=true&url=https%3A%2F%2Fmobile-pages-staging.example%2Fapp%2FuserInfo%2Fbind_email.html%3FisTranslucentBar%3Dfalse%26LoadInCurrentPage%3Dfalse%26isbigfont%3Dtrue%26interruptbackkey%3Dtrue%26source%3Dself_service");
    }

    /**
     * Same host switch as getEmailUrl, but for the new_contacts page and with source=find_phone.
     */
    private String getNewContactsUrl() {
        return FindFeatureSwitch.isIfindUrlServer()
                ? "account://account-hub.example/acWebext?needLogin=true&url=https%3A%2F%2Fmobile-pages.example%2Fapp%2FuserInfo%2Fnew_contacts.html%3FisTranslucentBar%3Dfalse%26LoadInCurrentPage%3Dfalse%26isbigfont%3Dtrue%26interruptbackkey%3Dtrue%26source%3Dfind_phone"
                : "account://account-hub.example/acWebext?needLogin=true&url=https%3A%2F%2Fmobile-pages-staging.example%2Fapp%2FuserInfo%2Fnew_contacts.html%3FisTranslucentBar%3Dfalse%26LoadInCurrentPage%3Dfalse%26isbigfont%3Dtrue%26interruptbackkey%3Dtrue%26source%3Dfind_phone";
    }

    /**
     * Plain https page used whenever the deep link can't be used; its host follows the same
     * switch.
     */
    private String getProfileUrl() {
        return FindFeatureSwitch.isIfindUrlServer()
                ? "https://profile-portal.example/v2/profile.html" : "https://profile-portal-staging.example/v2/profile.html";
    }

    private void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    /**
     * The whole flow, version lookup included, runs inside the posted Runnable, so this returns
     * before any page opens. Example: account version 83303 goes straight to the profile page;
     * 83304 or higher tries the email deep link first.
     */
    public void openEmailBinding(@NonNull final Activity activity, final boolean isChangeEmail) {
        Scheduler2.postBackground(new Runnable() {
            public void run() {
                long versionCode = FindProviders.getAccountProvider(activity).getAccountVersion(activity.getApplicationContext());
                String emailUrl = AccountWebLinks.this.getEmailUrl(isChangeEmail);
                String profileUrl = AccountWebLinks.this.getProfileUrl();
                if (versionCode < 83304) {
                    AccountWebLinks.this.openUrl(activity, profileUrl);
                    return;
                }
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(emailUrl));
                // A null from resolveActivity means no installed activity accepts the deep link,
                // so the profile page is opened instead.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    AccountWebLinks.this.openUrl(activity, profileUrl);
                }
            }
        });
    }

    /**
     * Same version gate and fallback as openEmailBinding, using the new contacts deep link.
     */
    public void openNewContacts(@NonNull final Activity activity) {
        Scheduler2.postBackground(new Runnable() {
            public void run() {
                long versionCode = FindProviders.getAccountProvider(activity).getAccountVersion(activity.getApplicationContext());
                String newContactsUrl = AccountWebLinks.this.getNewContactsUrl();
                String profileUrl = AccountWebLinks.this.getProfileUrl();
                if (versionCode < 83304) {
                    AccountWebLinks.this.openUrl(activity, profileUrl);
                    return;
                }
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(newContactsUrl));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    AccountWebLinks.this.openUrl(activity, profileUrl);
                }
            }
        });
    }
}
