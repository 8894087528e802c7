package systemswitch;

/**
 * The result of a system switch operation that went through (failures come as the Result2 error).
 */
public class SwitchOperateResult {
}
