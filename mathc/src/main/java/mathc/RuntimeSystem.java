/*
 * Interprets the integer bytecode of compiled functions on a stack machine whose values are boxed
 * Objects on an operand stack. A frames array holds, for each call, the caller's saved code
 * segment followed by argument and local slots, and an int execution stack holds a frame size and
 * a return address for each call. The executeFunction methods build a frame with a null saved
 * segment and start mainLoop, which dispatches instructions until a RET restores that null
 * segment. The result is then popped from the operand stack. CALL and RET use the same layout for
 * calls between compiled functions.
 */
package mathc;

public class RuntimeSystem
{
   /**
    * Constant table; the operand of PUSHC is an index into it.
    */
   private Object[]
      ds;
   /**
    * Holds two ints per active call, the frame size and then the return address, which RET pops in
    * reverse order.
    */
   private int[]
      executionstack;
   /**
    * For each call, one slot holds the caller's code segment, followed by framesize slots for
    * arguments and locals; fp points at the last of these.
    */
   private Object[]
      frames;
   private Object[]
      operandstack;
   /**
    * Code of the running function, with instructions and their inline operands; it is null until
    * an executeFunction call sets it.
    */
   private int[]
      cs;
   /**
    * ip indexes cs, while ep, fp and op each point at the top used entry of their array, so -1
    * means empty.
    */
   private int
      ip = 0,
      ep = -1,
      fp = -1,
      op = -1;

   /**
    * PUSHC, PUSHL, STL, J, JT and JF are each followed by one operand word in the code segment;
    * every other opcode takes a single word.
    */
   public static final int
      PUSHC = 0,
      PUSHL = 1,
      STL = 2,
      POP = 3,
      DUP = 4,
      EXCH = 5,
      CALL = 6,
      RET = 7,
      J = 8,
      JT = 9,
      JF = 10,
      B2I = 11,
      F2I = 12,
      I2B = 13,
      I2F = 14,
      FADD = 15,
      FSUB = 16,
      FMUL = 17,
      FDIV = 18,
      FPOW = 19,
      FNEG = 20,
      IADD = 21,
      ISUB = 22,
      IMUL = 23,
      IDIV = 24,
      IMOD = 25,
      IPOW = 26,
      INEG = 27,
      EQ = 28,
      NE = 29,
      IGT = 30,
      IGE = 31,
      ILT = 32,
      ILE = 33,
      FGT = 34,
      FGE = 35,
      FLT = 36,
      FLE = 37,
      AND = 38,
      OR = 39,
      XOR = 40,
      NOT = 41,
      SIN = 42,
      COS = 43,
      TAN = 44,
      ASIN = 45,
      ACOS = 46,
      ATAN = 47;

   public static class Exception extends java.lang.Exception
   {
      private final RuntimeSystem runtime;
      public Exception(RuntimeSystem runtime, String text)
      {
         super(text);
         this.runtime = runtime;
      }

      public Exception(RuntimeSystem runtime)
      {
         super();
         this.runtime = runtime;
      }

      /**
       * Reads the runtime's registers when toString is called, not when the exception was thrown,
       * and shows the top operand and the instruction at ip.
       */
      public String toString()
      {
         return new StringBuffer().append(
            "runtime exception: ").append(
            getMessage()        ).append(
            ", ip=").append(
            Integer.toString(   runtime.ip)).append(
            ", op=").append(
            Integer.toString(   runtime.op)).append(
            ", item=").append(
            (runtime.op>=0 ? String.valueOf(runtime.operandstack[runtime.op]) : "<empty>") ).append(
            ", ep=").append(
            Integer.toString(   runtime.ep)).append(
            ", fp=").append(
            Integer.toString(   runtime.fp )).append(
            ", ins=").append(
            (runtime.cs!=null ? RuntimeSystem.opcode2mnemo(runtime.cs[runtime.ip]) : "<cs=null>")).toString();
      }
   }


   public static class Function
   {
      private String
         name,
         type;
      private int
         cs[],
         framesize,
         argc;

      /**
       * framesize counts argument and local slots, not the saved-segment slot; argc is the number
       * of those slots that CALL fills from the operand stack.
       */
      public Function(String name, String type, int cs[], int framesize, int argc)
      {
         this.name = name;
         this.type = type;
         this.cs   = cs;
         this.framesize = framesize;
         this.argc = argc;
      }

      public final String getName()
      {
         return name;
      }

      public final String getType()
      {
         return type;
      }

      public final int[] getCodeSegment()
      {
         return cs;
      }

      public final int getFrameSize()
      {
         return framesize;
      }

