/*
 * Describes the int type through one shared instance. For each operator it both answers the result
 * type during type checking and emits the matching stack instructions during code generation. Each
 * typing method and its emit counterpart branch on the same right-hand type: int with int stays
 * int, int with float widens to float, and any other right-hand type is handed to the
 * TypeDescriptor base. Comparisons yield bool. Mixed int/float code converts the int on the stack,
 * which leaves the operands reversed, so subtraction, division, power and the ordering tests each
 * compensate.
 */
package mathc;

class IntDescriptor extends TypeDescriptor
{
	/**
	 * The single instance returned by getInstance; the int-with-int branches return this, so every
	 * int result type is this same object.
	 */
	private static IntDescriptor instance_ = new IntDescriptor();

	public static final TypeDescriptor getInstance()
	{
			return instance_;
	}

	/**
	 * Result type of int + type2; for example, int + float gives float, and a right-hand type
	 * other than int or float falls through to the base class.
	 */
	TypeDescriptor binaryAdd(TypeChecker tchecker, TypeDescriptor type2) throws TypeChecker.Exception
	{
		if( type2 instanceof IntDescriptor)
			return this;
		else if( type2 instanceof FloatDescriptor)
			return FloatDescriptor.getInstance();
		else
			return super.binaryAdd( tchecker, type2);
	}

	void emitBinaryAdd(CodeGenerator w, TypeDescriptor type2) throws IllegalArgumentException, CodeGenerator.Exception
	{
		if( type2 instanceof IntDescriptor)
			w.iadd();
		else if( type2 instanceof FloatDescriptor)
		{
			// With the int below the float on the stack, the swap brings the int to the top so i2f
			// can convert it. The converted left operand then sits above the original right one,
			// which does not matter for a commutative add.
			w.exch_12(); // int float ----> float int
			w.i2f();  // float int --------> float float
			w.fadd();  //  float float -----> float
		}
		else
			super.emitBinaryAdd( w, type2);
	}

	TypeDescriptor binarySub(TypeChecker tchecker, TypeDescriptor type2) throws TypeChecker.Exception
	{
		if( type2 instanceof IntDescriptor)
			return this;
		else if( type2 instanceof FloatDescriptor)
			return FloatDescriptor.getInstance();
		else
			return super.binarySub( tchecker, type2);
	}

	void emitBinarySub(CodeGenerator w, TypeDescriptor type2) throws IllegalArgumentException, CodeGenerator.Exception
	{
		if( type2 instanceof IntDescriptor)
			w.isub();
		else if( type2 instanceof FloatDescriptor)
		{
			w.exch_12(); // int float ----> float int
			w.i2f();  // float int --------> float float
			w.fsub();  //  float float -----> float
			// The same reversal as in addition makes fsub produce right minus left, and the
			// negation restores left minus right. For example, with 5 - 1.5 the reversed
			// difference is -3.5, and fneg gives 3.5.
			w.fneg();
		}
		else
			super.emitBinarySub( w, type2);
	}

	TypeDescriptor binaryMul(TypeChecker tchecker, TypeDescriptor type2) throws TypeChecker.Exception
	{
		if( type2 instanceof IntDescriptor)
			return this;
		else if( type2 instanceof FloatDescriptor)
			return FloatDescriptor.getInstance();
		else
			return super.binaryMul( tchecker, type2);
	}

	void emitBinaryMul(CodeGenerator w, TypeDescriptor type2) throws IllegalArgumentException, CodeGenerator.Exception
	{
		if( type2 instanceof IntDescriptor)
			w.imul();
		else if( type2 instanceof FloatDescriptor)
		{
			w.exch_12(); // int float ----> float int
			w.i2f();  // float int --------> float float
			w.fmul();  //  float float -----> float
		}
		else
			super.emitBinaryMul( w, type2);
	}

	/**
	 * Division widens the same way as the other arithmetic operators, so int / int stays int.
	 */
	TypeDescriptor binaryDiv(TypeChecker tchecker, TypeDescriptor type2) throws TypeChecker.Exception
	{
		if( type2 instanceof IntDescriptor)
			return this;
		else if( type2 instanceof FloatDescriptor)
			return FloatDescriptor.getInstance();
		else
			return super.binaryDiv( tchecker, type2);
	}

	void emitBinaryDiv(CodeGenerator w, TypeDescriptor type2) throws IllegalArgumentException, CodeGenerator.Exception
	{
		if( type2 instanceof IntDescriptor)
			w.idiv();
		else if( type2 instanceof FloatDescriptor)
		{
			w.exch_12(); // int float ----> float int
			w.i2f();  // float int --------> float float   
			// Division cannot be corrected by negation the way subtraction is, so exch_22 swaps
			// the two floats back into source order before fdiv.
			w.exch_22();  // a  b c d ----> a c b d  // float float ----> float1 float2
			w.fdiv();  //  float1 float2 -----> float
		}
		else
			super.emitBinaryDiv( w, type2);
	}

