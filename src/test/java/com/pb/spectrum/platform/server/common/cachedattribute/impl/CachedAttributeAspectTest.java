/*
 * Checks, against the Spring context built from example-context.xml, that fields marked
 * CachedAttribute are read from and written to the Hazelcast replicated map "myAttributes". The
 * context starts once for the class and the map is emptied before each test, so no test sees
 * another's entries. Raw field values are read by reflection, so they can be compared with what
 * the map holds.
 */
package com.pb.spectrum.platform.server.common.cachedattribute.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.hazelcast.core.HazelcastInstance;
import com.pb.spectrum.platform.server.ExampleFunctionManager;
import com.pb.spectrum.platform.server.common.cachedattribute.CachedAttribute;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Runs each job through the example's context and function manager, as a caller joins them.
 */
public class CachedAttributeAspectTest {
   private static ClassPathXmlApplicationContext context;
   /**
    * Filled in startContext and shared by every test. Entries are expected to be keyed by field
    * name.
    */
   private static Map<Object, Object> map;

   /**
    * No method by this name is shown on MyDaoImpl, so a read of this field is expected to throw.
    */
   @CachedAttribute(cacheName="myAttributes", beanName="myDao", beanMethod="noSuchMethod")
   private String withoutLoader = "initial";

   /**
    * findNone returns null, so this field's read stays null and nothing is stored.
    */
   @CachedAttribute(cacheName="myAttributes", beanName="myDao", beanMethod="findNone")
   private String loadedAsNull;

   @BeforeClass
   public static void startContext() {
      context = new ClassPathXmlApplicationContext("example-context.xml");
      map = context.getBean(HazelcastInstance.class).getReplicatedMap("myAttributes");
   }

   @AfterClass
   public static void closeContext() {
      context.close();
   }

   @Before
   public void emptyMap() {
      // Only the map is emptied. The context and its myDao bean live on, so the bean's call
      // counter keeps growing across tests.
      map.clear();
   }

   @Test
   public void writeGoesToTheMapAndIsSharedByInstances() throws Exception {
      ExampleFunctionManager manager = new ExampleFunctionManager();
      manager.setMyModelField("written");
      // The write lands in the map, while the raw field keeps "initial". A second instance then
      // reads the shared value, and writing null removes the key.
      assertEquals("written", map.get("myModelField"));
      assertEquals("initial", fieldValue(manager, "myModelField"));
      assertEquals("written", new ExampleFunctionManager().getMyModelField());
      manager.setMyModelField(null);
      assertFalse(map.containsKey("myModelField"));
   }

   @Test
   public void readLoadsThroughTheBeanOnceAndStoresTheValue() {
      ExampleFunctionManager manager = new ExampleFunctionManager();
      String loaded = manager.getMyModelField();
      // Only the prefix is checked, because the counter's number depends on earlier tests.
      assertTrue(loaded.startsWith("loaded "));
      assertEquals(loaded, map.get("myModelField"));
      // A repeat read must not reach findAny again, since another call would return a higher
      // number.
      assertEquals(loaded, manager.getMyModelField());
      assertNull(loadedAsNull);
      assertFalse(map.containsKey("loadedAsNull"));
   }

   @Test
   public void constructorWritesReachTheFieldAndLeaveTheMapAlone() throws Exception {
      assertEquals("initial", fieldValue(new ExampleFunctionManager(), "myModelField"));
      // This class stands in a subpackage of com.pb.spectrum.platform.server.
      assertEquals("initial", fieldValue(new CachedAttributeAspectTest(), "withoutLoader"));
      assertTrue(map.isEmpty());
   }

   @Test
   public void missingLoaderMethodThrowsOutOfTheRead() {
      // String.valueOf forces a read of the field inside the lambda.
      assertThrows(NoSuchMethodException.class, () -> String.valueOf(withoutLoader));
   }

   /**
    * Reads the field directly, bypassing any getter.
    */
   private static Object fieldValue(Object manager, String fieldName) throws Exception {
      Field field = manager.getClass().getDeclaredField(fieldName);
      field.setAccessible(true);
      return field.get(manager);
   }
}
