/*
 * State of the lost-mode state machine: named by desc(), and maps an event to its next state.
 */
package com.heytap.finding.ownercore.lost;

/**
 * 状态机状态相关
 */
interface IState {

    String desc();

    /**
     * @return     返回当前状态
     */
    IState handle(IEvent event);
}
