/*
 * Base type descriptor for the compiler, which also stands for void: toString gives "void",
 * mangledName "v" and javaSignature "V". Each operator has a pair of hooks. The checking hook is
 * called during type checking and returns the result type. The emitting hook is called during code
 * generation and emits that operator's instructions. Every hook here rejects its operator:
 * checking hooks throw TypeChecker.Exception with TYPE_MISMATCH, and emitting hooks throw
 * IllegalArgumentException, so a type supports an operator only where a subclass overrides the
 * pair. Nodes such as Unary call the checking hook on the operand's type in typeCheck, and the
 * matching emit hook after emitting the operand's code.
 */
package mathc;

import java.util.Vector;

public class TypeDescriptor implements TypeErrorConstants {
  /**
   * Checking hook for a + b. The message lists this type first and x second, so void + void
   * reports "operator + (void,void)". An override returns the result type instead of throwing.
   */
  TypeDescriptor binaryAdd(TypeChecker tc,
			   TypeDescriptor x) throws TypeChecker.Exception {
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    "operator + (" + this.toString() + 
				    "," + x.toString() + ")");
  }

  /**
   * Code-generation counterpart of binaryAdd. The default throws an unchecked
   * IllegalArgumentException with the same operator text, not a CodeGenerator.Exception, so
   * callers that catch only the checked exception will not stop it.
   */
  void emitBinaryAdd(CodeGenerator cg,
		     TypeDescriptor x) throws IllegalArgumentException, CodeGenerator.Exception {
    throw new IllegalArgumentException("operator + (" + this.toString() + 
				       "," + x.toString() + ")");
  }

  TypeDescriptor binarySub(TypeChecker tc,
			   TypeDescriptor x) throws TypeChecker.Exception {
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    "operator - (" + this.toString() + 
				    "," + x.toString() + ")");
  }

  void emitBinarySub(CodeGenerator cg,
		     TypeDescriptor x) throws IllegalArgumentException, CodeGenerator.Exception {
    throw new IllegalArgumentException("operator - (" + this.toString() + 
				       "," + x.toString() + ")");
  }

  TypeDescriptor binaryMul(TypeChecker tc,
			   TypeDescriptor x) throws TypeChecker.Exception {
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    "operator * (" + this.toString() + 
				    "," + x.toString() + ")");
  }

  void emitBinaryMul(CodeGenerator cg,
		     TypeDescriptor x) throws IllegalArgumentException, CodeGenerator.Exception {
    throw new IllegalArgumentException("operator * (" + this.toString() + 
				       "," + x.toString() + ")");
  }

  TypeDescriptor binaryDiv(TypeChecker tc,
			   TypeDescriptor x) throws TypeChecker.Exception {
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    "operator / (" + this.toString() + 
				    "," + x.toString() + ")");
  }

  void emitBinaryDiv(CodeGenerator cg,
		    TypeDescriptor x) throws IllegalArgumentException, CodeGenerator.Exception {
    throw new IllegalArgumentException("operator / (" + this.toString() + 
				       "," + x.toString() + ")");
  }

  /**
   * The message names the operator by its source word, mod, as the and, or, xor and not hooks
   * below do.
   */
  TypeDescriptor binaryMod(TypeChecker tc,
			   TypeDescriptor x) throws TypeChecker.Exception {
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    "operator mod (" + this.toString() + 
				    "," + x.toString() + ")");
  }

  void emitBinaryMod(CodeGenerator cg,
		    TypeDescriptor x) throws IllegalArgumentException, CodeGenerator.Exception {
    throw new IllegalArgumentException("operator mod (" + this.toString() + 
				       "," + x.toString() + ")");
  }

  /**
   * Exponentiation appears as ** in the message, e.g. "operator ** (void,void)".
   */
  TypeDescriptor binaryPow(TypeChecker tc,
			   TypeDescriptor x) throws TypeChecker.Exception {
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    "operator ** (" + this.toString() + 
				    "," + x.toString() + ")");
  }

  void emitBinaryPow(CodeGenerator cg,
		     TypeDescriptor x) throws IllegalArgumentException, CodeGenerator.Exception {
    throw new IllegalArgumentException("operator ** (" + this.toString() + 
				       "," + x.toString() + ")");
  }

  /**
   * Unary hooks take only the checker, and their messages list just this type, e.g. "operator +
   * (void)" for unary plus on void.
   */
  TypeDescriptor unaryAdd(TypeChecker tc) throws TypeChecker.Exception {
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    "operator + (" + this.toString() + ")");
  }

  void emitUnaryAdd(CodeGenerator cg) throws IllegalArgumentException, CodeGenerator.Exception {
    throw new IllegalArgumentException("operator + (" + this.toString() + ")");
  }

  TypeDescriptor unarySub(TypeChecker tc) throws TypeChecker.Exception {
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    "operator - (" + this.toString() + ")");
  }

  void emitUnarySub(CodeGenerator cg) throws IllegalArgumentException, CodeGenerator.Exception {
    throw new IllegalArgumentException("operator - (" + this.toString() + ")");
  }


  /**
   * Comparison hooks also return whatever result type an override chooses. Equality is written =
   * and inequality <> in their messages.
   */
  TypeDescriptor binaryEquals(TypeChecker tc,
			      TypeDescriptor x) throws TypeChecker.Exception {
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    "operator = (" + this.toString() + 
				    "," + x.toString() + ")");
  }

  void emitBinaryEquals(CodeGenerator cg,
			TypeDescriptor x) throws IllegalArgumentException, CodeGenerator.Exception {
    throw new IllegalArgumentException("operator = (" + this.toString() + 
				       "," + x.toString() + ")");
  }

  TypeDescriptor binaryEqualsNot(TypeChecker tc,
			      TypeDescriptor x) throws TypeChecker.Exception {
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    "operator <> (" + this.toString() + 
				    "," + x.toString() + ")");
  }

  void emitBinaryEqualsNot(CodeGenerator cg,
			TypeDescriptor x) throws IllegalArgumentException, CodeGenerator.Exception {
    throw new IllegalArgumentException("operator <> (" + this.toString() + 
				       "," + x.toString() + ")");
  }

  TypeDescriptor binaryGreater(TypeChecker tc,
			   TypeDescriptor x) throws TypeChecker.Exception {
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    "operator > (" + this.toString() + 
				    "," + x.toString() + ")");
  }

  void emitBinaryGreater(CodeGenerator cg,
			 TypeDescriptor x) throws IllegalArgumentException, CodeGenerator.Exception {
    throw new IllegalArgumentException("operator > (" + this.toString() + 
				       "," + x.toString() + ")");
  }

  TypeDescriptor binaryLess(TypeChecker tc,
			   TypeDescriptor x) throws TypeChecker.Exception {
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    "operator < (" + this.toString() + 
				    "," + x.toString() + ")");
  }

  void emitBinaryLess(CodeGenerator cg,
		      TypeDescriptor x) throws IllegalArgumentException, CodeGenerator.Exception {
    throw new IllegalArgumentException("operator < (" + this.toString() + 
				       "," + x.toString() + ")");
  }

  TypeDescriptor binaryGreaterOrEqual(TypeChecker tc,
			   TypeDescriptor x) throws TypeChecker.Exception {
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    "operator >= (" + this.toString() + 
				    "," + x.toString() + ")");
  }

  void emitBinaryGreaterOrEqual(CodeGenerator cg,
			 TypeDescriptor x) throws IllegalArgumentException, CodeGenerator.Exception {
    throw new IllegalArgumentException("operator >= (" + this.toString() + 
				       "," + x.toString() + ")");
  }

  TypeDescriptor binaryLessOrEqual(TypeChecker tc,
			   TypeDescriptor x) throws TypeChecker.Exception {
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    "operator <= (" + this.toString() + 
				    "," + x.toString() + ")");
  }

  void emitBinaryLessOrEqual(CodeGenerator cg,
		      TypeDescriptor x) throws IllegalArgumentException, CodeGenerator.Exception {
    throw new IllegalArgumentException("operator <= (" + this.toString() + 
				       "," + x.toString() + ")");
  }

  TypeDescriptor binaryAnd(TypeChecker tc,
			   TypeDescriptor x) throws TypeChecker.Exception {
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    "operator and (" + this.toString() + 
				    "," + x.toString() + ")");
  }

  void emitBinaryAnd(CodeGenerator cg,
		     TypeDescriptor x) throws IllegalArgumentException, CodeGenerator.Exception {
    throw new IllegalArgumentException("operator and (" + this.toString() + 
				       "," + x.toString() + ")");
  }

  TypeDescriptor binaryOr(TypeChecker tc,
			   TypeDescriptor x) throws TypeChecker.Exception {
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    "operator or (" + this.toString() + 
				    "," + x.toString() + ")");
  }

  void emitBinaryOr(CodeGenerator cg,
		     TypeDescriptor x) throws IllegalArgumentException, CodeGenerator.Exception {
    throw new IllegalArgumentException("operator or (" + this.toString() + 
				       "," + x.toString() + ")");
  }

  TypeDescriptor binaryXor(TypeChecker tc,
			   TypeDescriptor x) throws TypeChecker.Exception {
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    "operator xor (" + this.toString() + 
				    "," + x.toString() + ")");
  }

  void emitBinaryXor(CodeGenerator cg,
		     TypeDescriptor x) throws IllegalArgumentException, CodeGenerator.Exception {
    throw new IllegalArgumentException("operator xor (" + this.toString() + 
				       "," + x.toString() + ")");
  }

  TypeDescriptor unaryNot(TypeChecker tc) throws TypeChecker.Exception {
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    "operator not (" + this.toString() + ")");
  }

  void emitUnaryNot(CodeGenerator cg) throws IllegalArgumentException, CodeGenerator.Exception {
    throw new IllegalArgumentException("operator not (" + this.toString() + ")");
  }

  TypeDescriptor unarySin(TypeChecker tc) throws TypeChecker.Exception {
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    "operator _sin (" + this.toString() + ")");
  }

  /**
   * Unary.emitCode calls this after emitting the operand's code, passing only the generator.
   */
  void emitUnarySin(CodeGenerator cg) throws IllegalArgumentException, CodeGenerator.Exception {
    throw new IllegalArgumentException("operator _sin (" + this.toString() + ")");
  }

  TypeDescriptor unaryCos(TypeChecker tc) throws TypeChecker.Exception {
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    "operator _cos (" + this.toString() + ")");
  }

  void emitUnaryCos(CodeGenerator cg) throws IllegalArgumentException, CodeGenerator.Exception {
    throw new IllegalArgumentException("operator _cos (" + this.toString() + ")");
  }

  TypeDescriptor unaryTan(TypeChecker tc) throws TypeChecker.Exception {
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    "operator _tan (" + this.toString() + ")");
  }

  void emitUnaryTan(CodeGenerator cg) throws IllegalArgumentException, CodeGenerator.Exception {
    throw new IllegalArgumentException("operator _tan (" + this.toString() + ")");
  }

  TypeDescriptor unaryASin(TypeChecker tc) throws TypeChecker.Exception {
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    "operator _asin (" + this.toString() + ")");
  }

  void emitUnaryASin(CodeGenerator cg) throws IllegalArgumentException, CodeGenerator.Exception {
    throw new IllegalArgumentException("operator _asin (" + this.toString() + ")");
  }

  TypeDescriptor unaryACos(TypeChecker tc) throws TypeChecker.Exception {
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    "operator _acos (" + this.toString() + ")");
  }

  void emitUnaryACos(CodeGenerator cg) throws IllegalArgumentException, CodeGenerator.Exception {
    throw new IllegalArgumentException("operator _acos (" + this.toString() + ")");
  }

  TypeDescriptor unaryATan(TypeChecker tc) throws TypeChecker.Exception {
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    "operator _atan (" + this.toString() + ")");
  }

  void emitUnaryATan(CodeGenerator cg) throws IllegalArgumentException, CodeGenerator.Exception {
    throw new IllegalArgumentException("operator _atan (" + this.toString() + ")");
  }

  /**
   * The only checking default that can succeed: when desttype.equals(this) holds, the cast returns
   * this unchanged. Any other destination throws TYPE_MISMATCH with text such as "cast from void
   * to type".
   */
  TypeDescriptor castTo(TypeChecker tc,
			TypeDescriptor desttype) throws TypeChecker.Exception {
    if (desttype.equals(this))
      return this;
    else
      throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				      "cast from " + this.toString() + 
				      " to " + desttype.toString());
  }

  /**
   * An identity cast emits no instructions and returns quietly. Any other destination throws
   * IllegalArgumentException.
   */
  void emitCastTo(CodeGenerator cg,
		  TypeDescriptor desttype) throws IllegalArgumentException, CodeGenerator.Exception {
    if (!desttype.equals(this))
      throw new IllegalArgumentException("operator(" + this.toString() + ")" +
					 "(" + this.toString() + ")");
  } 

  /**
   * Rejects calling a value of this type with argument types x. The loop appends all but the last
   * argument with trailing commas, and the last one closes the list, so x = {A, B} gives "operator
   * () (void,A,B)".
   */
  TypeDescriptor nnaryCall(TypeChecker tc,
			   TypeDescriptor[] x) throws TypeChecker.Exception {
    String message = "operator () (" + this.toString() + ",";
    for (int i = 0; i < x.length-1; i++) {
      message += x[i].toString() + ",";
    }
    message += x[x.length-1] + ")";
    throw new TypeChecker.Exception(tc, TypeErrorConstants.TYPE_MISMATCH,
				    message);
  }

  /**
   * Builds the same message as nnaryCall and throws it as an IllegalArgumentException. The extra
   * node and children parameters are not consulted by this default.
   */
  void emitNnaryCall(CodeGenerator cg,
		     TypeDescriptor[] x, Node n,
		     Vector children) throws IllegalArgumentException, CodeGenerator.Exception {
    String message = "operator () (" + this.toString() + ",";
    for (int i = 0; i < x.length-1; i++) {
      message += x[i].toString() + ",";
    }
    message += x[x.length-1] + ")";
    throw new IllegalArgumentException(message);
  }

  /**
   * Per-type instruction hooks for push constant, push local, store local and return. Each default
   * throws IllegalArgumentException naming an instruction built around toString, e.g. "pushvoidc"
   * here. VarValue.emitMyCode reaches emitPushL with its local offset.
   */
  void emitPushC(CodeGenerator cg, int val) throws CodeGenerator.Exception {
    throw new IllegalArgumentException("push" + this.toString() + "c");
  }

  void emitPushL(CodeGenerator cg, int offset) throws CodeGenerator.Exception {
    throw new IllegalArgumentException("push" + this.toString() + "l");
  }

  /**
   * Store counterpart of emitPushL, so the base type fails with "stvoidl". Return fails the same
   * way with "voidret".
   */
  void emitStL(CodeGenerator cg, int offset) throws CodeGenerator.Exception {
    throw new IllegalArgumentException("st" + this.toString() + "l");
  }

  void emitRet(CodeGenerator cg) throws CodeGenerator.Exception {
    throw new IllegalArgumentException(this.toString() + "ret");
  }

  /**
   * Takes a TypeDescriptor, not Object, so it overloads Object.equals rather than overriding it.
   * Calls with a TypeDescriptor-typed argument, as in castTo, land here and compare references, so
   * two descriptors match only when they are the same object.
   */
  public boolean equals(TypeDescriptor x) {
    return this == x;
  }

  /**
   * Every error message above is built from this. A subclass that overrides it renames itself in
   * them, e.g. TypeTypeDescriptor returns "type".
   */
  public String toString() {
    return "void";
  }

  String mangledName() { return "v"; };

  /**
   * V is the JVM descriptor character for void.
   */
  String javaSignature() { return "V"; };
}
