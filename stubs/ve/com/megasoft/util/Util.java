/*
 * Stand-in for the maker's VPOS API (no registry serves it): see README, stubs/.
 */
package ve.com.megasoft.util;

public class Util {

	/**
	 * Reemplaza cada aparicion de buscar en cadena.
	 */
	public static String replace(String cadena, String buscar, String reemplazo) {
		return cadena.replace(buscar, reemplazo);
	}
}
