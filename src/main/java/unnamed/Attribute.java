/*
 * Carries one named setting for a widget. Each constructor fills the name and one value slot,
 * leaving the others at Java defaults, and Widget.applyAttribute reads the slot matching the key.
 */
package unnamed;

/**
 * Named attribute value.
 * Holds a boolean, int or string value.
 */
public final class Attribute {
	String name;
	String secondary;
	boolean boolValue;
	int intValue;
	String stringValue;

	Attribute(String name, boolean boolValue) {
		this.name = name;
		this.boolValue = boolValue;
	}

	Attribute(String name, int intValue) {
		this.name = name;
		this.intValue = intValue;
	}

	Attribute(String name) {
		this.name = name;
	}

	public Attribute(String name, String stringValue) {
		this.name = name;
		this.stringValue = stringValue;
	}
}
