/*
 * Carries the account name, user name and avatar URL as one immutable value, whose string form
 * hides the names.
 */
package app.event2;

/** The signed-in account's texts shown in the Mine tab and the bind-account dialog. */
public class DialogStrings {
    private final String accountName;
    private final String userName;
    private final String avatarUrl;

    public DialogStrings(String accountName, String userName, String avatarUrl) {
        this.accountName = accountName;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public String toString() {
        // Each non-null name prints as *** and the avatar shows only as whether it is set. A log
        // of the object then tells which fields are present without their text, and a null name
        // prints as null.
        return "DialogStrings{accountName=" + (accountName == null ? "null" : "***") + ", userName="
                + (userName == null ? "null" : "***") + ", hasAvatar=" + (avatarUrl != null) + '}';
    }
}
