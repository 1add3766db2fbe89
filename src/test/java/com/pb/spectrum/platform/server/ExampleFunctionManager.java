package com.pb.spectrum.platform.server;

import com.pb.spectrum.platform.server.common.cachedattribute.CachedAttribute;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * A server function manager as a caller writes one: its field lives in the Hazelcast replicated
 * map 'myAttributes' and is loaded through the bean 'myDao' on a miss.
 */
public class ExampleFunctionManager {
   @CachedAttribute(cacheName="myAttributes", beanName="myDao", beanMethod="findAny")
   private String myModelField = "initial";

   public String getMyModelField() {
      return myModelField;
   }

   public void setMyModelField(String myModelField) {
      this.myModelField = myModelField;
   }

   /**
    * Prints the first read, then assigns each argument to the field and prints the read back.
    */
   public static void main(String[] args) {
      try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("example-context.xml")) {
         ExampleFunctionManager manager = new ExampleFunctionManager();
         System.out.println("first read: " + manager.getMyModelField());
         for (String arg : args) {
            manager.setMyModelField(arg);
            System.out.println("read back: " + manager.getMyModelField());
         }
      }
   }
}
