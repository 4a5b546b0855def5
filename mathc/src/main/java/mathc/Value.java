/*
 * Contract for a typed value that emits code for itself and reports constness.
 */
package mathc;

interface Value {
  public TypeDescriptor getType();
  public void emitMyCode(CodeGenerator cg) throws CodeGenerator.Exception;
  public boolean isConst();
}
