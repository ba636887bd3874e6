/*
 * Stand-in for the maker's VPOS API (no registry serves it): see README, stubs/.
 * The PIN pad and the acquirer's host are not rebuilt: what the pad reads (card, card type, account
 * type, service amount) and the terminal's TID and affiliation come from vpos.properties in the
 * terminal's folder, and the host approves every valid request. The open batch's journal
 * (lote.txt), the vouchers and the closing reports are files in that folder.
 */
package ve.com.megasoft.universal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ve.com.megasoft.universal.error.VposUniversalException;
import ve.com.megasoft.util.Conversion;

public class VPosUniversalServer {

	private static final String CONFIGURACION = "vpos.properties";
	private static final String DIARIO = "lote.txt";
	private static final Pattern ARCHIVO_CIERRE = Pattern.compile("cierre_(\\d+)\\.txt");
	private static final String APROBADA = "00";
	private static final String YA_ANULADA = "12";
	private static final String NO_ENCONTRADA = "25";
	private static final String ANULACION = "anulacion";
	// Campos de una linea del diario: secuencia;tipo;centimos;cedula;voucher;terminal
	private static final int SEQ = 0, TIPO = 1, MONTO = 2, CEDULA = 3, VOUCHER = 4, TERMINAL = 5;

	private static VPosUniversalServer instancia;

	private final File carpeta;
	private Properties configuracion;

	// Resultado de la ultima llamada
	private String codRespuesta, mensajeRespuesta, nombreVoucher, montoTransaccion, numeroCedula;
	private String terminalVirtual, tipoTransaccion, numeroAutorizacion, numeroReferencia, numeroLote;
	private String fechaTransaccion, horaTransaccion, montoServicios, archivoCierre, numeroTarjeta, tipoCuenta;
	private char tipoTarjeta;
	private int numSeq;

	private VPosUniversalServer(String ruta) {
		carpeta = new File(ruta);
	}

	/**
	 * La instancia de la carpeta ruta; otra carpeta reemplaza la instancia anterior.
	 */
	public static synchronized VPosUniversalServer getInstance(String ruta) {
		if (instancia == null || !instancia.carpeta.equals(new File(ruta))) {
			instancia = new VPosUniversalServer(ruta);
		}
		return instancia;
	}

	/**
	 * Abre el terminal leyendo vpos.properties de su carpeta.
	 */
	public void abrir() throws ve.com.megasoft.error.VposUniversalException {
		File archivo = new File(carpeta, CONFIGURACION);
		Properties propiedades = new Properties();
		try (InputStream entrada = new FileInputStream(archivo)) {
			propiedades.load(entrada);
		} catch (IOException e) {
			throw new ve.com.megasoft.error.VposUniversalException(new StringBuilder()
					.append("VPOS_ERROR_NO SE PUDO LEER LA CONFIGURACION [").append(archivo.getPath())
					.append("]").toString());
		}
		configuracion = propiedades;
	}

	public void tarjeta(String monto, String cedula) throws VposUniversalException {
		venta("tarjeta", cedula, "", monto);
	}

	public void tarjeta(String monto, String cedula, String vtid) throws VposUniversalException {
		venta("tarjeta", cedula, vtid, monto);
	}

	public void tecladoAbierto(String monto, String cedula) throws VposUniversalException {
		venta("tecladoAbierto", cedula, "", monto);
	}

	public void cheque(String monto, String cedula) throws VposUniversalException {
		venta("cheque", cedula, "", monto);
	}

	public void consumoAjuste(String monto, String cedula) throws VposUniversalException {
		venta("consumoAjuste", cedula, "", monto);
	}

	public void preautorizacionCompletitud(String monto, String cedula) throws VposUniversalException {
		venta("preautorizacionCompletitud", cedula, "", monto);
	}

	public void avanceEfectivo(String montoCompra, String montoAvance, String cedula) throws VposUniversalException {
		venta("avanceEfectivo", cedula, "", montoCompra, montoAvance);
	}

	public void avanceRetiro(String montoCompra, String montoAvance, String cedula) throws VposUniversalException {
		venta("avanceRetiro", cedula, "", montoCompra, montoAvance);
	}

	/**
	 * Compra mas el monto de servicios que se marca en el pin pad.
	 */
	public void compraServicio(String monto, String cedula) throws VposUniversalException {
		String servicio = iniciar().getProperty("montoServicios", "");
		venta("compraServicio", cedula, "", monto, servicio);
		montoServicios = String.valueOf(centimos(servicio));
	}

	/**
	 * Solo el monto de servicios que se marca en el pin pad.
	 */
	public void servicio(String cedula, String vtid) throws VposUniversalException {
		String servicio = iniciar().getProperty("montoServicios", "");
		venta("servicio", cedula, vtid, servicio);
		montoServicios = montoTransaccion;
	}

