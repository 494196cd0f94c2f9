/*
 * Holds an immutable pair set once in the constructor: a pay type name and the label of its pay
 * button.
 */
package com.garvotor.outsdk.pay.view;

/** The settings of one pay type of the pay page: its name and the text of its pay button. */
public final class PayTypeConfig {
    public final String type;
    public final String buttonText;

    public PayTypeConfig(String type, String buttonText) {
        this.type = type;
        this.buttonText = buttonText;
    }
}
