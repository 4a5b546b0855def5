/*
 * Type rules and code selection for the float type, as one shared instance. Each operation has a
 * check method that returns a result type when the other operand is int or float, and otherwise
 * defers to TypeDescriptor. A matching emit method picks the generator instruction for the same
 * cases. Arithmetic yields float, comparisons yield bool, and the math functions yield float. An
 * int right operand is converted with i2f before the float instruction.
 */
package mathc;

class FloatDescriptor extends TypeDescriptor
{
    /**
     * Created once at class load; every float-typed node shares this object, which getInstance
     * returns.
     */
    private static FloatDescriptor instance_ = new FloatDescriptor();

    public final static TypeDescriptor getInstance()
    {
	return instance_;
    }

    /**
     * float + int and float + float both give float; any other right type goes to the base rule.
     */
    TypeDescriptor binaryAdd(TypeChecker tc, TypeDescriptor t)
	throws TypeChecker.Exception
    {
	if(t instanceof IntDescriptor)
	    return this;
	if(t instanceof FloatDescriptor)
	    return this;
	return super.binaryAdd(tc, t);
    }
	
    /**
     * With float + int, the int is the last value pushed, so i2f converts it before fadd combines
     * the two floats.
     */
    void emitBinaryAdd(CodeGenerator cg, TypeDescriptor t)
	throws IllegalArgumentException, CodeGenerator.Exception
    {
	if(t instanceof IntDescriptor)
	{
	    cg.i2f();
	    cg.fadd();
	}
	else if(t instanceof FloatDescriptor)
	    cg.fadd();
	else
	    super.emitBinaryAdd(cg, t);
    }

    /**
     * Same acceptance as addition: an int or float right operand gives float.
     */
    TypeDescriptor binarySub(TypeChecker tc, TypeDescriptor t)
	throws TypeChecker.Exception
    {
	if(t instanceof IntDescriptor)
	    return this;
	if(t instanceof FloatDescriptor)
	    return this;
	return super.binarySub(tc, t);
    }
    
    void emitBinarySub(CodeGenerator cg, TypeDescriptor t)
	throws IllegalArgumentException, CodeGenerator.Exception
    {
	if(t instanceof IntDescriptor)
	{
	    // i2f (int, float) needed
	    cg.i2f();
	    cg.fsub();
	}
	else if(t instanceof FloatDescriptor)
	    cg.fsub();
	else
	    super.emitBinarySub(cg, t);
    }

    /**
     * Result is float whether the right operand is int or float, so 2.5 * 2 is float.
     */
    TypeDescriptor binaryMul(TypeChecker tc, TypeDescriptor t)
	throws TypeChecker.Exception
    {
	if(t instanceof IntDescriptor)
	    return this;
	if(t instanceof FloatDescriptor)
	    return this;
	return super.binaryMul(tc, t);
    }
    
    void emitBinaryMul(CodeGenerator cg, TypeDescriptor t)
	throws IllegalArgumentException, CodeGenerator.Exception
    {
	if(t instanceof IntDescriptor)
	{
	    // i2f (int, float) needed
	    cg.i2f();
	    cg.fmul();
	}
	else if(t instanceof FloatDescriptor)
	    cg.fmul();
	else
	    super.emitBinaryMul(cg, t);
    }

    /**
     * Division of a float always gives float here, even by an int, so 5.0 / 2 stays fractional.
     */
    TypeDescriptor binaryDiv(TypeChecker tc, TypeDescriptor t)
	throws TypeChecker.Exception
    {
	if(t instanceof IntDescriptor)
	    return this;
	if(t instanceof FloatDescriptor)
	    return this;
	return super.binaryDiv(tc, t);
    }
    
    void emitBinaryDiv(CodeGenerator cg, TypeDescriptor t)
	throws IllegalArgumentException, CodeGenerator.Exception
    {
	if(t instanceof IntDescriptor)
	{
	    // i2f (int, float) needed
	    cg.i2f();
	    cg.fdiv();
	}
	else if(t instanceof FloatDescriptor)
	    cg.fdiv();
	else
	    super.emitBinaryDiv(cg, t);
    }

    /**
     * A float raised to an int or float power is typed float.
     */
    TypeDescriptor binaryPow(TypeChecker tc, TypeDescriptor t)
	throws TypeChecker.Exception
    {
	if(t instanceof IntDescriptor)
	    return this;
	if(t instanceof FloatDescriptor)
	    return this;
	return super.binaryPow(tc, t);
    }
    
    /**
     * With an int exponent, the exponent is converted before fpow, so both operands are float.
     */
    void emitBinaryPow(CodeGenerator cg, TypeDescriptor t)
	throws IllegalArgumentException, CodeGenerator.Exception
    {
	if(t instanceof IntDescriptor)
	{
	    // i2f (int, float) needed
	    cg.i2f();
	    cg.fpow();
	}
	else if(t instanceof FloatDescriptor)
	    cg.fpow();
	else
	    super.emitBinaryPow(cg, t);
    }

