/*
 * A callback receiving a joiner paired with a byte array.
 */
package com.heytap.finding.ownercore.join;

import java.util.function.BiConsumer;

public interface IJoinObserver extends BiConsumer<IJoiner, byte[]> {

}
