package com.qihoo.obfuscate;

/** Marks a listener that belongs to a pay centre; it declares no events of its own. */
public interface PayCenterListener {
}
