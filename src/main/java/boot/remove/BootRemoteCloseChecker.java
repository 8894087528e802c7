/*
 * Pulls the live command list and runs each non-empty entry through CmdUtil.removeSign, then
 * through FindRpmbApi.decodeAndCheckSignInstruction, then converts it to an RpmbInstructionModel.
 * The first model whose type is REMOVE_DEVICE is handed to DeviceControl.removeDevice, and the
 * method returns true. Entries are skipped when they are empty, fail decoding, yield null data or
 * a null model, or carry another type. No state is kept between calls.
 */
package boot.remove;

import android.content.Context;
import android.text.TextUtils;

import app.instruction.model.ItemSelection;
import app.instruction2.CmdUtil;
import app.instruction4.LiveCommandRequest;
import app.result.Result2;
import com.coloros.galvetro.instruction.api.entity.InstructionType;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.rpmb.api.dto.RpmbInstruction;
import device.DeviceControl;
import find.log.LogUtil2;
import instruction.RpmbInstructionModel;

import java.util.List;

public class BootRemoteCloseChecker {

    private static final String TAG = "BootRegDeviceRemove";

    /**
     * 处理远程关闭命令
     *
     * @return true 表示处理了远程关闭命令，false 表示没有处理
     */
    public static boolean handleRemoteClose(Context context) {
        // 1. 获取实时命令列表
        ItemSelection liveCommands = LiveCommandRequest.requestLiveCommand(context, true, false);
        // A null selection or a null item list means there is nothing to process, so the method
        // returns false without touching the device.
        if (liveCommands == null) {
            LogUtil2.logDebug(TAG, "dealRemoteCloseCommand commands.size is null");
            return false;
        }
        List<String> commands = liveCommands.getItems();
        if (commands == null) {
            return false;
        }

        LogUtil2.logDebug(TAG, "dealRemoteCloseCommand commands.size = " + commands.size());
        for (int i = 0; i < commands.size(); i++) {
            String mmsBody = commands.get(i);
            if (TextUtils.isEmpty(mmsBody)) {
                continue;
            }
            mmsBody = CmdUtil.removeSign(context, mmsBody);
            LogUtil2.logDebug(TAG, "dealRemoteCloseCommand mmsBody = " + mmsBody);
            // The empty check is repeated on removeSign's output, so only non-empty text reaches
            // the decoder.
            if (TextUtils.isEmpty(mmsBody)) {
                continue;
            }
            try {
                // 2. 解析指令
                Result2<RpmbInstruction> rpmbResult = FindRpmbApi.decodeAndCheckSignInstruction(context, mmsBody);
                if (Result2.isFailure(rpmbResult)) {
                    LogUtil2.logError(TAG, "dealRemoteCloseCommand decodeAndCheckSignInstruction failed: " + rpmbResult.getMessage());
                    continue;
                }
                RpmbInstruction instruction = rpmbResult.getData();
                if (instruction == null) {
                    LogUtil2.logError(TAG, "dealRemoteCloseCommand decodeAndCheckSignInstruction returned null");
                    continue;
                }
                RpmbInstructionModel model = RpmbInstructionModel.fromRpmbInstruction(instruction);
                LogUtil2.logDebug(TAG, "dealRemoteCloseCommand decodeAndCheckSignInstruction instruction = " + model);
                if (model == null) {
                    continue;
                }

                // 3. 执行移除操作
                if (model.getInstructionType() != InstructionType.REMOVE_DEVICE) {
                    continue;
                }
                DeviceControl.removeDevice(context, model, true, "", "remote_close");
                // Returning here means at most one removal runs per call, even when later entries
                // hold further remove instructions.
                return true; // 远程关闭命令已处理
            } catch (Exception e) {
                LogUtil2.logError(TAG, "dealRemoteCloseCommand removeExecutor e: " + e);
                // an exception stops processing of the remaining commands
                break;
            }
        }
        return false;
    }
}