    /**
     * Unary plus keeps the float type.
     */
    TypeDescriptor unaryAdd(TypeChecker tc)
	throws TypeChecker.Exception
    {
	return this;
    }
    
    /**
     * Emits nothing, since unary plus leaves the value on the stack unchanged.
     */
    void emitUnaryAdd(CodeGenerator cg)
	throws IllegalArgumentException, CodeGenerator.Exception
    {
    }

    TypeDescriptor unarySub(TypeChecker tc)
	throws TypeChecker.Exception
    {
	return this;
    }
    
    /**
     * fneg works on the value already on the stack.
     */
    void emitUnarySub(CodeGenerator cg)
	throws IllegalArgumentException, CodeGenerator.Exception
    {
	cg.fneg();
    }

    /**
     * Comparing a float with an int or a float gives bool, not float.
     */
    TypeDescriptor binaryEquals(TypeChecker tc, TypeDescriptor t)
	throws TypeChecker.Exception
    {
	if(t instanceof IntDescriptor)
	    return BoolDescriptor.getInstance();
	if(t instanceof FloatDescriptor)
	    return BoolDescriptor.getInstance();
	return super.binaryEquals(tc, t);
    }
    
    /**
     * An int right side is converted first, so 2.0 = 2 compares as two floats.
     */
    void emitBinaryEquals(CodeGenerator cg, TypeDescriptor t)
	throws IllegalArgumentException, CodeGenerator.Exception
    {
	if(t instanceof IntDescriptor)
	{
	    // i2f (int, float) needed
	    cg.i2f();
	    cg.feq();
	}
	else if(t instanceof FloatDescriptor)
	    cg.feq();
	else
	    super.emitBinaryEquals(cg, t);
    }

    TypeDescriptor binaryEqualsNot(TypeChecker tc, TypeDescriptor t)
	throws TypeChecker.Exception
    {
	if(t instanceof IntDescriptor)
	    return BoolDescriptor.getInstance();
	if(t instanceof FloatDescriptor)
	    return BoolDescriptor.getInstance();
	return super.binaryEqualsNot(tc, t);
    }
    
    void emitBinaryEqualsNot(CodeGenerator cg, TypeDescriptor t)
	throws IllegalArgumentException, CodeGenerator.Exception
    {
	if(t instanceof IntDescriptor)
	{
	    // i2f (int, float) needed
	    cg.i2f();
	    cg.fne();
	}
	else if(t instanceof FloatDescriptor)
	    cg.fne();
	else
	    super.emitBinaryEqualsNot(cg, t);
    }

    /**
     * Ordering comparisons accept the same right types as equality and also give bool.
     */
    TypeDescriptor binaryGreater(TypeChecker tc, TypeDescriptor t)
	throws TypeChecker.Exception
    {
	if(t instanceof IntDescriptor)
	    return BoolDescriptor.getInstance();
	if(t instanceof FloatDescriptor)
	    return BoolDescriptor.getInstance();
	return super.binaryGreater(tc, t);
    }
    
    void emitBinaryGreater(CodeGenerator cg, TypeDescriptor t)
	throws IllegalArgumentException, CodeGenerator.Exception
    {
	if(t instanceof IntDescriptor)
	{
	    // i2f (int, float) needed
	    cg.i2f();
	    cg.fgt();
	}
	else if(t instanceof FloatDescriptor)
	    cg.fgt();
	else
	    super.emitBinaryGreater(cg, t);
    }

    TypeDescriptor binaryLess(TypeChecker tc, TypeDescriptor t)
	throws TypeChecker.Exception
    {
	if(t instanceof IntDescriptor)
	    return BoolDescriptor.getInstance();
	if(t instanceof FloatDescriptor)
	    return BoolDescriptor.getInstance();
	return super.binaryLess(tc, t);
    }
    
    void emitBinaryLess(CodeGenerator cg, TypeDescriptor t)
	throws IllegalArgumentException, CodeGenerator.Exception
    {
	if(t instanceof IntDescriptor)
	{
	    // i2f (int, float) needed
	    cg.i2f();
	    cg.flt();
	}
	else if(t instanceof FloatDescriptor)
	    cg.flt();
	else
	    super.emitBinaryLess(cg, t);
    }

    TypeDescriptor binaryGreaterOrEqual(TypeChecker tc, TypeDescriptor t)
	throws TypeChecker.Exception
    {
	if(t instanceof IntDescriptor)
	    return BoolDescriptor.getInstance();
	if(t instanceof FloatDescriptor)
	    return BoolDescriptor.getInstance();
	return super.binaryGreaterOrEqual(tc, t);
    }
    
