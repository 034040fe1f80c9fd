/*
 * Mutable holder for one Object reference; the no-argument constructor leaves it null.
 */
package unnamed;

public final class Holder {

  public Object value;

  public Holder(Object value) { this.value = value; }

  public Holder() { }

}