      public final int getArgC()
      {
         return argc;
      }

      /**
       * Lists one instruction per line, numbering instructions rather than code words, prints the
       * operand of each operand-taking opcode, and stops at the first RET.
       */
      public String toString()
      {
         String res = new StringBuffer().append(
               "\n"              ).append(
               getName()         ).append(
               getType()         ).append(
               " , framesize="   ).append(
               Integer.toString(framesize)).append(
               "\n"              ).toString();
         int i = 0,linenr = 0;
         while(i<cs.length)
         {
            String str = new StringBuffer().append(res).append(Integer.toString(linenr)).append(":").toString();
            switch(cs[i])
            {
               case RET:
                  str = new StringBuffer().append(
                     str                                   ).append(
                     RuntimeSystem.opcode2mnemo(cs[i])).toString();
                  return new StringBuffer().append(str).append("\n").toString();

               case PUSHC:
               case PUSHL:
               case STL:
               case J:
               case JT:
               case JF:
                  // The pre-increment moves i onto the operand word, so the i++ below steps past
                  // it.
                  str = new StringBuffer().append(
                     str                                   ).append(
                     RuntimeSystem.opcode2mnemo(cs[i])     ).append(
                     " "                                   ).append(
                     Integer.toString(cs[++i])).toString();
                  break;

               default:
                  str = new StringBuffer().append(
                     str                                   ).append(
                     RuntimeSystem.opcode2mnemo(cs[i])).toString();
                  break;
            }
            res = new StringBuffer().append(str).append("\n").toString();
            i++;
            linenr++;
         }

         return res;
      }
   }