	/**
	 * Anula la transaccion numSeq del lote abierto.
	 */
	public void anulacion(int numSeq) throws VposUniversalException {
		iniciar();
		List<String[]> diario = leerDiario();
		String[] venta = null;
		for (String[] registro : diario) {
			if (!ANULACION.equals(registro[TIPO]) && Integer.parseInt(registro[SEQ]) == numSeq) {
				venta = registro;
			}
		}
		anular(diario, venta);
	}

	/**
	 * Anula la ultima transaccion del lote abierto.
	 */
	public void anulacion() throws VposUniversalException {
		iniciar();
		List<String[]> diario = leerDiario();
		anular(diario, ultima(diario, false));
	}

	public void cierre() throws VposUniversalException {
		reporte("cierre");
		new File(carpeta, DIARIO).delete();
	}

	public void precierre() throws VposUniversalException {
		reporte("precierre");
	}

	public void ultimoCierre(String vtid) throws VposUniversalException {
		iniciar();
		int lote = loteAbierto() - 1;
		if (lote == 0) {
			rechazar(NO_ENCONTRADA, "NO EXISTE UN CIERRE ANTERIOR");
			return;
		}
		archivoCierre = "cierre_" + lote + ".txt";
		numeroLote = String.valueOf(lote);
		codRespuesta = APROBADA;
		mensajeRespuesta = "ULTIMO CIERRE";
	}

	/**
	 * El voucher de la ultima venta aprobada, sin contar las anulaciones.
	 */
	public String ultimaTransaccion() throws VposUniversalException {
		return ultimoVoucher(false);
	}

	/**
	 * El voucher de la ultima transaccion realizada, anulaciones incluidas.
	 */
	public String ultimaTransaccionRealizada() throws VposUniversalException {
		return ultimoVoucher(true);
	}

	public void cargarLlavesPublicasEMV() throws VposUniversalException {
		mantenimiento("LLAVES PUBLICAS EMV CARGADAS");
	}

	public void configuracionOLB() throws VposUniversalException {
		mantenimiento("CONFIGURACION OLB REALIZADA");
	}

	public void cierreOLB() throws VposUniversalException {
		mantenimiento("CIERRE OLB REALIZADO");
	}

	public void miscelaneos() throws VposUniversalException {
		mantenimiento("MISCELANEOS EJECUTADOS");
	}

	public boolean existeCopiaVoucher() {
		return nombreVoucher.length() > 0 && new File(carpeta, nombreVoucher).isFile();
	}

	public String getCodRespuesta() {
		return codRespuesta;
	}

	public String getMensajeRespuesta() {
		return mensajeRespuesta;
	}

	public String getNombreVoucher() {
		return nombreVoucher;
	}

	public int getNumSeq() {
		return numSeq;
	}

	public String getNumeroTarjeta() {
		return numeroTarjeta;
	}

	public String getMontoTransaccion() {
		return montoTransaccion;
	}

	public String getTipoCuenta() {
		return tipoCuenta;
	}

	public char getTipoTarjeta() {
		return tipoTarjeta;
	}

	public String getTerminalVirtual() {
		return terminalVirtual;
	}

	public String getTipoTransaccion() {
		return tipoTransaccion;
	}

	public String getNumeroAutorizacion() {
		return numeroAutorizacion;
	}

	public String getCodigoAfiliacion() {
		return configuracion.getProperty("codigoAfiliacion", "");
	}

	public String getTID() {
		return configuracion.getProperty("tid", "");
	}

	public String getNumeroReferencia() {
		return numeroReferencia;
	}

	/**
	 * El host del adquiriente no se reconstruye: no nombra autorizador, adquiriente ni producto.
	 */
	public String getNombreAutorizador() {
		return "";
	}

	public String getCodigoAdquiriente() {
		return "";
	}

	public String getTipoProducto() {
		return "";
	}

	public String getNumeroLote() {
		return numeroLote;
	}

	public String getNumeroCedula() {
		return numeroCedula;
	}

	public String getFechaTransaccion() {
		return fechaTransaccion;
	}

	public String getHoraTransaccion() {
		return horaTransaccion;
	}

	public String getArchivoCierre() {
		return archivoCierre;
	}

	public String getMontoServicios() {
		return montoServicios;
	}

	public String getMontoServiciosAprobado() {
		return APROBADA.equals(codRespuesta) ? montoServicios : "";
	}