	/**
	 * Modulo is typed here only for int with int; a float right operand is not accepted at this
	 * level and goes to the base class.
	 */
	TypeDescriptor binaryMod(TypeChecker tchecker, TypeDescriptor type2) throws TypeChecker.Exception
	{
		if( type2 instanceof IntDescriptor)
			return this;
		else
			return super.binaryMod( tchecker, type2);
	}

	void emitBinaryMod(CodeGenerator w, TypeDescriptor type2) throws IllegalArgumentException, CodeGenerator.Exception
	{
		if( type2 instanceof IntDescriptor)
			w.imod();
		else
			super.emitBinaryMod( w, type2);
	}

	/**
	 * Power follows the same widening as the arithmetic operators, so int ^ float is float and int
	 * ^ int stays int.
	 */
	TypeDescriptor binaryPow(TypeChecker tchecker, TypeDescriptor type2) throws TypeChecker.Exception
	{
		if( type2 instanceof IntDescriptor)
			return this;
		else if( type2 instanceof FloatDescriptor)
			return FloatDescriptor.getInstance();
		else
			return super.binaryPow( tchecker, type2);
	}

	void emitBinaryPow(CodeGenerator w, TypeDescriptor type2) throws IllegalArgumentException, CodeGenerator.Exception
	{
		if( type2 instanceof IntDescriptor)
			w.ipow();  //  int int -----> int
		else if( type2 instanceof FloatDescriptor)
		{
			w.exch_12(); // int float ----> float int
			w.i2f();  // float int --------> float1 float2
			// As in division, the operands are swapped back so that fpow sees base and exponent in
			// their source order.
			w.exch_22(); // a  b c d ----> a c b d  //    float1 float2   ----------> float2 float1
			w.fpow();  //  float float -----> float
		}
		else
			super.emitBinaryPow( w, type2);
	}

	TypeDescriptor unaryAdd(TypeChecker tchecker) throws TypeChecker.Exception
	{
		return this;
	}

	/**
	 * Unary plus leaves the int on the stack unchanged, so no instruction is emitted.
	 */
	void emitUnaryAdd(CodeGenerator w) throws IllegalArgumentException, CodeGenerator.Exception
	{
	}

	TypeDescriptor unarySub(TypeChecker tchecker) throws TypeChecker.Exception
	{
		return this;
	}

	void emitUnarySub(CodeGenerator w) throws IllegalArgumentException, CodeGenerator.Exception
	{
		w.ineg();
	}


	/**
	 * Equality of int with either int or float is typed bool; for float, the emitted code compares
	 * as floats after widening the int.
	 */
	TypeDescriptor binaryEquals(TypeChecker tchecker, TypeDescriptor type2) throws TypeChecker.Exception
	{
		if( type2 instanceof IntDescriptor)
			return BoolDescriptor.getInstance();
		else if( type2 instanceof FloatDescriptor)
			return BoolDescriptor.getInstance();
		else
			return super.binaryEquals( tchecker, type2);
	}

	void emitBinaryEquals(CodeGenerator w, TypeDescriptor type2) throws IllegalArgumentException, CodeGenerator.Exception
	{
		if( type2 instanceof IntDescriptor)
			w.ieq();
		else if( type2 instanceof FloatDescriptor)
		{
			// Equality is symmetric, so the reversed operand order after the swap needs no
			// correction, here or in emitBinaryEqualsNot.
			w.exch_12(); // int float ----> float int
			w.i2f();  // float int --------> float float
			w.feq();  //  float float -----> int
		}
		else
			super.emitBinaryEquals( w, type2);
	}

	TypeDescriptor binaryEqualsNot(TypeChecker tchecker, TypeDescriptor type2) throws TypeChecker.Exception
	{
		if( type2 instanceof IntDescriptor)
			return BoolDescriptor.getInstance();
		else if( type2 instanceof FloatDescriptor)
			return BoolDescriptor.getInstance();
		else
			return super.binaryEqualsNot( tchecker, type2);
	}

	void emitBinaryEqualsNot(CodeGenerator w, TypeDescriptor type2) throws IllegalArgumentException, CodeGenerator.Exception
	{
		if( type2 instanceof IntDescriptor)
			w.ine();
		else if( type2 instanceof FloatDescriptor)
		{
			w.exch_12(); // int float ----> float int
			w.i2f();  // float int --------> float float
			w.fne();  //  float float -----> int
		}
		else
			super.emitBinaryEqualsNot( w, type2);
	}

	TypeDescriptor binaryGreater(TypeChecker tchecker, TypeDescriptor type2) throws TypeChecker.Exception
	{
		if( type2 instanceof IntDescriptor)
			return BoolDescriptor.getInstance();
		else if( type2 instanceof FloatDescriptor)
			return BoolDescriptor.getInstance();
		else
			return super.binaryGreater( tchecker, type2);
	}

