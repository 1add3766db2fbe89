/*
 * Redirects every read and write of a field marked with CachedAttribute to a
 * CachedAttributePersister. Neither piece of advice calls proceed, so advised writes never reach
 * the field itself, and advised reads return the persister's value. Writes made during
 * construction are not advised and land in the field. The persister must be set before any advised
 * field access.
 */
package com.pb.spectrum.platform.server.common.cachedattribute.impl;

import com.pb.spectrum.platform.server.common.cachedattribute.CachedAttribute;

import java.lang.reflect.Field;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.FieldSignature;

@Aspect
public class CachedAttributeAspect {
   private CachedAttributePersister persister;

   public void setPersister(CachedAttributePersister persister) {
      this.persister = persister;
   }

   /**
    * Because inConstructor is excluded, writes during construction go straight to the field, while
    * reads there are still answered by the persister.
    */
   @Around("setPersistedField(manager, newValue) && !inConstructor()")
   public void executeSetPersistedField(Object manager, Object newValue, ProceedingJoinPoint jp) throws Throwable {

      CachedAttribute anno = getCachedAttributeAnnotation(jp);
      String cacheName = anno.cacheName();
      // The key is the bare field name, so same-named fields in different classes with the same
      // cacheName share one entry.
      String fieldName = jp.getSignature().getName();
      persister.set(cacheName, fieldName, newValue);
   }

   @Around("getPersistedField(manager)")
   public Object executeGetPersistedField(Object manager, ProceedingJoinPoint jp) throws Throwable {

      CachedAttribute anno = getCachedAttributeAnnotation(jp);
      String cacheName = anno.cacheName();
      String fieldName = jp.getSignature().getName();
      return persister.get(cacheName, fieldName, anno.beanName(), anno.beanMethod());
   }

   @Pointcut("get(@com.pb.spectrum.platform.server.common.cachedattribute.CachedAttribute * *.*) && target(manager)")
   public void getPersistedField(Object manager) {
   }

   @Pointcut("set(@com.pb.spectrum.platform.server.common.cachedattribute.CachedAttribute * *.*) && args(value) && target(manager)")
   public void setPersistedField(Object manager, Object value) {
   }

   /**
    * Matches the initialization of any class under com.pb.spectrum.platform.server, including
    * methods called from those constructors.
    */
   @Pointcut("cflow(initialization(com.pb.spectrum.platform.server..* .new(..)))")
   public void inConstructor() {
   }

   private CachedAttribute getCachedAttributeAnnotation(ProceedingJoinPoint jp) {
      FieldSignature signature = (FieldSignature)jp.getSignature();
      Field field = signature.getField();
      CachedAttribute anno = field.getAnnotation(CachedAttribute.class);
      if (anno == null) {
         throw new IllegalStateException("No annotation found for " + jp.getSignature());
      }
      return anno;
   }
}