   /**
    * Unknown opcodes give "<illegal ins>"; the mnemonics of operand-taking opcodes end with a
    * space.
    */
   public static String opcode2mnemo(int ins)
   {
      switch(ins)
      {
         case PUSHC: return "pushc "; case PUSHL: return "pushl "; case STL: return "stl "; case POP: return "pop";
         case DUP: return "dup"; case EXCH: return "exch"; case CALL: return "call";
         case RET: return "ret"; case J: return "j "; case JT: return "jt "; case JF: return "jf ";
         case B2I: return "b2i"; case F2I: return "f2i"; case I2B: return "i2b"; case I2F: return "i2f";
         case FADD: return "fadd"; case FSUB: return "fsub"; case FMUL: return "fmul"; case FDIV: return "fdiv"; case FPOW: return "fpow"; case FNEG: return "fneg";
         case IADD: return "iadd"; case ISUB: return "isub"; case IMUL: return "imul"; case IDIV: return "idiv"; case IMOD: return "imod"; case IPOW: return "ipow"; case INEG: return "ineg";
         case EQ : return "eq"; case NE : return "ne";
         case IGT: return "igt"; case IGE: return "ige"; case ILT: return "ilt"; case ILE: return "ile";
         case FGT: return "fgt"; case FGE: return "fge"; case FLT: return "flt"; case FLE: return "fle";
         case AND: return "and"; case OR: return "or"; case XOR: return "xor"; case NOT: return "not";
         case SIN: return "sin"; case COS: return "cos"; case TAN: return "tan";
         case ASIN: return "asin"; case ACOS: return "acos"; case ATAN: return "atan";
      }

      return "<illegal ins>";
   }
   public void mainLoop()
      throws RuntimeSystem.Exception
   {
      try
      {
         // The loop also ends without a RET if ip runs past the end of the current code segment.
         while(ip<cs.length)
         {
            // should check for ip, op etc
            switch(cs[ip])
            {
               // stack operations ("global" / local)
               case PUSHC: operandstack[++op]=ds[cs[ip+1]]; ip+=2; break;
               // Local slots are addressed downward from fp, so PUSHL 0 reads the last slot of the
               // frame; with framesize 2 and no locals, that slot is the first argument.
               case PUSHL: operandstack[++op]=frames[fp-cs[ip+1]]; ip+=2; break;
               case STL: frames[fp-cs[ip+1]]=operandstack[op--]; ip+=2; break;
               case POP: operandstack[op--]=null; ip++; break;
               // After ++op, op-1 is the old top, so the top value is copied.
               case DUP: operandstack[++op]=operandstack[op-1]; ip++; break;
               case EXCH:{Object tmp=operandstack[op]; operandstack[op] = operandstack[op-1]; operandstack[op-1] = tmp; ip++; break;}

               // flow operations
               case CALL:
                  {
                     // Expects the Function on top of the operand stack with its arguments beneath
                     // it. The new fp is fixed before anything is pushed: with fp 9 and framesize
                     // 3, the saved cs goes to slot 10, the slots run from 11 to 13 and fp ends at
                     // 13.
                     Function f=(Function)operandstack[op];
                     int nfp = fp + f.getFrameSize()+1;
                     executionstack[++ep] = f.getFrameSize();
                     // The return address skips the one-word CALL.
                     executionstack[++ep] = ip+1;
                     frames[++fp] = cs;
                     operandstack[op--] = null;
                     int i=0;
                     // The top argument, which was pushed last, goes to the lowest slot, so the
                     // first argument ends highest and nearest fp.
                     while(i<f.getArgC()) {frames[++fp] = operandstack[op]; operandstack[op--] = null; i++;}
                     fp = nfp;
                     cs = f.getCodeSegment();
                     ip = 0;
                     break;
                  }

               // Pops the return address and then the frame size, clears that many slots and
               // restores the saved code segment. A null segment marks a call started by
               // executeFunction, so mainLoop returns with the result left on the operand stack.
               case RET   : ip = executionstack[ep--]; int i = executionstack[ep--]; while(i>0) {frames[fp--]=null;i--;} cs=(int[])frames[fp--]; if(cs==null) return; break;
               // cs[++ip] reads the jump target from the operand word.
               case J     : ip = cs[++ip]; break;
               // Pops a Boolean; the branch not taken skips both the opcode and its operand.
               case JT    : ip = ((Boolean)operandstack[op--]).booleanValue() ? cs[ip+1] : ip+2; break;
               case JF    : ip = ((Boolean)operandstack[op--]).booleanValue() ? ip+2 : cs[ip+1]; break;

               // type operations: only internal types ?
               case B2I   : operandstack[op] = new Integer(((Boolean)operandstack[op]).booleanValue() ? 1 : 0); ip++; break;
               // The cast truncates toward zero, so -2.7 becomes -2.
               case F2I   : operandstack[op] = new Integer((int)((Double)operandstack[op]).doubleValue()); ip++; break;
               case I2B   : operandstack[op] = ((Integer)operandstack[op]).intValue() != 0 ? Boolean.TRUE : Boolean.FALSE; ip++; break;
               case I2F   : operandstack[op] = new Double(((Integer)operandstack[op]).intValue()); ip++; break;

               // arithmetic operations
               case FADD  : operandstack[op-1] = new Double(((Double)operandstack[op--]).doubleValue() +((Double)operandstack[op]).doubleValue()); ip++; break;
               case FSUB  : operandstack[op-1] = new Double(((Double)operandstack[op-1]).doubleValue() - ((Double)operandstack[op]).doubleValue()); op--; ip++; break;
               case FMUL  : operandstack[op-1] = new Double(((Double)operandstack[op--]).doubleValue() * ((Double)operandstack[op]).doubleValue()); ip++; break;
               // The divisor is the top entry; a zero divisor, 0.0 included, throws a
               // RuntimeSystem.Exception rather than giving infinity or NaN.
               case FDIV  : {double tmp = ((Double)operandstack[op]).doubleValue(); if(tmp == 0) throw new Exception(this, "division by zero"); operandstack[op-1] = new Double(((Double)operandstack[op-1]).doubleValue() / tmp); op--; ip++; break;}
               case FPOW  : operandstack[op-1] = new Double(Math.pow(((Double)operandstack[op-1]).doubleValue(),((Double)operandstack[op]).doubleValue())); op--; ip++; break;
               case FNEG  : operandstack[op] = new Double(-((Double)operandstack[op]).doubleValue()); ip++; break;
               case IADD  : operandstack[op-1] = new Integer(((Integer)operandstack[op--]).intValue() + ((Integer)operandstack[op]).intValue()); ip++; break;
               case ISUB  : operandstack[op-1] = new Integer(((Integer)operandstack[op-1]).intValue() - ((Integer)operandstack[op]).intValue()); op--; ip++; break;
               case IMUL  : operandstack[op-1] = new Integer(((Integer)operandstack[op--]).intValue() * ((Integer)operandstack[op]).intValue()); ip++; break;
               case IDIV  : {int tmp = ((Integer)operandstack[op]).intValue(); if(tmp == 0) throw new Exception(this, "division by zero"); operandstack[op-1] = new Integer(((Integer)operandstack[op-1]).intValue() / tmp); op--; ip++; break;}
               case IMOD  : {int tmp = ((Integer)operandstack[op]).intValue(); if(tmp == 0) throw new Exception(this, "division by zero"); operandstack[op-1] = new Integer(((Integer)operandstack[op-1]).intValue() % tmp); op--; ip++; break;}
               // Math.pow works in double and the cast narrows the result, so 2 to the 31 gives
               // Integer.MAX_VALUE and 2 to the -1 gives 0.
               case IPOW  : operandstack[op-1] = new Integer((int)Math.pow(((Integer)operandstack[op-1]).intValue(),((Integer)operandstack[op]).intValue())); op--; ip++; break;
               case INEG  : operandstack[op] = new Integer(-((Integer)operandstack[op]).intValue()); ip++; break;

               // comparing operations (top of stack is the right operand)
               case EQ    : operandstack[op-1] = operandstack[op--].equals(operandstack[op]) ? Boolean.TRUE : Boolean.FALSE ; ip++; break;
               case NE    : operandstack[op-1] = operandstack[op--].equals(operandstack[op]) ? Boolean.FALSE : Boolean.TRUE ; ip++; break;
               // The top entry is the right operand, so ILT tests top > second; with 2 and then 5
               // pushed, 5 > 2 gives TRUE for 2 < 5. The other ordering tests are mirrored the
               // same way.
               case ILT   : operandstack[op-1] = ((Integer)operandstack[op--]).intValue() > ((Integer)operandstack[op]).intValue() ? Boolean.TRUE : Boolean.FALSE ; ip++; break;
               case ILE   : operandstack[op-1] = ((Integer)operandstack[op--]).intValue() >= ((Integer)operandstack[op]).intValue() ? Boolean.TRUE : Boolean.FALSE ; ip++; break;
               case IGT   : operandstack[op-1] = ((Integer)operandstack[op--]).intValue() < ((Integer)operandstack[op]).intValue() ? Boolean.TRUE : Boolean.FALSE ; ip++; break;
               case IGE   : operandstack[op-1] = ((Integer)operandstack[op--]).intValue() <= ((Integer)operandstack[op]).intValue() ? Boolean.TRUE : Boolean.FALSE ; ip++; break;
               case FLT   : operandstack[op-1] = ((Double)operandstack[op--]).doubleValue() > ((Double)operandstack[op]).doubleValue() ? Boolean.TRUE : Boolean.FALSE ; ip++; break;
               case FLE   : operandstack[op-1] = ((Double)operandstack[op--]).doubleValue() >= ((Double)operandstack[op]).doubleValue() ? Boolean.TRUE : Boolean.FALSE ; ip++; break;
               case FGT   : operandstack[op-1] = ((Double)operandstack[op--]).doubleValue() < ((Double)operandstack[op]).doubleValue() ? Boolean.TRUE : Boolean.FALSE ; ip++; break;
               case FGE   : operandstack[op-1] = ((Double)operandstack[op--]).doubleValue() <= ((Double)operandstack[op]).doubleValue() ? Boolean.TRUE : Boolean.FALSE ; ip++; break;

               // boolean operations
               case AND   : operandstack[op-1] = (((Boolean)operandstack[op-1]).booleanValue() && ((Boolean)operandstack[op]).booleanValue()) ? Boolean.TRUE : Boolean.FALSE ; op--; ip++; break;
               case OR    : operandstack[op-1] = (((Boolean)operandstack[op-1]).booleanValue() || ((Boolean)operandstack[op]).booleanValue()) ? Boolean.TRUE : Boolean.FALSE ; op--; ip++; break;
               case XOR   : operandstack[op-1] = (((Boolean)operandstack[op-1]).booleanValue() ^  ((Boolean)operandstack[op]).booleanValue()) ? Boolean.TRUE : Boolean.FALSE ; op--; ip++; break;
               case NOT   : operandstack[op] = ((Boolean)operandstack[op]).booleanValue() ? Boolean.FALSE : Boolean.TRUE; ip++; break;

               // functions
               case SIN   : operandstack[op] = new Double(Math.sin(((Double)operandstack[op]).doubleValue())); ip++; break;
               case COS   : operandstack[op] = new Double(Math.cos(((Double)operandstack[op]).doubleValue())); ip++; break;
               case TAN   : operandstack[op] = new Double(Math.tan(((Double)operandstack[op]).doubleValue())); ip++; break;
               case ASIN  : operandstack[op] = new Double(Math.asin(((Double)operandstack[op]).doubleValue())); ip++; break;
               case ACOS  : operandstack[op] = new Double(Math.acos(((Double)operandstack[op]).doubleValue())); ip++; break;
               case ATAN  : operandstack[op] = new Double(Math.atan(((Double)operandstack[op]).doubleValue())); ip++; break;

               default:
                  throw new Exception(this, "Illegal instruction:" + Integer.toString(cs[ip]));
            }
         }
      }
      catch (Exception re)
      {
         re.printStackTrace();
         throw re;
      }
      catch (java.lang.Exception e)
      {
         e.printStackTrace();
         throw new Exception(this, e.toString());
      }
   }

