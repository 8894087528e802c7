/*
 * Holds two bitmap flags, sendToDcc and sendToAI, read through getters and printed by toString.
 * The no-argument constructor leaves both false.
 */
package app.bitmap;

/**
 * 文件名: BitMapConfig
 *
 * 存储 APP 中设置的 bitmap 相关参数的类
 */
public class BitMapConfig {

    public boolean sendToDcc;
    public boolean sendToAI;
    public boolean getSendToAI(){
        return sendToAI;
    }
    public boolean getSendToDcc(){
        return sendToDcc;
    }

    @Override
    public String toString() {
        return "BitMapConfig{" +
                "sendToDcc=" + sendToDcc +
                ", sendToAI=" + sendToAI +
                '}';
    }

    public BitMapConfig () {}
    public BitMapConfig (boolean isSnedToDcc, boolean isSendToAI) {
        sendToDcc = isSnedToDcc;
        sendToAI = isSendToAI;
    }
}
