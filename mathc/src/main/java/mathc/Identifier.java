/*
 * Reference to a name by token id. typeCheck asks the type checker to look the id up and adopts
 * the found value's type. emitCode lets that value emit itself, so a function definition pushes
 * its id while other values emit their own code.
 */
package mathc;

class Identifier
      extends Node
{
   private int identifier;
   private Value value;

   Identifier(ParserContext context,TypeDescriptor type,int identifier,Value value) {
      super(context,type);
      this.identifier=identifier;
      this.value=value;
   }

   Identifier(ParserContext context,int identifier,Value value) {
      super(context);
      this.identifier=identifier;
      this.value=value;
   }

   /**
    * Parser constructor: the id comes from the current identifier token, and the value stays null
    * until typeCheck.
    */
   Identifier(ParserContext context) {
      this(context,context.getIdentifier(),null);
   }

   final int getIdentifier() {
      return identifier;
   }

   final Value getValue() {
      return value;
   }

   public String toString() {
      return pcontext.tokenToString(identifier);
   }

   TypeDescriptor typeCheck(TypeChecker typechecker) throws ParseException {
      super.typeCheck(typechecker);
      value=typechecker.lookup(identifier);
      type=value.getType();
      return type;
   }

   void emitCode(CodeGenerator codegen)
         throws IllegalArgumentException,CodeGenerator.Exception
   {
      value.emitMyCode(codegen);
   }

   /**
    * The copy keeps the same Value object, which the inliner compares against the parameter list.
    */
   public Object clone() {
      return new Identifier(pcontext,type,identifier,value);
   }
};