   public double executeFunction(Function f)
      throws RuntimeSystem.Exception
   {
      // The type string must match exactly. The frame is built as CALL builds it, but with null as
      // the saved segment, so the function's closing RET ends mainLoop.
      if(!f.getType().equals("LRf"))
         throw new Exception(this, "can't call " + f.getType() + " as LRf");

      int nfp = fp + f.getFrameSize()+1;
      executionstack[++ep] = f.getFrameSize();
      executionstack[++ep] = ip+1;
      frames[++fp] = null;
      cs = f.getCodeSegment();
      ip = 0;
      fp = nfp;
      mainLoop();
      // The function must leave a Double on top of the operand stack.
      return ((Double)operandstack[op--]).doubleValue();
   }

   public double executeFunction(Function f, double arg1)
      throws RuntimeSystem.Exception
   {
      if(!f.getType().equals("LfRf"))
         throw new Exception(this, "can't call " + f.getType() + " as LfRf");

      int nfp = fp + f.getFrameSize()+1;
      executionstack[++ep] = f.getFrameSize();
      executionstack[++ep] = ip+1;
      frames[++fp] = null; // place for saved cs
      frames[++fp] = new Double(arg1);
      cs = f.getCodeSegment();
      ip = 0;
      fp = nfp;
      mainLoop();
      return ((Double)operandstack[op--]).doubleValue();
   }

