/*
 * Parses, type-checks and emits code for the multiplicative operators *, / and %. parse folds a
 * left-associative chain of Power operands into nested Product nodes. typeCheck asks the left
 * operand's type to combine with the right operand's type. emitCode pushes both operands and then
 * emits the operator code chosen by those types.
 */
package mathc;

import java.io.IOException;

class Product
   extends
      Binary
{
   /**
    * Holds MUL, DIV or MOD; any other value makes toString return an empty string, typeCheck throw
    * and emitCode throw IllegalArgumentException.
    */
   private int
      operator;

   public static final int
      MUL = 0,
      DIV = 1,
      MOD = 2;


   static Node parse(ParserContext context)
      throws IOException,
             Lexer.Exception,
             ParserContext.Exception
   {
      Node
         l = Power.parse(context),
         r = null;
      int
         t;

      // Each pass wraps the tree built so far as the left operand, so a * b / c becomes
      // Product(DIV, Product(MUL, a, b), c).
      while (  (t = context.getToken()) == '*'
            || t == '/'
            || t == '%')
      {
         context.getNextToken();

         r = Power.parse(context);
         l = new Product(context, t == '*' ? MUL : t == '/' ? DIV : MOD, l, r);
      }

      return l;
   }

   /**
    * Takes an explicit type so that clone can carry over a type that has already been computed.
    */
   Product(ParserContext context, TypeDescriptor type, int op, Node n1, Node n2)
   {
      super(context, type, n1, n2);
      operator = op;
   }


   Product(ParserContext context, int op, Node n1, Node n2)
   {
      super(context, n1, n2);
      operator = op;
   }


   public String toString()
   {
      switch (operator)
      {
         case MUL:
            return new StringBuffer().append(
               operand1.toString()).append(" * ").append(operand2.toString()).toString();

         case DIV:
            return new StringBuffer().append(
               operand1.toString()).append(" / ").append(operand2.toString()).toString();

         case MOD:
            return new StringBuffer().append(
               operand1.toString()).append(" mod ").append(operand2.toString()).toString();

         default:
            return "";
      }
   }


   TypeDescriptor typeCheck(mathc.TypeChecker tc) throws ParseException
   {
      super.typeCheck(tc);

      switch (operator)
      {
         case MUL:
            // The result type is stored in the type field as well as returned.
            return type = operand1.typeCheck(tc).binaryMul(tc, operand2.typeCheck(tc));

         case DIV:
            return type = operand1.typeCheck(tc).binaryDiv(tc, operand2.typeCheck(tc));

         case MOD:
            return type = operand1.typeCheck(tc).binaryMod(tc, operand2.typeCheck(tc));

         default:
            throw new TypeChecker.Exception(tc);
      }
   }


   void emitCode(mathc.CodeGenerator cg) throws IllegalArgumentException, CodeGenerator.Exception
   {
      // The left operand's code comes first and then the right operand's; the operator instruction
      // is then selected by the left operand's type, given the right operand's type.
      operand1.emitCode(cg);
      operand2.emitCode(cg);
      switch (operator)
      {
         case MUL:
            operand1.getType().emitBinaryMul(cg, operand2.getType());
            break;

         case DIV:
            operand1.getType().emitBinaryDiv(cg, operand2.getType());
            break;

         case MOD:
            operand1.getType().emitBinaryMod(cg, operand2.getType());
            break;

         default:
            throw new IllegalArgumentException();
      }
   }

   public Object clone()
   {
      return new Product(pcontext, getType(), operator, (Node)operand1.clone(), (Node)operand2.clone());
   }
}
