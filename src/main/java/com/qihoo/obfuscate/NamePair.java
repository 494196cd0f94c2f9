/*
 * Holds a mutable pair of strings, a name and a value, which are public and set together.
 */
package com.qihoo.obfuscate;

public final class NamePair {
	public String name;
	public String value;

	public NamePair(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
