/*
 * Stand-in for the maker's VPOS API (no registry serves it): see README, stubs/.
 */
package ve.com.megasoft.error;

/**
 * Error del API de la VPOS, con su mensaje.
 */
public class VposUniversalException extends Exception {

	private static final long serialVersionUID = 1L;

	public VposUniversalException(String mensaje) {
		super(mensaje);
	}
}