	/**
	 * Limpia el resultado anterior; el terminal debe estar abierto.
	 */
	private Properties iniciar() throws VposUniversalException {
		if (configuracion == null) {
			throw new VposUniversalException("VPOS_ERROR_TERMINAL NO INICIALIZADO");
		}
		codRespuesta = mensajeRespuesta = nombreVoucher = montoTransaccion = numeroCedula = "";
		terminalVirtual = tipoTransaccion = numeroAutorizacion = numeroReferencia = numeroLote = "";
		montoServicios = archivoCierre = numeroTarjeta = tipoCuenta = "";
		tipoTarjeta = ' ';
		numSeq = 0;
		Date ahora = new Date();
		fechaTransaccion = new SimpleDateFormat("dd/MM/yyyy").format(ahora);
		horaTransaccion = new SimpleDateFormat("HH:mm:ss").format(ahora);
		return configuracion;
	}

	private long centimos(String monto) throws VposUniversalException {
		double valor = 0;
		try {
			valor = Conversion.formatMontoDouble(monto);
		} catch (Exception e) {
		}
		if (!(valor > 0)) {
			throw new VposUniversalException("VPOS_ERROR_MONTO INVALIDO");
		}
		return Math.round(valor * 100);
	}

	private void venta(String tipo, String cedula, String vtid, String... montos) throws VposUniversalException {
		iniciar();
		long total = 0;
		for (String monto : montos) {
			total += centimos(monto);
		}
		int siguiente = 1;
		for (String[] registro : leerDiario()) {
			siguiente = Math.max(siguiente, Integer.parseInt(registro[SEQ]) + 1);
		}
		aprobar(tipo, siguiente, total, cedula, vtid);
	}

	private void anular(List<String[]> diario, String[] venta) throws VposUniversalException {
		if (venta == null) {
			rechazar(NO_ENCONTRADA, "TRANSACCION NO ENCONTRADA EN EL LOTE");
			return;
		}
		if (anulada(diario, venta[SEQ])) {
			rechazar(YA_ANULADA, "TRANSACCION YA ANULADA");
			return;
		}
		aprobar(ANULACION, Integer.parseInt(venta[SEQ]), Long.parseLong(venta[MONTO]), venta[CEDULA], venta[TERMINAL]);
	}

