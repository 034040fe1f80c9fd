package unnamed;

// A mutable piece of text (a widget's label); TextLoader fills it in place.
public final class Text {
	char[] chars;
	int length;

	public Text(String value) {
		this.chars = new char[0];
		set(value);
	}

	// an empty text with room for `capacity` characters; texts are held as chars whatever the encoding
	public Text(int capacity, int encoding) {
		this.chars = new char[capacity];
	}

	// replaces the characters with those of `value`
	final void set(String value) {
		int count = value == null ? 0 : value.length();
		if (count > this.chars.length) {
			this.chars = new char[count];
		}
		if (count > 0) {
			value.getChars(0, count, this.chars, 0);
		}
		this.length = count;
	}

	public final Text append(Text other) {
		if (other != null && other.length > 0) {
			if (this.length + other.length > this.chars.length) {
				char[] grown = new char[this.length + other.length];
				System.arraycopy(this.chars, 0, grown, 0, this.length);
				this.chars = grown;
			}
			System.arraycopy(other.chars, 0, this.chars, this.length, other.length);
			this.length += other.length;
		}
		return this;
	}

	public final String toString() {
		return new String(this.chars, 0, this.length);
	}
}
