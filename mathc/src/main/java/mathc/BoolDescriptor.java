package mathc;

/**
 * Type descriptor for bool, shared as a single instance. Each check method returns bool when the
 * other operand is also bool and otherwise hands the case to TypeDescriptor, and each matching
 * emit method makes the same instanceof choice, so a type accepted during checking gets the
 * instruction written for it. Casting is handled toward int, and bool values are loaded with the
 * integer push instructions and carry the JVM int signature.
 */
public class BoolDescriptor extends TypeDescriptor
{
	private static BoolDescriptor	instance_=null;
	private static int				labelcnt=0;

	static 
	{
		// Built once at class load, so every caller of getInstance gets the same object; Clause
		// compares condition types against it by identity.
		instance_=new BoolDescriptor();
	}
	
	public static final TypeDescriptor getInstance()
	{
		return(instance_);
	}

    // Binary operations.
    TypeDescriptor binaryEquals(TypeChecker c,TypeDescriptor type) throws TypeChecker.Exception
    {
        return((type instanceof BoolDescriptor)==true ? this : super.binaryEquals(c,type));
    }

    void emitBinaryEquals(CodeGenerator gen,TypeDescriptor type) throws java.lang.IllegalArgumentException,CodeGenerator.Exception
    {
        // Must stay in step with binaryEquals: the instanceof test here is the same one that let
        // type checking return bool.
        if(type instanceof BoolDescriptor==true) gen.beq();
        else super.emitBinaryEquals(gen,type);
    }

    TypeDescriptor binaryEqualsNot(TypeChecker c,TypeDescriptor type) throws TypeChecker.Exception
    {
        return((type instanceof BoolDescriptor)==true ? this : super.binaryEqualsNot(c,type));
    }

    void emitBinaryEqualsNot(CodeGenerator gen,TypeDescriptor type) throws java.lang.IllegalArgumentException,CodeGenerator.Exception
    {
        if(type instanceof BoolDescriptor==true) gen.bne();
        else super.emitBinaryEqualsNot(gen,type);
    }

    TypeDescriptor binaryAnd(TypeChecker c,TypeDescriptor type) throws TypeChecker.Exception
    {
        return((type instanceof BoolDescriptor)==true ? this : super.binaryAnd(c,type));
    }

    void emitBinaryAnd(CodeGenerator gen,TypeDescriptor type) throws java.lang.IllegalArgumentException,CodeGenerator.Exception
    {
        if(type instanceof BoolDescriptor==true) gen.and();
        else super.emitBinaryAnd(gen,type);
    }

    TypeDescriptor binaryOr(TypeChecker c,TypeDescriptor type) throws TypeChecker.Exception
    {
        return((type instanceof BoolDescriptor)==true ? this : super.binaryOr(c,type));
    }

    void emitBinaryOr(CodeGenerator gen,TypeDescriptor type) throws java.lang.IllegalArgumentException,CodeGenerator.Exception
    {
        if(type instanceof BoolDescriptor==true) gen.or();
        else super.emitBinaryOr(gen,type);
    }

    TypeDescriptor binaryXor(TypeChecker c,TypeDescriptor type) throws TypeChecker.Exception
    {
        return((type instanceof BoolDescriptor)==true ? this : super.binaryXor(c,type));
    }

    void emitBinaryXor(CodeGenerator gen,TypeDescriptor type) throws java.lang.IllegalArgumentException,CodeGenerator.Exception
    {
        if(type instanceof BoolDescriptor==true) gen.xor();
        else super.emitBinaryXor(gen,type);
    }

    // Unary operations.
    TypeDescriptor unaryNot(TypeChecker c) throws TypeChecker.Exception
    {
        // NOT of a bool is bool, with nothing else to check.
        return(this);
    }

    void emitUnaryNot(CodeGenerator gen) throws java.lang.IllegalArgumentException,CodeGenerator.Exception
    {
        gen.not();
    }

    TypeDescriptor castTo(TypeChecker c,TypeDescriptor type) throws TypeChecker.Exception
    {
        // Only a cast to int is handled here, giving the int descriptor and, in emitCastTo, a b2i
        // instruction; casts to other types, including bool to bool, go to TypeDescriptor.
        return(type instanceof IntDescriptor==true ? IntDescriptor.getInstance() : super.castTo(c,type));
    }

    void emitCastTo(CodeGenerator gen,TypeDescriptor type) throws java.lang.IllegalArgumentException,CodeGenerator.Exception
    {
        if(type instanceof IntDescriptor==true) gen.b2i();
        else super.emitCastTo(gen,type);
    }

	void emitPushC(CodeGenerator gen,int value) throws CodeGenerator.Exception
	{
		// Bool constants and locals use the integer forms pushic and pushil, while stores use stbl
		// and returns use bret.
		gen.pushic(value);
	}

	void emitPushL(CodeGenerator gen,int value) throws CodeGenerator.Exception
	{
		gen.pushil(value);
	}

	void emitStL(CodeGenerator gen,int value) throws CodeGenerator.Exception 
	{
		gen.stbl(value);
	}

	void emitRet(CodeGenerator gen) throws CodeGenerator.Exception 
	{
		gen.bret();
	}

	public String toString()
	{
		return("bool");
	}
	
	String mangledName()
	{
		return("b");
	}
	
	String javaSignature()
	{
		// "I" is the JVM descriptor for int, matching the integer pushes above.
		return("I");
	}
}
