/*
 * Stand-in for the REST client library the app was written against (not served by any registry
 * here): the Path annotation read by RestServiceFactory.
 */
package ly.apps.android.rest.client.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Path {
    String value();
}
