/*
 * Carries one int type, set in the constructor and publicly writable afterward.
 */
package com.company.molishansong.event;

public class OrderStateChangeEvent {
    public int type;

    public OrderStateChangeEvent(int type) {
        this.type = type;
    }
}
