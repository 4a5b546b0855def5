/*
 * Integer literal node of int type that emits a single integer push of its value; clone makes a
 * new node with the same value and context.
 */
package mathc;

class IConst
      extends Node
{
   private int iconst;

   IConst(ParserContext context,int iconst) {
      super(context,IntDescriptor.getInstance());
      this.iconst=iconst;
   }

   /**
    * Takes the value from the parser's current integer constant.
    */
   IConst(ParserContext context) {
      this(context,context.getIConst());
   }

   int getValue() {
      return iconst;
   }

   public String toString() {
      return Integer.toString(iconst);
   }

   TypeDescriptor typeCheck(TypeChecker typechecker) throws ParseException {
      super.typeCheck(typechecker);
      return type;
   }

   void emitCode(CodeGenerator codegen)
         throws IllegalArgumentException,CodeGenerator.Exception
   {
      codegen.pushic(iconst);
   }

   public Object clone() {
      return new IConst(pcontext,iconst);
   }
};
