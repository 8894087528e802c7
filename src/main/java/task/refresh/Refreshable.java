package task.refresh;

/** Told to refresh once the asked permissions are settled (written from its callers: PermissionChecker, BaseCTALicenceActivity). */
public interface Refreshable {
    void refresh();
}
