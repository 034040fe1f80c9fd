package unnamed;

// Something a scene file's attributes are applied to (Widget).
public interface AttributeTarget {
	void applyAttribute(Attribute attribute);
}
