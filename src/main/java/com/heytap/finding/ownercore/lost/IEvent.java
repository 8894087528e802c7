/*
 * Marks events for the state machine, each identified by name().
 */
package com.heytap.finding.ownercore.lost;

interface IEvent {
    String name();
}
