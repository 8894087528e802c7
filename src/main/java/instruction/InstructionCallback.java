/*
 * Reports an instruction outcome: each method receives the instruction type and a non-null result
 * typed by T.
 */
package instruction;

import androidx.annotation.NonNull;

import app.result.Result2;

import com.coloros.galvetro.instruction.api.entity.InstructionType;

public interface InstructionCallback<T> {

    void onSuccess(@NonNull InstructionType instructionType, @NonNull Result2<T> result);

    void onFailure(@NonNull InstructionType instructionType, @NonNull Result2<T> result);
}
