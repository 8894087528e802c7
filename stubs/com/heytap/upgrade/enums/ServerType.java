// Stand-in for the self-upgrade SDK's server choice (com.heytap.upgrade.enums.ServerType).
package com.heytap.upgrade.enums;

public enum ServerType {
    SERVER_NORMAL, SERVER_TEST
}