	/**
	 * Aprueba la transaccion: escribe su voucher y la agrega al diario del lote.
	 */
	private void aprobar(String tipo, int seq, long centimos, String cedula, String vtid) throws VposUniversalException {
		int lote = loteAbierto();
		codRespuesta = APROBADA;
		mensajeRespuesta = "APROBADA";
		tipoTransaccion = tipo;
		numSeq = seq;
		montoTransaccion = String.valueOf(centimos);
		numeroCedula = cedula;
		terminalVirtual = vtid.length() > 0 ? vtid : getTID();
		numeroLote = String.valueOf(lote);
		// Lo que lee el pin pad: la tarjeta, enmascarada salvo sus ultimos cuatro digitos
		numeroTarjeta = configuracion.getProperty("numeroTarjeta", "").replaceAll(".(?=.{4})", "*");
		tipoCuenta = configuracion.getProperty("tipoCuenta", "");
		tipoTarjeta = (configuracion.getProperty("tipoTarjeta", "") + " ").charAt(0);
		numeroAutorizacion = String.format("%03d%03d", lote, seq);
		numeroReferencia = String.format("%04d%04d", lote, seq);
		nombreVoucher = new StringBuilder().append("voucher_").append(lote).append("_").append(seq)
				.append(ANULACION.equals(tipo) ? "_anulacion" : "").append(".txt").toString();
		escribir(nombreVoucher, new StringBuilder()
				.append(tipo.toUpperCase()).append("\n")
				.append("TID: ").append(getTID()).append(" AFILIACION: ").append(getCodigoAfiliacion()).append("\n")
				.append("TERMINAL: ").append(terminalVirtual).append("\n")
				.append("LOTE: ").append(numeroLote).append(" SECUENCIA: ").append(numSeq).append("\n")
				.append("FECHA: ").append(fechaTransaccion).append(" HORA: ").append(horaTransaccion).append("\n")
				.append("TARJETA: ").append(numeroTarjeta).append(" ").append(tipoTarjeta)
				.append(" ").append(tipoCuenta).append("\n")
				.append("CEDULA: ").append(numeroCedula).append("\n")
				.append("AUTORIZACION: ").append(numeroAutorizacion).append(" REFERENCIA: ").append(numeroReferencia).append("\n")
				.append("MONTO: ").append(Conversion.formatMontoString(centimos / 100.0)).append("\n")
				.append(mensajeRespuesta).append("\n").toString());
		String linea = new StringBuilder().append(seq).append(";").append(tipo).append(";").append(centimos)
				.append(";").append(cedula).append(";").append(nombreVoucher).append(";").append(terminalVirtual)
				.append("\n").toString();
		try {
			Files.write(new File(carpeta, DIARIO).toPath(), linea.getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new VposUniversalException("VPOS_ERROR_NO SE PUDO REGISTRAR LA TRANSACCION");
		}
	}

	private void rechazar(String codigo, String mensaje) {
		codRespuesta = codigo;
		mensajeRespuesta = mensaje;
	}

	/**
	 * Reporte del lote abierto: cantidad y total de las ventas aprobadas y no anuladas.
	 */
	private void reporte(String tipo) throws VposUniversalException {
		iniciar();
		int lote = loteAbierto();
		List<String[]> diario = leerDiario();
		int cantidad = 0;
		long total = 0;
		StringBuilder detalle = new StringBuilder();
		for (String[] registro : diario) {
			if (ANULACION.equals(registro[TIPO])) {
				continue;
			}
			boolean anulada = anulada(diario, registro[SEQ]);
			detalle.append(registro[SEQ]).append(" ").append(registro[TIPO]).append(" ")
					.append(Conversion.formatMontoString(Long.parseLong(registro[MONTO]) / 100.0))
					.append(anulada ? " ANULADA" : "").append("\n");
			if (!anulada) {
				cantidad++;
				total += Long.parseLong(registro[MONTO]);
			}
		}
		archivoCierre = tipo + "_" + lote + ".txt";
		escribir(archivoCierre, new StringBuilder()
				.append("REPORTE DE ").append(tipo.toUpperCase()).append("\n")
				.append("TID: ").append(getTID()).append(" AFILIACION: ").append(getCodigoAfiliacion()).append("\n")
				.append("LOTE: ").append(lote).append("\n")
				.append("FECHA: ").append(fechaTransaccion).append(" HORA: ").append(horaTransaccion).append("\n")
				.append(detalle)
				.append("TRANSACCIONES: ").append(cantidad).append("\n")
				.append("TOTAL: ").append(Conversion.formatMontoString(total / 100.0)).append("\n").toString());
		numeroLote = String.valueOf(lote);
		codRespuesta = APROBADA;
		mensajeRespuesta = tipo.toUpperCase() + " REALIZADO";
	}

	private String ultimoVoucher(boolean conAnulaciones) throws VposUniversalException {
		iniciar();
		String[] registro = ultima(leerDiario(), conAnulaciones);
		if (registro == null) {
			rechazar(NO_ENCONTRADA, "NO EXISTE TRANSACCION EN EL LOTE");
			return "";
		}
		nombreVoucher = registro[VOUCHER];
		numSeq = Integer.parseInt(registro[SEQ]);
		codRespuesta = APROBADA;
		mensajeRespuesta = "VOUCHER DE LA ULTIMA TRANSACCION";
		return nombreVoucher;
	}

	private void mantenimiento(String mensaje) throws VposUniversalException {
		iniciar();
		codRespuesta = APROBADA;
		mensajeRespuesta = mensaje;
	}

	private static boolean anulada(List<String[]> diario, String seq) {
		for (String[] registro : diario) {
			if (ANULACION.equals(registro[TIPO]) && registro[SEQ].equals(seq)) {
				return true;
			}
		}
		return false;
	}

	private static String[] ultima(List<String[]> diario, boolean conAnulaciones) {
		String[] ultima = null;
		for (String[] registro : diario) {
			if (conAnulaciones || !ANULACION.equals(registro[TIPO])) {
				ultima = registro;
			}
		}
		return ultima;
	}

	/**
	 * El lote abierto sigue al del ultimo reporte de cierre de la carpeta.
	 */
	private int loteAbierto() {
		int lote = 1;
		String[] archivos = carpeta.list();
		for (String archivo : archivos == null ? new String[0] : archivos) {
			Matcher cierre = ARCHIVO_CIERRE.matcher(archivo);
			if (cierre.matches()) {
				lote = Math.max(lote, Integer.parseInt(cierre.group(1)) + 1);
			}
		}
		return lote;
	}

	private List<String[]> leerDiario() throws VposUniversalException {
		File diario = new File(carpeta, DIARIO);
		if (!diario.isFile()) {
			return Collections.emptyList();
		}
		List<String[]> registros = new ArrayList<String[]>();
		try {
			for (String linea : Files.readAllLines(diario.toPath(), StandardCharsets.UTF_8)) {
				if (linea.length() > 0) {
					registros.add(linea.split(";", TERMINAL + 1));
				}
			}
		} catch (IOException e) {
			throw new VposUniversalException("VPOS_ERROR_NO SE PUDO LEER EL LOTE");
		}
		return registros;
	}

	private void escribir(String archivo, String texto) throws VposUniversalException {
		try {
			Files.write(new File(carpeta, archivo).toPath(), texto.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new VposUniversalException("VPOS_ERROR_NO SE PUDO ESCRIBIR " + archivo);
		}
	}
}
