/*
 * Single shared descriptor printed as "type"; it overrides no operator hook, so all operators are
 * rejected.
 */
package mathc;

class TypeTypeDescriptor extends TypeDescriptor {
  private static TypeTypeDescriptor instance_ = new TypeTypeDescriptor();

  public static final TypeDescriptor getInstance() {
    return instance_;
  }

  public String toString() {
    return "type";
  }

}