	void emitBinaryGreater(CodeGenerator w, TypeDescriptor type2) throws IllegalArgumentException, CodeGenerator.Exception
	{
		if( type2 instanceof IntDescriptor)
			w.igt();
		else if( type2 instanceof FloatDescriptor)
		{
			w.exch_12(); // int float ----> float int
			w.i2f();  // float int --------> float float
			// The swap leaves the operands reversed, so left > right is emitted as the mirrored
			// test flt; for example, 3 > 2.5 is tested as 2.5 < 3.0.
			w.flt();  //  float float -----> int
		}
		else
			super.emitBinaryGreater( w, type2);
	}

	TypeDescriptor binaryLess(TypeChecker tchecker, TypeDescriptor type2) throws TypeChecker.Exception
	{
		if( type2 instanceof IntDescriptor)
			return BoolDescriptor.getInstance();
		else if( type2 instanceof FloatDescriptor)
			return BoolDescriptor.getInstance();
		else
			return super.binaryLess( tchecker, type2);
	}

	void emitBinaryLess(CodeGenerator w, TypeDescriptor type2) throws IllegalArgumentException, CodeGenerator.Exception
	{
		if( type2 instanceof IntDescriptor)
			w.ilt();
		else if( type2 instanceof FloatDescriptor)
		{
			w.exch_12(); // int float ----> float int
			w.i2f();  // float int --------> float float
			// Mirrored like emitBinaryGreater: left < right is tested as fgt on the reversed pair.
			w.fgt();  //  float float -----> int
		}
		else
			super.emitBinaryLess( w, type2);
	}

	TypeDescriptor binaryGreaterOrEqual(TypeChecker tchecker, TypeDescriptor type2) throws TypeChecker.Exception
	{
		if( type2 instanceof IntDescriptor)
			return BoolDescriptor.getInstance();
		else if( type2 instanceof FloatDescriptor)
			return BoolDescriptor.getInstance();
		else
			return super.binaryGreaterOrEqual( tchecker, type2);
	}

	void emitBinaryGreaterOrEqual(CodeGenerator w, TypeDescriptor type2) throws IllegalArgumentException, CodeGenerator.Exception
	{
		if( type2 instanceof IntDescriptor)
			w.ige();
		else if( type2 instanceof FloatDescriptor)
		{
			w.exch_12(); // int float ----> float int
			w.i2f();  // float int --------> float float
			// Mirrored: left >= right becomes fle on the reversed pair.
			w.fle();  //  float float -----> int
		}
		else
			super.emitBinaryGreaterOrEqual( w, type2);
	}

	TypeDescriptor binaryLessOrEqual(TypeChecker tchecker, TypeDescriptor type2) throws TypeChecker.Exception
	{
		if( type2 instanceof IntDescriptor)
			return BoolDescriptor.getInstance();
		else if( type2 instanceof FloatDescriptor)
			return BoolDescriptor.getInstance();
		else
			return super.binaryLessOrEqual( tchecker, type2);
	}

	void emitBinaryLessOrEqual(CodeGenerator w, TypeDescriptor type2) throws IllegalArgumentException, CodeGenerator.Exception
	{
		if( type2 instanceof IntDescriptor)
			w.ile();
		else if( type2 instanceof FloatDescriptor)
		{
			w.exch_12(); // int float ----> float int
			w.i2f();  // float int --------> float float
			// Mirrored: left <= right becomes fge on the reversed pair.
			w.fge();  //  float float -----> int
		}
		else
			super.emitBinaryLessOrEqual( w, type2);
	}

	/**
	 * Casts from int are accepted to bool and to float; any other target, int itself included, is
	 * left to the base class.
	 */
	TypeDescriptor castTo(TypeChecker tchecker, TypeDescriptor type2) throws TypeChecker.Exception
	{
		if( type2 instanceof BoolDescriptor)
			return BoolDescriptor.getInstance();
		else if( type2 instanceof FloatDescriptor)
			return FloatDescriptor.getInstance();
		else
			return super.castTo( tchecker, type2);
	}

	void emitCastTo(CodeGenerator w, TypeDescriptor type2) throws IllegalArgumentException, CodeGenerator.Exception
	{
		// The branches here match castTo case for case: i2b for bool and i2f for float.
		if( type2 instanceof BoolDescriptor)
			w.i2b();
		else if( type2 instanceof FloatDescriptor)
			w.i2f();
		else
			super.emitCastTo( w, type2);
	}

	/**
	 * Each of these four hooks maps a generic operation (constant push, local load, local store
	 * and return) to its int instruction form.
	 */
	void emitPushC(CodeGenerator w, int value) throws CodeGenerator.Exception
	{
		w.pushic(value);
	}

	void emitPushL(CodeGenerator w, int index) throws CodeGenerator.Exception
	{
		w.pushil(index);
	}

	void emitStL(CodeGenerator w, int index) throws CodeGenerator.Exception
	{
		w.stil(index);
	}

	void emitRet(CodeGenerator w) throws CodeGenerator.Exception
	{
		w.iret();
	}

	public String toString()
	{
		return "int";
	}

	/**
	 * The short type code "i"; the Java signature below, "I", is the JVM descriptor letter for
	 * int.
	 */
	String mangledName()
	{
		return "i";
	}

	String javaSignature()
	{
		return "I";
	}
}
