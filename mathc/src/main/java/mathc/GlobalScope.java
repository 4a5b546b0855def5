/*
 * Outermost scope, mapping identifier token ids to values. makeEntry refuses a second entry for
 * the same id with RedefinitionException, and resolve reports an unknown id with
 * UndefinedIdentifierException. Both exceptions carry the type checker's current line, position
 * and the name's text.
 */
package mathc;

import java.util.Hashtable;

class GlobalScope
      extends Hashtable
      implements Scope
{
   private TypeChecker context;
   private Hashtable hash=new Hashtable();

   GlobalScope(TypeChecker typechecker) {
      context=typechecker;
   }

   public final String getName() {
      return "anonymous scope";
   }

   public void makeEntry(int identifier,Value value) throws Scope.RedefinitionException {
      Integer ident=new Integer(identifier);
      if(!hash.containsKey(ident))
         hash.put(ident,value);
      else
         throw new Scope.RedefinitionException(context.currentLine(),context.currentPos(),context.tokenToString(identifier));
   }

   public Value resolve(int identifier) throws Scope.UndefinedIdentifierException {
      Value v=(Value)hash.get(new Integer(identifier));
      if(v!=null)
         return v;
      throw new Scope.UndefinedIdentifierException(context.currentLine(),context.currentPos(),context.tokenToString(identifier));
   }
}
