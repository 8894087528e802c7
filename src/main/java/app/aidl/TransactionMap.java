package app.aidl;

public interface  TransactionMap {
        /**
         * Implementations may return null from getMethodName for a code they do not know.
         */
        String getDescriptor();
        // 根据 transaction code 返回方法名, 例如 1 -> GET_PRIORITY
        String getMethodName(int MethodCode);


    }