   public double executeFunction(Function f, double arg1, double arg2)
      throws RuntimeSystem.Exception
   {
      if(!f.getType().equals("LffRf"))
         throw new Exception(this, "can't call " + f.getType() + " as LffRf");

      int nfp = fp + f.getFrameSize()+1;
      executionstack[++ep] = f.getFrameSize();
      executionstack[++ep] = ip+1;
      frames[++fp] = null; // place for saved cs
      // Arguments are stored last first, matching the order in which CALL pops them, so arg1 sits
      // nearest fp.
      frames[++fp] = new Double(arg2);
      frames[++fp] = new Double(arg1);
      cs = f.getCodeSegment();
      ip = 0;
      fp = nfp;
      mainLoop();
      return ((Double)operandstack[op--]).doubleValue();
   }

   public double executeFunction(Function f, double arg1, double arg2, double arg3)
      throws RuntimeSystem.Exception
   {
      if(!f.getType().equals("LfffRf"))
         throw new Exception(this, "can't call " + f.getType() + " as LfffRf");

      int nfp = fp + f.getFrameSize()+1;
      executionstack[++ep] = f.getFrameSize();
      executionstack[++ep] = ip+1;
      frames[++fp] = null; // place for saved cs
      // Same order as in the two-argument case: arg3 goes lowest and arg1 goes to the highest
      // slot.
      frames[++fp] = new Double(arg3);
      frames[++fp] = new Double(arg2);
      frames[++fp] = new Double(arg1);
      cs = f.getCodeSegment();
      ip = 0;
      fp = nfp;
      mainLoop();
      return ((Double)operandstack[op--]).doubleValue();
   }

   public Object executeFunction(Function f, Object args[])
      throws RuntimeSystem.Exception
   {
      // no signature check !!
      int nfp = fp + f.getFrameSize()+1;
      executionstack[++ep] = f.getFrameSize();
      executionstack[++ep] = ip+1;
      frames[++fp] = null;
      int i = 0;
      // Storing args[argc-1-i] puts the last argument first, as CALL does; args must hold at least
      // argc entries.
      while(i<f.getArgC()) {frames[++fp] = args[f.getArgC()-1-i]; i++;}
      cs = f.getCodeSegment();
      ip = 0;
      fp = nfp;
      mainLoop();
      // The top object is returned as it is, without unboxing.
      return operandstack[op--];
   }

   /**
    * Stores ds as given. The three sizes bound the execution stack, operand stack and frames, and
    * going past one inside mainLoop surfaces as a wrapped RuntimeSystem.Exception.
    */
   public RuntimeSystem(Object[] ds, int esize, int ssize, int fsize)
   {
      this.ds=ds;
      executionstack = new int[esize];
      frames = new Object[fsize];
      operandstack = new Object[ssize];
   }

   public RuntimeSystem(Object[] ds)
   {
      // 2000 execution-stack entries allow 1000 nested calls; the operand stack holds 1000 values
      // and the frames array holds 3000 slots.
      this(ds, 2000,1000,3000);
   }
}
