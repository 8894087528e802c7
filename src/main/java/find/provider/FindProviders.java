/*
 * Static shortcuts that look up a provider through FindRouter by route path and interface type,
 * then call one method on it. The lookup is repeated on every call, with nothing cached here. The
 * process helpers all go through getProcessProvider, and the account, CTA and device-info helpers
 * go through their matching getters.
 */
package find.provider;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;

import com.coloros.findmyphone.api.interfaces.IAccountProvider;
import com.coloros.findmyphone.api.interfaces.ICTAProvider;
import com.coloros.findmyphone.api.interfaces.IDeviceInfoProvider;
import com.coloros.findmyphone.api.interfaces.IFindAppLogicProvider;
import com.coloros.findmyphone.api.interfaces.IProcessProvider;
import com.coloros.findmyphone.router.FindRouter;

public class FindProviders {

    /**
     * The provider is looked up with the application context, while the service itself is what
     * gets started.
     */
    public static void bindProcessService(Service service) {
        getProcessProvider(service.getApplicationContext()).startProcessService(service);
    }

    public static void dismissProcessDialog(Context context, Dialog dialog) {
        getProcessProvider(context).dismissDialog(context, dialog);
    }

    public static void unbindProcessService(Service service) {
        getProcessProvider(service.getApplicationContext()).stopProcessService(service);
    }

    /**
     * Unlike dismissProcessDialog, only the dialog is passed on, not the context.
     */
    public static void showProcessDialog(Context context, Dialog dialog) {
        getProcessProvider(context).showDialog(dialog);
    }

    public static IAccountProvider getAccountProvider(Context context) {
        return FindRouter.getProvider("/find_account/account", IAccountProvider.class, context);
    }

    public static ICTAProvider getCtaProvider(Context context) {
        return FindRouter.getProvider("/find_api/cta", ICTAProvider.class, context);
    }

    public static String getDeviceId3(Context context) {
        return getDeviceInfoProvider(context).getDeviceId(context);
    }

    public static IDeviceInfoProvider getDeviceInfoProvider(Context context) {
        return FindRouter.getProvider("/find_api/deviceInfo", IDeviceInfoProvider.class, context);
    }

    public static IFindAppLogicProvider getAppLogicProvider(Context context) {
        return FindRouter.getProvider("/find_api/logic", IFindAppLogicProvider.class, context);
    }

    /**
     * The route path and the interface class together select the provider that the four process
     * helpers above use.
     */
    public static IProcessProvider getProcessProvider(Context context) {
        return FindRouter.getProvider("/find_process_manage/api", IProcessProvider.class, context);
    }

    public static String getAccountId(Context context) {
        return getAccountProvider(context).getAccountId(context);
    }

    public static boolean isCtaAgreed(Context context) {
        return getCtaProvider(context).isCtaAgreed();
    }

    public static void refreshDeviceInfo(Context context) {
        getDeviceInfoProvider(context).initDeviceInfo(context);
    }
}
