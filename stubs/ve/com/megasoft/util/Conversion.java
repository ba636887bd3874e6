/*
 * Stand-in for the maker's VPOS API (no registry serves it): see README, stubs/.
 */
package ve.com.megasoft.util;

import java.util.Locale;

/**
 * Los montos viajan como cadenas de centimos enteros: "1500" es 15.00.
 */
public class Conversion {

	/**
	 * "1500" da 15.0; una cadena vacia o no numerica lanza NumberFormatException.
	 */
	public static double formatMontoDouble(String monto) {
		return Long.parseLong(monto.trim()) / 100.0;
	}

	/**
	 * 15.0 da "15.00".
	 */
	public static String formatMontoString(double monto) {
		return String.format(Locale.US, "%.2f", monto);
	}

	/**
	 * "15.00" da "1500".
	 */
	public static String formatMontoEntero(String monto) {
		return String.valueOf(Math.round(Double.parseDouble(monto) * 100));
	}
}
