/*
 * Wraps one int position, read and written through getResIdent and setResIdent. The no-arg
 * constructor leaves it 0.
 */
package com.ralbevex.cynevio.event;

public class FavoEvent {
    private int position;

    public FavoEvent() {
    }

    public FavoEvent(int position) {
        this.position = position;
    }

    public int getResIdent() {
        return position;
    }

    public void setResIdent(int position) {
        this.position = position;
    }
}
