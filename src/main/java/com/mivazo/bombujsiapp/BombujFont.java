/*
 * Declares a font class whose only method, setFont, does nothing.
 */
package com.mivazo.bombujsiapp;

public class BombujFont {
    void setFont() {}
}
