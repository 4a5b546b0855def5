/*
 * Generic syntax-tree node with exactly one child. Both constructors store the operand, and
 * getSubNode and setSubNode accept only index 0, throwing NoSuchElementException otherwise. The
 * field is protected, so subclasses reach the operand directly.
 */
package mathc;

import java.util.NoSuchElementException;

class UnaryNode extends Node {

// ctors

  UnaryNode(ParserContext pc, TypeDescriptor type, Node operand) {
      super(pc, type);
      this.operand = operand;
  }

  UnaryNode(ParserContext pc, Node operand) {
    super(pc);
    this.operand = operand;
  }

// methods

  int getNumSubNodes() {
    return 1;
  }

  Node getSubNode(int n) throws NoSuchElementException {
    switch (n) {
    case 0: return operand;
    default:
      throw new NoSuchElementException();
    }
  }

  void setSubNode(int n, Node newsub) throws NoSuchElementException {
    switch (n) {
    case 0: 
      operand = newsub;
      break;
    default:
      throw new NoSuchElementException();
    }
  }

// members

  protected Node operand;
}
