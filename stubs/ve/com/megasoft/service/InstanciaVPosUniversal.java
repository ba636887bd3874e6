/*
 * Stand-in for the maker's VPOS API (no registry serves it): see README, stubs/.
 */
package ve.com.megasoft.service;

import ve.com.megasoft.error.VposUniversalException;
import ve.com.megasoft.universal.VPosUniversalServer;
import ve.com.megasoft.universal.util.Util;

/**
 * Prepara la unica instancia del API sobre la carpeta de configuracion elegida al arrancar.
 */
public class InstanciaVPosUniversal {

	private static final String PREFIJO = ":-99:";

	/**
	 * ruta es ":-99:" seguido de la carpeta, con o sin barra final.
	 */
	public static void setVposUniversalServer(String ruta) {
		Util.CONFIG_ROOT = ruta.startsWith(PREFIJO) ? ruta.substring(PREFIJO.length()) : ruta;
		VPosUniversalServer.getInstance(Util.CONFIG_ROOT);
	}

	/**
	 * Abre el terminal: lee su archivo de configuracion y lanza la excepcion si falta.
	 */
	public static void setVpos() throws VposUniversalException {
		VPosUniversalServer.getInstance(Util.CONFIG_ROOT).abrir();
	}
}
