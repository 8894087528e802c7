/*
 * Exposes process tracking as an IProcessProvider registered with ARouter under a fixed path,
 * forwarding each call to ProcessManager. Showing a dialog or starting a service registers it.
 * Dismissing or stopping unregisters it, which may schedule the idle check. init only logs.
 */
package process;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.coloros.findmyphone.api.interfaces.IProcessProvider;

import find.log.LogUtil2;

@Route(path = "/find_process_manage/api")
public class ProcessProviderImpl implements IProcessProvider {

    @Override
    public void init(Context context) {
        LogUtil2.logInfo("ProcessProvider", "init");
    }

    @Override
    public void startProcessService(Service service) {
        ProcessManager.addRunningService(service);
    }

    @Override
    public void stopProcessService(Service service) {
        ProcessManager.deleteRunningService(service);
    }

    @Override
    public void dismissDialog(Context context, Dialog dialog) {
        // The context passed here, not the dialog's own, is the one used to schedule the idle
        // check.
        ProcessManager.deleteShowingDialog(context, dialog);
    }

    @Override
    public void showDialog(Dialog dialog) {
        ProcessManager.addShowingDialog(dialog);
    }
}
