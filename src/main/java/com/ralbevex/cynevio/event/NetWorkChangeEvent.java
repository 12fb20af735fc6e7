/*
 * Carries one public flag, isNoNet, which the constructor sets and readers access directly.
 */
package com.ralbevex.cynevio.event;

public class NetWorkChangeEvent {
    public boolean isNoNet;
    public NetWorkChangeEvent(boolean isNoNet) {
        this.isNoNet = isNoNet;
    }
}