    void emitBinaryGreaterOrEqual(CodeGenerator cg, TypeDescriptor t)
	throws IllegalArgumentException, CodeGenerator.Exception
    {
	if(t instanceof IntDescriptor)
	{
	    // i2f (int, float) needed
	    cg.i2f();
	    cg.fge();
	}
	else if(t instanceof FloatDescriptor)
	    cg.fge();
	else
	    super.emitBinaryGreaterOrEqual(cg, t);
    }

    TypeDescriptor binaryLessOrEqual(TypeChecker tc, TypeDescriptor t)
	throws TypeChecker.Exception
    {
	if(t instanceof IntDescriptor)
	    return BoolDescriptor.getInstance();
	if(t instanceof FloatDescriptor)
	    return BoolDescriptor.getInstance();
	return super.binaryLessOrEqual(tc, t);
    }
    
    void emitBinaryLessOrEqual(CodeGenerator cg, TypeDescriptor t)
	throws IllegalArgumentException, CodeGenerator.Exception
    {
	if(t instanceof IntDescriptor)
	{
	    // i2f (int, float) needed
	    cg.i2f();
	    cg.fle();
	}
	else if(t instanceof FloatDescriptor)
	    cg.fle();
	else
	    super.emitBinaryLessOrEqual(cg, t);
    }

    /**
     * sin, cos, tan and their inverses each take a float and return float.
     */
    TypeDescriptor unarySin(TypeChecker tc)
	throws TypeChecker.Exception
    {
	return this;
    }
    
    void emitUnarySin(CodeGenerator cg)
	throws IllegalArgumentException, CodeGenerator.Exception
    {
	cg.sin();
    }

    TypeDescriptor unaryCos(TypeChecker tc)
	throws TypeChecker.Exception
    {
	return this;
    }
    
    void emitUnaryCos(CodeGenerator cg)
	throws IllegalArgumentException, CodeGenerator.Exception
    {
	cg.cos();
    }

    TypeDescriptor unaryTan(TypeChecker tc)
	throws TypeChecker.Exception
    {
	return this;
    }
    
    void emitUnaryTan(CodeGenerator cg)
	throws IllegalArgumentException, CodeGenerator.Exception
    {
	cg.tan();
    }

    TypeDescriptor unaryASin(TypeChecker tc)
	throws TypeChecker.Exception
    {
	return this;
    }
    
    void emitUnaryASin(CodeGenerator cg)
	throws IllegalArgumentException, CodeGenerator.Exception
    {
	cg.asin();
    }

    TypeDescriptor unaryACos(TypeChecker tc)
	throws TypeChecker.Exception
    {
	return this;
    }
    
    void emitUnaryACos(CodeGenerator cg)
	throws IllegalArgumentException, CodeGenerator.Exception
    {
	cg.acos();
    }

    TypeDescriptor unaryATan(TypeChecker tc)
	throws TypeChecker.Exception
    {
	return this;
    }
    
    void emitUnaryATan(CodeGenerator cg)
	throws IllegalArgumentException, CodeGenerator.Exception
    {
	cg.atan();
    }

    /**
     * Only a cast to int is handled here; any other target, float included, goes to the base rule.
     */
    TypeDescriptor castTo(TypeChecker tc, TypeDescriptor t)
	throws TypeChecker.Exception
    {
	if(t instanceof IntDescriptor)
	    return IntDescriptor.getInstance();
	return super.castTo(tc, t);
    }

    /**
     * f2i converts the float on the stack to the int the cast's type check promised.
     */
    void emitCastTo(CodeGenerator cg, TypeDescriptor t)
	throws IllegalArgumentException, CodeGenerator.Exception
    {
	if(t instanceof IntDescriptor)
	    cg.f2i();
	else 
	    super.emitCastTo(cg, t);
    }

    /**
     * The address is passed to pushfc to push a float constant.
     */
    void emitPushC(CodeGenerator cg, int address)
	throws CodeGenerator.Exception
    {
	cg.pushfc(address);
    }
    
    /**
     * Loads and stores of locals use the float forms at the given offset.
     */
    void emitPushL(CodeGenerator cg, int offset)
	throws CodeGenerator.Exception
    {
	cg.pushfl(offset);
    }

    void emitStL(CodeGenerator cg, int offset)
	throws CodeGenerator.Exception
    {
	cg.stfl(offset);
    }
	
    /**
     * fret returns the float result of a function.
     */
    void emitRet(CodeGenerator cg)
	throws CodeGenerator.Exception
    {
	cg.fret();
    }
    
    public String toString()
    {
	return "float";
    }

    /**
     * Single-letter code "f" stands for float in mangled names.
     */
    String mangledName()
    {
	return "f";
    }

    /**
     * "D" is the JVM descriptor for double, so floats map to Java double.
     */
    String javaSignature()
    {
	return "D";
    }
}
