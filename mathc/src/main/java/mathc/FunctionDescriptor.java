/*
 * Describes a function prototype, that is argument types and return type, and keeps one instance
 * per prototype in a static cache keyed by the mangled name, so createDescriptor returns the same
 * object for equal prototypes. The constructor builds the mangled name, a Java method descriptor
 * and a Java type signature under mathc/compiled from the member types' own names. Type checking
 * and code emission for calls, equality tests and push, store and return of function values happen
 * here, and cases whose types do not fit go to the superclass.
 */
package mathc;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * the prototype of a mathc function
 *
 */

public class FunctionDescriptor
      extends TypeDescriptor
{
   private TypeDescriptor tdv[];          /*argument types of function proto*/
   private TypeDescriptor tret;           /*return type of function prototype*/
   /**
    * Built from "L", each argument's mangled name, "R", then the return's: arguments mangled A and
    * B with return C give "LABRC".
    */
   private String  mangled="L";
   private String  jproto="(";
   /**
    * Completed as "Lmathc/compiled/" plus the mangled name plus ";", e.g.
    * "Lmathc/compiled/LABRC;".
    */
   private String  jsig="Lmathc/compiled/";

   /**
    * Declared before the static block, so the cache already exists when the default prototype is
    * stored.
    */
   private static Hashtable cache=new Hashtable();
   private static FunctionDescriptor defaultproto;

   static {
      // The default prototype takes one float and returns float.
      defaultproto=new FunctionDescriptor();
      cache.put( defaultproto.mangledName(),defaultproto );
   }

   public static Enumeration getDescriptors() {
      return cache.elements();
   }

   /**
    * Keeps the given array itself, so callers must not change it afterwards.
    */
   private FunctionDescriptor(TypeDescriptor tdv[],TypeDescriptor tret) {
      this.tdv=tdv;
      this.tret=tret;

      if(tdv.length>0) {
         for(int i=0;i<tdv.length-1;i++) {
            mangled=mangled+tdv[i].mangledName();
            jproto=jproto+tdv[i].javaSignature();
         }
         mangled=mangled+tdv[tdv.length-1].mangledName();
         jproto=jproto+tdv[tdv.length-1].javaSignature();
      }
      mangled=mangled+"R"+tret.mangledName();
      jproto=jproto+")"+tret.javaSignature();
      jsig=jsig+mangled+";";
   }

   private FunctionDescriptor() {
      this(new TypeDescriptor [] {
         FloatDescriptor.getInstance()
      },FloatDescriptor.getInstance());
   }

   /**
    * Builds the key the same way as the constructor but without creating an object, and returns
    * the cached descriptor when there is one. With no arguments both the loop and the if are
    * skipped, and the key is "LR" plus the return's name.
    */
   static FunctionDescriptor createDescriptor(TypeDescriptor tdv[],TypeDescriptor tr) {
      FunctionDescriptor d=null;
      String lmangled="L";
      for(int i=0;i<tdv.length-1;i++)
         lmangled=lmangled+tdv[i].mangledName();

      if(tdv.length>0)
         lmangled=lmangled+tdv[tdv.length-1].mangledName();

      lmangled=lmangled+"R"+tr.mangledName();
      if ((d=(FunctionDescriptor)cache.get(lmangled))!=null)
         return d;
      d=new FunctionDescriptor(tdv,tr);
      cache.put(lmangled,d);
      return d;
   }

   static FunctionDescriptor createDescriptor() {
      return defaultproto;
   }

   /**
    * Number of arguments in the prototype.
    */
   final int frameSize() {
      return tdv.length;
   }

   final TypeDescriptor returnType() {
      return tret;
   }

   TypeDescriptor binaryEquals(TypeChecker typechecker,TypeDescriptor ltype)
         throws TypeChecker.Exception
   {
      if (ltype.equals(this))
         return BoolDescriptor.getInstance();
      return super.binaryEquals(typechecker,ltype);
   }

   void emitBinaryEquals(CodeGenerator codegen,TypeDescriptor ltype)
         throws IllegalArgumentException,CodeGenerator.Exception
   {
      if (ltype.equals(this)) {
         codegen.xeq();
      } else {
         super.emitBinaryEquals(codegen,ltype);
      }
   }

   TypeDescriptor binaryEqualsNot(TypeChecker typechecker,TypeDescriptor ltype)
         throws TypeChecker.Exception
   {
      if (ltype.equals(this))
         return BoolDescriptor.getInstance();
      return super.binaryEqualsNot(typechecker,ltype);
   }

   void emitBinaryEqualsNot(CodeGenerator codegen,TypeDescriptor ltype)
         throws IllegalArgumentException,CodeGenerator.Exception
   {
      if (ltype.equals(this)) {
         codegen.xne();
      } else {
         super.emitBinaryEqualsNot(codegen,ltype);
      }
   }

   /**
    * With matching arity each actual type is cast to its parameter type and the call has the
    * return type; a different count goes to the superclass.
    */
   TypeDescriptor nnaryCall(TypeChecker typechecker,TypeDescriptor ttp[]) throws TypeChecker.Exception {
      if (tdv.length==ttp.length) {
         for(int i=0;i<ttp.length;i++) {
            ttp[i].castTo(typechecker,tdv[i]);
         }
         return tret;
      }
      return super.nnaryCall(typechecker,ttp);
   }

   /**
    * Emits each argument followed by its cast, then the function value lval, then the call, so the
    * callee is evaluated after its arguments.
    */
   void emitNnaryCall(CodeGenerator codegen,TypeDescriptor ttp[],Node lval,Vector pdv)
         throws IllegalArgumentException,CodeGenerator.Exception
   {
      if (tdv.length==ttp.length) {
         for(int i=0;i<ttp.length;i++) {
            ( (Node)pdv.elementAt(i) ).emitCode(codegen);
            ttp[i].emitCastTo(codegen,tdv[i]);
         }
         lval.emitCode(codegen);
         codegen.call(this);
      } else {
         super.emitNnaryCall(codegen,ttp,lval,pdv);
      }
   }

   public boolean equals(TypeDescriptor tp) {
      if( tp instanceof FunctionDescriptor ) {
         // Return types are compared by reference, argument types with equals.
         if( tret!=( (FunctionDescriptor)tp ).tret ) {
            return false;
         }
         if( tdv.length!=( (FunctionDescriptor)tp ).tdv.length ) {
            return false;
         }
         for(int i=0;i<tdv.length;i++) {
            if(!tdv[i].equals( ( (FunctionDescriptor)tp ).tdv[i] )) {
               return false;
            }
         }
         return true;
      }
      return false;
   }

   void emitPushC(CodeGenerator codegen,int fid) throws CodeGenerator.Exception {
      codegen.pushxc(fid);
   }

   void emitPushL(CodeGenerator codegen,int offset) throws CodeGenerator.Exception {
      codegen.pushxl(offset);
   }

   void emitStL(CodeGenerator codegen,int offset) throws CodeGenerator.Exception {
      codegen.stxl(offset);
   }

   void emitRet(CodeGenerator codegen) throws CodeGenerator.Exception {
      codegen.xret();
   }

   public String toString() {
      String ret="function(";
      if(tdv.length>0) {
         for(int i=0;i<tdv.length-1;i++)
            ret=ret+tdv[i].toString()+",";
         ret=ret+tdv[tdv.length-1].toString();
      }
      ret=ret+"):"+tret.toString();
      return ret;
   }

   public String mangledName() {
      return mangled;
   }

   String javaSignature() {
      return jsig;
   }
};
