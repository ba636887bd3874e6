/*
 * Stand-in for the maker's VPOS API (no registry serves it): see README, stubs/.
 */
package ve.com.megasoft.util;

import org.apache.log4j.xml.DOMConfigurator;

public class Log4JConfigurator {

	public static void configure(String ruta) {
		DOMConfigurator.configure(ruta);
	}
}
