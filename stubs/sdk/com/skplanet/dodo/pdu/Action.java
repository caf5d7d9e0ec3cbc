/*
 * Stand-in for the old ONE store / T store IAP plugin: the product-property actions.
 */
package com.skplanet.dodo.pdu;

public enum Action {
    subtract_points;

    public String action() {
        return name();
    }
}
