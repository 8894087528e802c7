/*
 * Builds a lookup from binder transaction codes to method names for one AIDL interface by reading
 * its generated Stub class through reflection. The constructor stores the descriptor and fills the
 * map at once, so getMethodName only reads it afterwards. If the Stub class cannot be loaded, the
 * map stays empty and every lookup returns null.
 */
package app.aidl;

import java.lang.reflect.Field;
import java.util.HashMap;

public class AidlTransactionMap implements TransactionMap {
    public String descriptor;
    // 记录 code -> method 名称；例如 1 -> "GET_PRIORITY"
    public HashMap<Integer, String> methodNames;

    // 通过 AIDL 接口描述构造 AidlTransactionMap
    public AidlTransactionMap (String dsp) {
        methodNames = new HashMap<>();

        descriptor = dsp;
        loadTransactionCodes();
    }

    @Override
    public String getDescriptor() {
        return descriptor;
    }

    @Override
    public String getMethodName(int MethodCode) {
        if (methodNames.containsKey(MethodCode)) {
            return methodNames.get(MethodCode);
        }
        return null;
    }

    // 使用反射提取常量值
    public final void loadTransactionCodes() {
        try {
            // 获取 Stub 类，这里的 Key 是固定的 "$Stub"
            Class<?> stubClass = Class.forName(descriptor + "$Stub");
            // 获取所有定义的字段
            Field[] fields = stubClass.getDeclaredFields();
            for (Field field : fields) {
                // 查找以 TRANSACTION_ 开头的字段
                if (field.getName().startsWith("TRANSACTION_")) {
                    // 设为可访问（虽然静态变量通常已经 public）
                    field.setAccessible(true);
                    // 获取数值代号
                    int code = field.getInt(stubClass);
                    // 获取字段名
                    String fieldName = field.getName().replaceFirst("TRANSACTION_", "");
                    // For example, TRANSACTION_getPriority = 1 stores 1 -> "getPriority"; if two
                    // fields share a code, the later one overwrites the earlier name.
                    methodNames.put(code, fieldName);
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
