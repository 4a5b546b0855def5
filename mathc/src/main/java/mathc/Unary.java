/*
 * Syntax-tree node for the prefix functions sin, cos, tan, asin, acos and atan applied to one
 * operand. parse recognises a function token, consumes it and parses the operand by calling
 * itself, so functions can stack. Any other token goes to FunCall.parse. typeCheck and emitCode
 * both dispatch on the operator code to the operand type's matching TypeDescriptor hook, so the
 * descriptors decide which types accept each function.
 */
package mathc;

import java.io.IOException;
import java.util.NoSuchElementException;

class Unary extends Node {

// Opcodes

  public static final int SIN = 0;
  public static final int COS = 1;
  public static final int TAN = 2;
  public static final int ASIN = 3;
  public static final int ACOS = 4;
  public static final int ATAN = 5;

// ctors

  static Node parse(ParserContext pc) throws java.io.IOException,
					     Lexer.Exception,
					     ParserContext.Exception {
    // Each case consumes its token before recursing, so the operand's parse starts at the next
    // token. For example, sin cos x becomes Unary(SIN, Unary(COS, operand)), and the innermost
    // operand comes from FunCall.parse.
    switch (pc.getToken()) {

    case Lexer.TT_SIN:
      pc.getNextToken();
      return new Unary(pc, SIN, parse(pc));

    case Lexer.TT_COS:
      pc.getNextToken();
      return new Unary(pc, COS, parse(pc));

    case Lexer.TT_TAN:
      pc.getNextToken();
      return new Unary(pc, TAN, parse(pc));

    case Lexer.TT_ASIN:
      pc.getNextToken();
      return new Unary(pc, ASIN, parse(pc));

    case Lexer.TT_ACOS:
      pc.getNextToken();
      return new Unary(pc, ACOS, parse(pc));

    case Lexer.TT_ATAN:
      pc.getNextToken();
      return new Unary(pc, ATAN, parse(pc));

    default:
      {
	return FunCall.parse(pc);
      }
    }
  }

  /**
   * Used by clone to carry a type that is already known. The form below passes no type, as parse
   * does before checking.
   */
  Unary(ParserContext pc, TypeDescriptor type, 
	       int operator,
	       Node operand) {
    super(pc, type);
    this.operator = operator;
    this.operand = operand;
  }

  Unary(ParserContext pc, int operator,
	       Node operand) {
    super(pc);
    this.operator = operator;
    this.operand = operand;
  }

// methods

  int getNumSubNodes() {
    return 1;
  }

  /**
   * Index 0, the operand, is the only valid index, matching getNumSubNodes; any other index throws
   * NoSuchElementException.
   */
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

  public String toString() {
    // Prints @name followed by the operand, e.g. "@sin x". An operator code outside SIN..ATAN
    // prints as an empty string.
    switch (operator) {
    case SIN:
      return "@sin " + operand.toString();
    case COS:
      return "@cos " + operand.toString();
    case TAN:
      return "@tan " + operand.toString();
    case ASIN:
      return "@asin " + operand.toString();
    case ACOS:
      return "@acos " + operand.toString();
    case ATAN:
      return "@atan " + operand.toString();
    default:
      return "";
    }
  }

  TypeDescriptor typeCheck(TypeChecker tc) throws ParseException {
    super.typeCheck(tc);

    // The operand is checked first and its type's hook yields the result. That result is stored in
    // the inherited type field as well as returned. A code outside the six throws
    // TypeChecker.Exception.
    switch (operator) {
    case SIN:
      return type = operand.typeCheck(tc).unarySin(tc);

    case COS:
      return type = operand.typeCheck(tc).unaryCos(tc);

    case TAN:
      return type = operand.typeCheck(tc).unaryTan(tc);

    case ASIN:
      return type = operand.typeCheck(tc).unaryASin(tc);

    case ACOS:
      return type = operand.typeCheck(tc).unaryACos(tc);

    case ATAN:
      return type = operand.typeCheck(tc).unaryATan(tc);

    default:
      throw new TypeChecker.Exception(tc);
    }
  }

  void emitCode(CodeGenerator cg) throws IllegalArgumentException, CodeGenerator.Exception {
    // The operand's code comes first, so the instruction chosen by its type follows the code that
    // produces its input.
    operand.emitCode(cg);

    switch (operator) {

    case SIN:
      operand.getType().emitUnarySin(cg);
      break;
      
    case COS:
      operand.getType().emitUnaryCos(cg);
      break;

    case TAN:
      operand.getType().emitUnaryTan(cg);
      break;

    case ASIN:
      operand.getType().emitUnaryASin(cg);
      break;

    case ACOS:
      operand.getType().emitUnaryACos(cg);
      break;

    case ATAN:
      operand.getType().emitUnaryATan(cg);
      break;

    default:
      throw new IllegalArgumentException();
    }
  }

  public Object clone() {
    // Deep copy: the operand is cloned too, while the parser context and current type carry over
    // through the four-argument constructor.
    return 
      new Unary(pcontext, getType(), operator, (Node) operand.clone());
  }

// members

  private int operator;
  /**
   * Sole child, replaced through setSubNode. The operator field above holds one of SIN..ATAN.
   */
  private Node operand;
}
