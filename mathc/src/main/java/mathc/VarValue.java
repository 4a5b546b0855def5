/*
 * Non-constant value held at a local offset. emitMyCode passes the current offset to its type's
 * emitPushL, so a setOffset made before emission changes the slot read.
 */
package mathc;

class VarValue implements Value {
  VarValue(TypeDescriptor ty, int off) {
    type = ty;
    offset = off;
  }

  public TypeDescriptor getType() {
    return type;
  }

  final int getOffset() {
    return offset;
  }

  void setOffset(int off) {
    offset = off;
  }

  public void emitMyCode(CodeGenerator cg) throws CodeGenerator.Exception {
    type.emitPushL(cg, offset);
  }

  public boolean isConst() {
    return false;
  }

  protected TypeDescriptor type;
  protected int offset;
}
