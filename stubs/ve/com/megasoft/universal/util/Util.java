/*
 * Stand-in for the maker's VPOS API (no registry serves it): see README, stubs/.
 */
package ve.com.megasoft.universal.util;

public class Util {

	/**
	 * Carpeta de configuracion del terminal; InstanciaVPosUniversal la fija al arrancar.
	 */
	public static String CONFIG_ROOT = "./conf/";
}
