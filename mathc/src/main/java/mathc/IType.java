/*
 * Type node for a declared int; type checking gives the shared int descriptor.
 */
package mathc;

class IType
      extends Node
{
   IType(ParserContext context) {
      super(context);
   }

   public String toString() {
      return "INT";
   }

   TypeDescriptor typeCheck(TypeChecker typechecker) throws ParseException {
      super.typeCheck(typechecker);
      type=IntDescriptor.getInstance();
      return type;
   }
};
