/*
 * Supplies the raw bytes of a resource chosen by numeric index.
 */
package unnamed;

public interface ByteLoader {
   byte[] loadBytes(int index);
}
