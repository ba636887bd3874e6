/*
 * Declares a name-binding annotation kept at runtime, which JAX-RS uses to link filters to the
 * classes or methods it marks.
 */
package ve.com.megasoft.vpos.service.rest.filters;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.NameBinding;

@NameBinding
@Target({ ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface FilterIP {
	
}
