package com.pb.spectrum.platform.server;

/**
 * The example's loader bean, named 'myDao' in example-context.xml. Each call gives a new value,
 * so a caller can tell whether it was called again.
 */
public class MyDaoImpl {
   private int calls;

   public String findAny() {
      return "loaded " + (++calls);
   }

   /**
    * A loader that finds nothing.
    */
   public String findNone() {
      return null;
   }
}
