package com.company.common.event;

/**
 * Type 3 means the session is no longer valid and the rider must log in again.
 */
public class LoginEvent {
    private final int type;

    public LoginEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
