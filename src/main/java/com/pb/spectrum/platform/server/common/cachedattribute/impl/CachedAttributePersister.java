package com.pb.spectrum.platform.server.common.cachedattribute.impl;

import com.hazelcast.core.HazelcastInstance;

import java.lang.reflect.Method;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class CachedAttributePersister implements ApplicationContextAware {
   private HazelcastInstance hz;
   private ApplicationContext appContext;

   public void setHazelcastInstance(HazelcastInstance hz) {
      this.hz = hz;
   }

   @Override
   public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
      appContext = applicationContext;
   }

   public void set(
           String cacheName,
           String fieldName,
           Object value) {

      // Looked up by name on each call, and the replicated map is created on first use.
      Map map = hz.getReplicatedMap(cacheName);
      // The map holds no null, so null removes the entry and the next read loads again.
      if(value == null) {
         map.remove(fieldName);
      }
      else {
         map.put(fieldName, value);
      }
   }

   public Object get(
           String cacheName,
           String fieldName,
           String beanName,
           String methodName) throws Exception {

      Map map = hz.getReplicatedMap(cacheName);

      Object value = null;

      if(map.containsKey(fieldName)) {
         value = map.get(fieldName);
      }
      else {
         Object bean = appContext.getBean(beanName);
         // getMethod finds only public methods with no parameters. Any other loader throws
         // NoSuchMethodException out of the field read.
         Method method = bean.getClass().getMethod(methodName);
         value = method.invoke(bean);
         // Stored so later reads skip the bean call until the key is set again; null is not stored.
         if(value != null) {
            map.put(fieldName, value);
         }
      }

      return value;
   }
}
