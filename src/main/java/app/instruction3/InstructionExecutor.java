package app.instruction3;

import android.content.Context;

import androidx.annotation.NonNull;

import instruction.InstructionCallback;
import instruction.InstructionRequest;

/**
 * 指令执行接口
 */
public interface InstructionExecutor<T> {


    /**
     * execute 指令执行接口
     *
     * @param context     上下文
     * @param instruction 指令请求体
     * @param request       请求回调
     */
    void execute2(@NonNull Context context, @NonNull InstructionRequest instruction,
            InstructionCallback<T> request);


}
