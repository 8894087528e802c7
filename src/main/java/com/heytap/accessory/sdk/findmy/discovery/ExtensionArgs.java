/*
 * Pairs a type string with raw argument bytes. FindmyDiscover currently passes null for this in
 * its discovery params.
 */
package com.heytap.accessory.sdk.findmy.discovery;

public class ExtensionArgs {
    public String type;
    public byte[] args;

    public ExtensionArgs(String type, byte[] args) {
        this.type = type;
        this.args = args;
    }

    public byte[] getArgs() {
        return args;
    }

    public String getType() {
        return type;
    }

    public void setArgs(byte[] args) {
        this.args = args;
    }

    public void setType(String type) {
        this.type = type;
    }
}
