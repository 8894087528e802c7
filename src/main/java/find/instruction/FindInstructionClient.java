/*
 * Wraps an instruction provider that a router looks up by the path "/find_instruction/api", and
 * forwards each call to it. Every method resolves the provider again on each call and keeps no
 * state of its own, so the same Context decides which provider answers. The execute method's
 * result type T is chosen by the caller and is not checked here.
 */
package find.instruction;

import android.content.Context;

import app.result.Result2;
import com.coloros.findmyphone.instruction.api.IFindInstructionProvider;
import com.coloros.galvetro.instruction.api.entity.SendInstructionRequest;
import com.coloros.findmyphone.router.FindRouter;

import instruction.InstructionRequest;
import instruction.SendInstructResult;
import instruction.TargetNameHolder;

/**
 * 查找手机-指令
 */
public class FindInstructionClient {

    /**
     * 执行请求
     *
     * @param context   Android上下文
     * @param request 请求数据
     * @param <T>     结果类型
     * @return 处理结果
     */
    public static <T> Result2<T> execute(Context context, InstructionRequest request) {
        return getProvider(context).executeRequest(context, request);
    }

    /**
     * 获取查找手机-指令模块服务支持
     *
     * @return 查找手机-指令模块服务支持
     */
    public static IFindInstructionProvider getProvider(Context context) {
        return FindRouter.getProvider("/find_instruction/api", IFindInstructionProvider.class, context);
    }

    /**
     * Passes the Context to the provider's release, unlike send, which hands the provider only the
     * request.
     */
    public static void release(Context context) {
        getProvider(context).release(context);
    }

    public static Result2<SendInstructResult> send(Context context, SendInstructionRequest request) {
        return getProvider(context).sendInstruction(request);
    }

    /**
     * The holder goes to the provider together with the Context, so the callback is registered
     * with whatever provider the router returns for that Context.
     */
    public static void register(Context context, TargetNameHolder targetNameHolder) {
        getProvider(context).registerCallback(context, targetNameHolder);
    }

}
