/*
 * Event carrying the id of the student to switch to, held in a public field.
 */
package com.obvara.read.eventbus.event;

import com.obvara.read.eventbus.BaseEvent;

public class SwitchStudentEvent extends BaseEvent {
    public String studentId;

    public SwitchStudentEvent(String studentId) {
        this.studentId = studentId;
    }
}
