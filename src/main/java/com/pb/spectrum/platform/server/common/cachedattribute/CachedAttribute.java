package com.pb.spectrum.platform.server.common.cachedattribute;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The @CachedAttribute annotation is used in conjunction with
 * the {@link com.pb.spectrum.platform.server.common.cachedattribute.impl.CachedAttributeAspect}
 * to store and cache an attribute of a server function manager instance.
 *
 * In the most basic use case, a platform function developer can add this annotation
 * to a property in their function class to tell Spectrum to:
 *
 *   - Persist access & changes of the attribute to some storage (e.g. Hazelcast In-Memory Data Grid)
 *   - Rehydrate the attribute value when non-initialized
 *
 * <p/>
 * To annotate a field to be persisted, add the following:
 *
 * <pre>
 * @CachedAttribute(cacheName="myAttributes", beanName="myDao", beanMethod="findAny")
 * private MyModel myModelField;
 * </pre>
 *
 * Each entry in the cache is specified by [cache name][field name][value].
 * In this example, the cache name is 'myAttributes' so when your function gets/sets
 * myModelField, the NoSql store will add the value with the following key.
 *
 * myAttributes => "myModelField" => { <value of myModelField> }
 *
 * <p/>
 * When caching server function state, requires a callback to your DAO bean so that a full reference
 * to the object's state can be returned.  In the myModelField example, then the Spring context would
 * have a bean named 'myDao' that would contain the following method:
 *
 * @Autowired @Component("myDao")
 * public class MyDaoImpl {
 *
 *    public findAny() {
 *       ...
 *       return myModel;
 *    }
 * }
 *
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@Inherited
public @interface CachedAttribute {
   /**
    * Return the name of the cache the attribute will be stored in.
    */
   String cacheName();

   /**
    * Return the bean name of where to call @beanMethod.  For example, if you need to
    * rehydrate an MyModel attribute, you would define this field as 'myModelDao' and
    * the method 'findAll'.  End result would be that this method is dynamically called
    * when the attribute gets accessed and is not yet in the cache.
    */
   String beanName();

   /**
    * Return the name of the no-argument method called on the bean to load the value
    * when it is not yet in the cache.
    */
   String beanMethod();
}
