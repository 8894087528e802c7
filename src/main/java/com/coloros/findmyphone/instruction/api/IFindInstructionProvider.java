/*
 * An ARouter IProvider contract for the instruction service: it prepares and releases with a
 * Context, sends an instruction, runs a generic request, and registers a callback for a target
 * name.
 */
package com.coloros.findmyphone.instruction.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.coloros.galvetro.instruction.api.entity.SendInstructionRequest;

import instruction.InstructionRequest;
import instruction.TargetNameHolder;
import instruction.SendInstructResult;

import app.result.Result2;

public interface IFindInstructionProvider extends IProvider {
    void prepare(Context context);

    void release(Context context);

    Result2<SendInstructResult> sendInstruction(SendInstructionRequest request);

    <T> Result2<T> executeRequest(@NonNull Context context, InstructionRequest request);

    void registerCallback(Context context, TargetNameHolder targetName);
}
