/*
 * Runs one point-of-sale operation named by a REST request and fills a response bean with its
 * outcome. ejecutar looks up a public no-argument method of this class whose name equals the
 * request's action and invokes it reflectively. Most actions read amounts, cedula or terminal from
 * the request, call the matching operation on the VPosUniversalServer instance for
 * Util.CONFIG_ROOT, then copy its results through cargarResultado or cargarResultadoVoucher.
 * Callers must call setDatosPeticion before ejecutar and read the result afterwards through
 * getDatosRespuesta; bad input gives code "GA" and server exceptions give code "99".
 */
package ve.com.megasoft.vpos.service.rest;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import ve.com.megasoft.universal.VPosUniversalServer;
import ve.com.megasoft.universal.error.VposUniversalException;
import ve.com.megasoft.universal.util.Util;
import ve.com.megasoft.util.Conversion;
import ve.com.megasoft.vpos.service.rest.beans.DatosPeticion;
import ve.com.megasoft.vpos.service.rest.beans.DatosRespuesta;

/**
 * One instance carries one request and its response; the names of its public no-argument methods
 * are the action names a client sends, so renaming one changes the REST contract.
 */
public class MetodosPublicos {

	private static final Logger log = Logger.getLogger(MetodosPublicos.class);
	
	/**
	 * Stays null until setDatosPeticion is called; ejecutar dereferences it outside any try block,
	 * so calling ejecutar first throws a NullPointerException to the caller.
	 */
	private DatosPeticion datosPeticion = null;
	/**
	 * Created once per instance and never reset, so if an instance were reused, fields set by an
	 * earlier action would remain in the response.
	 */
	private DatosRespuesta datosRespuesta = new DatosRespuesta();

	/**
	 * Ejecutar el metodo a partir de la configuracion de la llamada al servicio
	 * rest
	 */
	public void ejecutar() {
		// A null or empty action never reaches reflection and is answered with the same "99" code
		// used for an unknown method.
		if(datosPeticion.getAccion()==null || datosPeticion.getAccion().length()==0){
			datosRespuesta.setCodRespuesta("99");
			datosRespuesta.setMensajeRespuesta("Metodo inv\u00e1lido");
		}else{
			String metodoEjecutar = datosPeticion.getAccion();
			try {
				// getMethod with no parameter types finds only public methods taking no arguments,
				// so the private helpers below, or a misspelled action, raise
				// NoSuchMethodException and fall into the catch.
				Method metodo = this.getClass().getMethod(metodoEjecutar);
				// Anything an action throws arrives wrapped in InvocationTargetException and lands
				// in the catch below, so a failure not handled inside the action, for example from
				// Conversion, overwrites the code and message with "99 Metodo inválido" while
				// other fields already set stay in the response.
				metodo.invoke(this);
			} catch (Exception e) {
				log.error("Problemas instanciando el metodo : "+ metodoEjecutar, e);
				datosRespuesta.setCodRespuesta("99");
				datosRespuesta.setMensajeRespuesta("Metodo inv\u00e1lido");
			}
		}
	}

	/**
	 * Copies the outcome of the last server operation into the response; called right after each
	 * server operation so it reads that operation's state.
	 */
	private void cargarResultado(VPosUniversalServer vposUniversalServer) {
		try {
			// A null or empty server code means no usable result: the response gets "99
			// TRANSACCION FALLIDA" and nothing else is copied because of the early return.
			if (vposUniversalServer.getCodRespuesta() == null
					|| vposUniversalServer.getCodRespuesta().equals("")) {
				datosRespuesta.setCodRespuesta("99");
				datosRespuesta.setMensajeRespuesta("TRANSACCION FALLIDA");
				return;
			}
			// Code, message, voucher name and sequence number are copied for any non-empty code,
			// approved or not.
			datosRespuesta.setCodRespuesta(vposUniversalServer
					.getCodRespuesta());
			datosRespuesta.setMensajeRespuesta(vposUniversalServer.getMensajeRespuesta());
			datosRespuesta.setNombreVoucher(vposUniversalServer.getNombreVoucher());
			datosRespuesta.setNumSeq(vposUniversalServer.getNumSeq());
			// Card, amount, authorization and batch details are copied only for code "00"; on any
			// other code those response fields keep whatever they held before, such as amounts
			// preset by the advance actions.
			if (vposUniversalServer.getCodRespuesta() != null&& vposUniversalServer.getCodRespuesta().equals("00")) {
				datosRespuesta.setNumeroTarjeta(vposUniversalServer.getNumeroTarjeta());
				datosRespuesta.setMontoTransaccion(vposUniversalServer.getMontoTransaccion());
				datosRespuesta.setTipoCuenta(vposUniversalServer.getTipoCuenta());
				datosRespuesta.setTipoTarjeta(vposUniversalServer.getTipoTarjeta());
				datosRespuesta.setTerminalVirtual(vposUniversalServer.getTerminalVirtual());
				// String concatenation turns whatever getTipoTransaccion returns into text for the
				// response field.
				datosRespuesta.setTipoTransaccion(vposUniversalServer.getTipoTransaccion()+"");
				datosRespuesta.setNumeroAutorizacion(vposUniversalServer.getNumeroAutorizacion());
				datosRespuesta.setCodigoAfiliacion(vposUniversalServer.getCodigoAfiliacion());
				datosRespuesta.setTid(vposUniversalServer.getTID());
				datosRespuesta.setNumeroReferencia(vposUniversalServer.getNumeroReferencia());
				datosRespuesta.setNombreAutorizador(vposUniversalServer.getNombreAutorizador());
				datosRespuesta.setCodigoAdquiriente(vposUniversalServer.getCodigoAdquiriente());
				datosRespuesta.setNumeroLote(vposUniversalServer.getNumeroLote());
				datosRespuesta.setTipoProducto(vposUniversalServer.getTipoProducto());
			}
			// Cedula, date, time and the voucher-copy flag are copied whatever the code was.
			datosRespuesta.setCedula(vposUniversalServer.getNumeroCedula());
			datosRespuesta.setFechaTransaccion(vposUniversalServer.getFechaTransaccion());
			datosRespuesta.setHoraTransaccion(vposUniversalServer.getHoraTransaccion());
			datosRespuesta.setExisteCopiaVoucher(vposUniversalServer.existeCopiaVoucher());
		} catch (Exception e) {
			log.error("Problemas con la recuperacion de la data resultado", e);
		}
	}
	
	/**
	 * Variant for voucher queries: the voucher name comes from the server call's return value
	 * instead of the server state, and only code, message, voucher name and copy flag are set.
	 */
	private void cargarResultadoVoucher(VPosUniversalServer vposUniversalServer, String nombreVoucher) {
		try {
			// Code and message are checked separately: with a null code but a non-empty server
			// message, the code becomes "99" and "TRANSACCION FALLIDA" is then replaced by the
			// server's message at the next check.
			if (vposUniversalServer.getCodRespuesta() != null && !vposUniversalServer.getCodRespuesta().equals("")) {
				datosRespuesta.setCodRespuesta(vposUniversalServer.getCodRespuesta());
			} else {
				datosRespuesta.setCodRespuesta("99");
				datosRespuesta.setMensajeRespuesta("TRANSACCION FALLIDA");
			}
			if (vposUniversalServer.getMensajeRespuesta() != null && !vposUniversalServer.getMensajeRespuesta().equals("")) {
				datosRespuesta.setMensajeRespuesta(vposUniversalServer.getMensajeRespuesta());
			} else {
				datosRespuesta.setMensajeRespuesta("MENSAJE NO REGISTRADO");
			}
			datosRespuesta.setNombreVoucher(nombreVoucher);
			datosRespuesta.setExisteCopiaVoucher(vposUniversalServer.existeCopiaVoucher());
		} catch (Exception e) {
			log.error("Problemas con la recuperacion de la data resultado", e);
		}
	}
	
	/**
	 * Voids a transaction, by sequence number when one is supplied.
	 */
	public void anulacion() throws Exception {
		// A missing sequence number becomes "", so the test below effectively asks only whether
		// the text is non-empty.
		String numeroSecuencia = datosPeticion.getNumSeq() == null ? "" : datosPeticion.getNumSeq();
		int numSeq = 0;
		// Empty text skips parsing and leaves numSeq at 0; "12" parses to 12; "abc" fails parsing
		// and answers "GA" without calling the server.
		if(numeroSecuencia == null || numeroSecuencia.length()>0){
			try{
				numSeq = Integer.parseInt(numeroSecuencia);
			}catch(Exception ex){
				datosRespuesta.setCodRespuesta("GA");
				datosRespuesta.setMensajeRespuesta("REVISE. PARAMETROS DE ENTRADA ERRADOS, EL NUMERO DE SECUENCIA NO PARECE SER VALIDO");
				return;
			}
		}
		try {
			String rutaConf = Util.CONFIG_ROOT;
			VPosUniversalServer vposUniversalServer = VPosUniversalServer.getInstance(rutaConf);
			// Only a positive number selects the overload with a sequence number; "0" or "-5"
			// parse but still call the overload without arguments.
			if(numSeq>0)
				vposUniversalServer.anulacion(numSeq);
			else
				vposUniversalServer.anulacion();
			// Only on success does the server's result reach the response; a
			// VposUniversalException skips it and the catch below builds the reply.
			cargarResultado(vposUniversalServer);
		} catch (VposUniversalException e) {
			log.error("Error procesando metodo Anulacion", e);
			datosRespuesta.setCodRespuesta("99");
			// The exception text becomes the response message, after Util.replace is asked to
			// substitute an empty string for the "VPOS_ERROR_" marker when it appears.
			String mensaje = e.getMessage();
			if(mensaje.indexOf("VPOS_ERROR_")>-1){
				mensaje = ve.com.megasoft.util.Util.replace(mensaje, "VPOS_ERROR_", "");
			}
			datosRespuesta.setMensajeRespuesta(mensaje);
		}
	}
	
	/**
	 * Cash advance with an optional purchase amount; the response reports the purchase plus the
	 * advance as the transaction amount.
	 */
	public void avanceEfectivo() throws Exception {
		String montoCompra = datosPeticion.getMontoTransaccion() == null ? "" : datosPeticion.getMontoTransaccion();
		String montoAvance = datosPeticion.getMontoAvanceRetiro() == null ? "" : datosPeticion.getMontoAvanceRetiro();
		String cedula = datosPeticion.getCedula() == null ? "" : datosPeticion.getCedula();
		// The second argument false lets an empty cedula through; anything else must consist only
		// of digits.
		if(!valido(cedula, false)){
			datosRespuesta.setCodRespuesta("GA");
			datosRespuesta.setMensajeRespuesta("REVISE. PARAMETROS DE ENTRADA ERRADOS, LA CEDULA NO PARECE SER VALIDA");
			return;
		}
		double dbAuxT = 0;
		double dbAuxA = 0;
		// Amounts that fail to convert stay 0 here without any error, yet the raw text is still
		// what is sent to the server below.
		try {
			dbAuxT = Conversion.formatMontoDouble(montoCompra);
		} catch (Exception ex) {}
		try {
			dbAuxA = Conversion.formatMontoDouble(montoAvance);
		} catch (Exception ex) {}
		// The total is purchase plus advance: if conversion yields 100.0 and 50.0, the transaction
		// amount becomes the formatted form of 150.0.
		dbAuxT = (dbAuxT + dbAuxA); 
		// Both amounts are set before the server call, so they are in the response even if the
		// server throws.
		datosRespuesta.setMontoTransaccion(Conversion.formatMontoEntero(Conversion.formatMontoString(dbAuxT)));
		datosRespuesta.setMontoAvance(Conversion.formatMontoEntero(Conversion.formatMontoString(dbAuxA)));
		try {
			String rutaConf = Util.CONFIG_ROOT;
			VPosUniversalServer vposUniversalServer = VPosUniversalServer.getInstance(rutaConf);
			// The server receives the original request strings, not the converted doubles.
			vposUniversalServer.avanceEfectivo(montoCompra, montoAvance, cedula);
			cargarResultado(vposUniversalServer);
			// cargarResultado replaces the transaction amount with the server's value on code
			// "00", so the combined total is written again afterwards.
			datosRespuesta.setMontoTransaccion(Conversion.formatMontoEntero(Conversion.formatMontoString(dbAuxT)));
		} catch (VposUniversalException e) {
			log.error("Error procesando metodo avanceEfectivo", e);
			datosRespuesta.setCodRespuesta("99");
			String mensaje = e.getMessage();
			if(mensaje.indexOf("VPOS_ERROR_")>-1){
				mensaje = ve.com.megasoft.util.Util.replace(mensaje, "VPOS_ERROR_", "");
			}
			datosRespuesta.setMensajeRespuesta(mensaje);
		}
	}

	/**
	 * Same flow as avanceEfectivo, including the purchase-plus-advance total, but calls the
	 * server's avanceRetiro operation.
	 */
	public void avanceRetiro() throws Exception {
		String montoCompra = datosPeticion.getMontoTransaccion() == null ? "" : datosPeticion.getMontoTransaccion();
		String montoAvance = datosPeticion.getMontoAvanceRetiro() == null ? "" : datosPeticion.getMontoAvanceRetiro();
		String cedula = datosPeticion.getCedula() == null ? "" : datosPeticion.getCedula();
		if(!valido(cedula, false)){
			datosRespuesta.setCodRespuesta("GA");
			datosRespuesta.setMensajeRespuesta("REVISE. PARAMETROS DE ENTRADA ERRADOS, LA CEDULA NO PARECE SER VALIDA");
			return;
		}
		double dbAuxT = 0;
		double dbAuxA = 0;
		try {
			dbAuxT = Conversion.formatMontoDouble(montoCompra);
		} catch (Exception ex) {}
		try {
			dbAuxA = Conversion.formatMontoDouble(montoAvance);
		} catch (Exception ex) {}
		dbAuxT = (dbAuxT + dbAuxA); 
		datosRespuesta.setMontoTransaccion(Conversion.formatMontoEntero(Conversion.formatMontoString(dbAuxT)));
		datosRespuesta.setMontoAvance(Conversion.formatMontoEntero(Conversion.formatMontoString(dbAuxA)));
		try {
			String rutaConf = Util.CONFIG_ROOT;
			VPosUniversalServer vposUniversalServer = VPosUniversalServer.getInstance(rutaConf);
			vposUniversalServer.avanceRetiro(montoCompra, montoAvance, cedula);
			cargarResultado(vposUniversalServer);
			// Restores the combined total after cargarResultado, as in avanceEfectivo.
			datosRespuesta.setMontoTransaccion(Conversion.formatMontoEntero(Conversion.formatMontoString(dbAuxT)));
		} catch (VposUniversalException e) {
			log.error("Error procesando metodo avanceRetiro", e);
			datosRespuesta.setCodRespuesta("99");
			String mensaje = e.getMessage();
			if(mensaje.indexOf("VPOS_ERROR_")>-1){
				mensaje = ve.com.megasoft.util.Util.replace(mensaje, "VPOS_ERROR_", "");
			}
			datosRespuesta.setMensajeRespuesta(mensaje);
		}
	}
	
	/**
	 * Takes no request fields; only the server call and the result copy.
	 */
	public void cargarLlavesPublicasEMV() throws Exception {
		try {
			String rutaConf = Util.CONFIG_ROOT;
			VPosUniversalServer vposUniversalServer = VPosUniversalServer.getInstance(rutaConf);
			vposUniversalServer.cargarLlavesPublicasEMV();
			cargarResultado(vposUniversalServer);
		} catch (VposUniversalException e) {
			log.error("Error procesando metodo cargarLlavesPublicasEMV", e);
			datosRespuesta.setCodRespuesta("99");
			String mensaje = e.getMessage();
			if(mensaje.indexOf("VPOS_ERROR_")>-1){
				mensaje = ve.com.megasoft.util.Util.replace(mensaje, "VPOS_ERROR_", "");
			}
			datosRespuesta.setMensajeRespuesta(mensaje);
		}
	}
	
	/**
	 * Cheque transaction with amount and optional digits-only cedula; an empty amount is sent as
	 * "".
	 */
	public void cheque() throws Exception {
		String monto = datosPeticion.getMontoTransaccion() == null ? "" : datosPeticion.getMontoTransaccion();
		String cedula = datosPeticion.getCedula() == null ? "" : datosPeticion.getCedula();
		if(!valido(cedula, false)){
			datosRespuesta.setCodRespuesta("GA");
			datosRespuesta.setMensajeRespuesta("REVISE. PARAMETROS DE ENTRADA ERRADOS, LA CEDULA NO PARECE SER VALIDA");
			return;
		}
		try {
			String rutaConf = Util.CONFIG_ROOT;
			VPosUniversalServer vposUniversalServer = VPosUniversalServer.getInstance(rutaConf);
			vposUniversalServer.cheque(monto, cedula);
			cargarResultado(vposUniversalServer);
		} catch (VposUniversalException e) {
			log.error("Error procesando metodo cheque", e);
			datosRespuesta.setCodRespuesta("99");
			String mensaje = e.getMessage();
			if(mensaje.indexOf("VPOS_ERROR_")>-1){
				mensaje = ve.com.megasoft.util.Util.replace(mensaje, "VPOS_ERROR_", "");
			}
			datosRespuesta.setMensajeRespuesta(mensaje);
		}
	}

	/**
	 * Service purchase; after the usual result copy it adds service amounts that cargarResultado
	 * does not set.
	 */
	public void compraServicio() throws Exception {
		String monto = datosPeticion.getMontoTransaccion() == null ? "" : datosPeticion.getMontoTransaccion();
		String cedula = datosPeticion.getCedula() == null ? "" : datosPeticion.getCedula();
		if(!valido(cedula, false)){
			datosRespuesta.setCodRespuesta("GA");
			datosRespuesta.setMensajeRespuesta("REVISE. PARAMETROS DE ENTRADA ERRADOS, LA CEDULA NO PARECE SER VALIDA");
			return;
		}
		try {
			String rutaConf = Util.CONFIG_ROOT;
			VPosUniversalServer vposUniversalServer = VPosUniversalServer.getInstance(rutaConf);
			vposUniversalServer.compraServicio(monto, cedula);
			cargarResultado(vposUniversalServer);
			// These amounts are computed for any server code, not only "00"; a value that fails to
			// convert is reported as a formatted zero.
			double dbAuxS = 0;
			double dbAuxT = 0;
			double dbAuxSA = 0;
			try {
				dbAuxS = Conversion.formatMontoDouble(vposUniversalServer.getMontoServicios());
			} catch (Exception ex) {}
			datosRespuesta.setMontoServicios(Conversion.formatMontoEntero(Conversion.formatMontoString(dbAuxS)));
			try {
				dbAuxT = Conversion.formatMontoDouble(monto);
			} catch (Exception ex) {}
			// The transaction amount reported is services plus purchase: with 30.0 in services and
			// a 100.0 purchase it becomes the formatted form of 130.0, replacing any value
			// cargarResultado set.
			dbAuxS = (dbAuxS + dbAuxT); 
			datosRespuesta.setMontoTransaccion(Conversion.formatMontoEntero(Conversion.formatMontoString(dbAuxS)));
			try {
				dbAuxSA = Conversion.formatMontoDouble(vposUniversalServer.getMontoServiciosAprobado());
			} catch (Exception ex) {}
			datosRespuesta.setMontoServiciosAprobado(Conversion.formatMontoEntero(Conversion.formatMontoString(dbAuxSA)));
		} catch (VposUniversalException e) {
			log.error("Error procesando metodo compraServicio", e);
			datosRespuesta.setCodRespuesta("99");
			String mensaje = e.getMessage();
			if(mensaje.indexOf("VPOS_ERROR_")>-1){
				mensaje = ve.com.megasoft.util.Util.replace(mensaje, "VPOS_ERROR_", "");
			}
			datosRespuesta.setMensajeRespuesta(mensaje);
		}
	}

	/**
	 * Service-only operation; the request amount is not read and the server receives an empty
	 * second argument.
	 */
	public void servicio() throws Exception {
		String cedula = datosPeticion.getCedula() == null ? "" : datosPeticion.getCedula();
		if(!valido(cedula, false)){
			datosRespuesta.setCodRespuesta("GA");
			datosRespuesta.setMensajeRespuesta("REVISE. PARAMETROS DE ENTRADA ERRADOS, LA CEDULA NO PARECE SER VALIDA");
			return;
		}
		try {
			String rutaConf = Util.CONFIG_ROOT;
			VPosUniversalServer vposUniversalServer = VPosUniversalServer.getInstance(rutaConf);
			vposUniversalServer.servicio(cedula, "");
			cargarResultado(vposUniversalServer);
			double dbAuxS = 0;
			try {
				dbAuxS = Conversion.formatMontoDouble(vposUniversalServer.getMontoServicios());
			} catch (Exception ex) {}
			datosRespuesta.setMontoServicios(Conversion.formatMontoEntero(Conversion.formatMontoString(dbAuxS)));
			// With no purchase amount, the transaction amount equals the services amount.
			datosRespuesta.setMontoTransaccion(Conversion.formatMontoEntero(Conversion.formatMontoString(dbAuxS)));
			double dbAuxSA = 0;
			try {
				dbAuxSA = Conversion.formatMontoDouble(vposUniversalServer.getMontoServiciosAprobado());
			} catch (Exception ex) {}
			datosRespuesta.setMontoServiciosAprobado(Conversion.formatMontoEntero(Conversion.formatMontoString(dbAuxSA)));
		} catch (VposUniversalException e) {
			log.error("Error procesando metodo servicio", e);
			datosRespuesta.setCodRespuesta("99");
			String mensaje = e.getMessage();
			if(mensaje.indexOf("VPOS_ERROR_")>-1){
				mensaje = ve.com.megasoft.util.Util.replace(mensaje, "VPOS_ERROR_", "");
			}
			datosRespuesta.setMensajeRespuesta(mensaje);
		}
	}
	
	/**
	 * Takes no request fields; only the server call and the result copy.
	 */
	public void configuracionOLB() throws Exception {
		try {
			String rutaConf = Util.CONFIG_ROOT;
			VPosUniversalServer vposUniversalServer = VPosUniversalServer.getInstance(rutaConf);
			vposUniversalServer.configuracionOLB();
			cargarResultado(vposUniversalServer);
		} catch (VposUniversalException e) {
			log.error("Error procesando metodo configuracionOLB", e);
			datosRespuesta.setCodRespuesta("99");
			String mensaje = e.getMessage();
			if(mensaje.indexOf("VPOS_ERROR_")>-1){
				mensaje = ve.com.megasoft.util.Util.replace(mensaje, "VPOS_ERROR_", "");
			}
			datosRespuesta.setMensajeRespuesta(mensaje);
		}
	}
	
	/**
	 * Takes no request fields; only the server call and the result copy.
	 */
	public void cierreOLB() throws Exception {
		try {
			String rutaConf = Util.CONFIG_ROOT;
			VPosUniversalServer vposUniversalServer = VPosUniversalServer.getInstance(rutaConf);
			vposUniversalServer.cierreOLB();
			cargarResultado(vposUniversalServer);
		} catch (VposUniversalException e) {
			log.error("Error procesando metodo cierreOLB", e);
			datosRespuesta.setCodRespuesta("99");
			String mensaje = e.getMessage();
			if(mensaje.indexOf("VPOS_ERROR_")>-1){
				mensaje = ve.com.megasoft.util.Util.replace(mensaje, "VPOS_ERROR_", "");
			}
			datosRespuesta.setMensajeRespuesta(mensaje);
		}
	}
	
	/**
	 * Amount plus optional digits-only cedula, then the server's consumoAjuste.
	 */
	public void consumoAjuste() throws Exception {
		String monto = datosPeticion.getMontoTransaccion() == null ? "" : datosPeticion.getMontoTransaccion();
		String cedula = datosPeticion.getCedula() == null ? "" : datosPeticion.getCedula();
		if(!valido(cedula, false)){
			datosRespuesta.setCodRespuesta("GA");
			datosRespuesta.setMensajeRespuesta("REVISE. PARAMETROS DE ENTRADA ERRADOS, LA CEDULA NO PARECE SER VALIDA");
			return;
		}
		try {
			String rutaConf = Util.CONFIG_ROOT;
			VPosUniversalServer vposUniversalServer = VPosUniversalServer.getInstance(rutaConf);
			vposUniversalServer.consumoAjuste(monto, cedula);
			cargarResultado(vposUniversalServer);
		} catch (VposUniversalException e) {
			log.error("Error procesando metodo consumoAjuste", e);
			datosRespuesta.setCodRespuesta("99");
			String mensaje = e.getMessage();
			if(mensaje.indexOf("VPOS_ERROR_")>-1){
				mensaje = ve.com.megasoft.util.Util.replace(mensaje, "VPOS_ERROR_", "");
			}
			datosRespuesta.setMensajeRespuesta(mensaje);
		}
	}

	/**
	 * Amount plus optional digits-only cedula, then the server's preautorizacionCompletitud.
	 */
	public void preautorizacionCompletitud() throws Exception {
		String monto = datosPeticion.getMontoTransaccion() == null ? "" : datosPeticion.getMontoTransaccion();
		String cedula = datosPeticion.getCedula() == null ? "" : datosPeticion.getCedula();
		if(!valido(cedula, false)){
			datosRespuesta.setCodRespuesta("GA");
			datosRespuesta.setMensajeRespuesta("REVISE. PARAMETROS DE ENTRADA ERRADOS, LA CEDULA NO PARECE SER VALIDA");
			return;
		}
		try {
			String rutaConf = Util.CONFIG_ROOT;
			VPosUniversalServer vposUniversalServer = VPosUniversalServer.getInstance(rutaConf);
			vposUniversalServer.preautorizacionCompletitud(monto, cedula);
			cargarResultado(vposUniversalServer);
		} catch (VposUniversalException e) {
			log.error("Error procesando metodo preautorizacion", e);
			datosRespuesta.setCodRespuesta("99");
			String mensaje = e.getMessage();
			if(mensaje.indexOf("VPOS_ERROR_")>-1){
				mensaje = ve.com.megasoft.util.Util.replace(mensaje, "VPOS_ERROR_", "");
			}
			datosRespuesta.setMensajeRespuesta(mensaje);
		}
		
	}


	/**
	 * Card sale; the virtual terminal is optional.
	 */
	public void tarjeta() throws Exception {
		String montoCompra = datosPeticion.getMontoTransaccion() == null ? "" : datosPeticion.getMontoTransaccion();
		String cedula = datosPeticion.getCedula() == null ? "" : datosPeticion.getCedula();
		if(!valido(cedula, false)){
			datosRespuesta.setCodRespuesta("GA");
			datosRespuesta.setMensajeRespuesta("REVISE. PARAMETROS DE ENTRADA ERRADOS, LA CEDULA NO PARECE SER VALIDA");
			return;
		}
		// A missing terminal becomes "", which selects the two-argument overload below; any
		// non-empty value selects the overload that takes the terminal.
		String vtid = datosPeticion.getTerminalVirtual() == null ? "" : datosPeticion.getTerminalVirtual();
		try {
			String rutaConf = Util.CONFIG_ROOT;
			VPosUniversalServer vposUniversalServer = VPosUniversalServer.getInstance(rutaConf);
			if(vtid.length()>0)
				vposUniversalServer.tarjeta(montoCompra, cedula, vtid);
			else
				vposUniversalServer.tarjeta(montoCompra, cedula);
			cargarResultado(vposUniversalServer);
		} catch (VposUniversalException e) {
			log.error("Error procesando metodo Tarjeta", e);
			datosRespuesta.setCodRespuesta("99");
			String mensaje = e.getMessage();
			if(mensaje.indexOf("VPOS_ERROR_")>-1){
				mensaje = ve.com.megasoft.util.Util.replace(mensaje, "VPOS_ERROR_", "");
			}
			datosRespuesta.setMensajeRespuesta(mensaje);
		}
	}

	/**
	 * Amount plus optional digits-only cedula, then the server's tecladoAbierto.
	 */
	public void tecladoAbierto() throws Exception {
		String monto = datosPeticion.getMontoTransaccion() == null ? "" : datosPeticion.getMontoTransaccion();
		String cedula = datosPeticion.getCedula() == null ? "" : datosPeticion.getCedula();
		if(!valido(cedula, false)){
			datosRespuesta.setCodRespuesta("GA");
			datosRespuesta.setMensajeRespuesta("REVISE. PARAMETROS DE ENTRADA ERRADOS, LA CEDULA NO PARECE SER VALIDA");
			return;
		}
		try {
			String rutaConf = Util.CONFIG_ROOT;
			VPosUniversalServer vposUniversalServer = VPosUniversalServer.getInstance(rutaConf);
			vposUniversalServer.tecladoAbierto(monto, cedula);
			cargarResultado(vposUniversalServer);
		} catch (VposUniversalException e) {
			log.error("Error procesando metodo Teclado Abierto", e);
			datosRespuesta.setCodRespuesta("99");
			String mensaje = e.getMessage();
			if(mensaje.indexOf("VPOS_ERROR_")>-1){
				mensaje = ve.com.megasoft.util.Util.replace(mensaje, "VPOS_ERROR_", "");
			}
			datosRespuesta.setMensajeRespuesta(mensaje);
		}
	}
	
	/**
	 * Settlement; on approval the voucher name reported is the closure file name.
	 */
	public void cierre() throws Exception {
		try {
			String rutaConf = Util.CONFIG_ROOT;
			VPosUniversalServer vposUniversalServer = VPosUniversalServer.getInstance(rutaConf);
			vposUniversalServer.cierre();
			cargarResultado(vposUniversalServer);
			// For code "00" this overwrites the voucher name cargarResultado copied; other codes
			// keep the server's voucher name.
			if (vposUniversalServer.getCodRespuesta() != null&& vposUniversalServer.getCodRespuesta().equals("00")) {
				datosRespuesta.setNombreVoucher(vposUniversalServer.getArchivoCierre());
			}
		} catch (VposUniversalException e) {
			log.error("Error procesando metodo Cierre", e);
			datosRespuesta.setCodRespuesta("99");
			String mensaje = e.getMessage();
			if(mensaje.indexOf("VPOS_ERROR_")>-1){
				mensaje = ve.com.megasoft.util.Util.replace(mensaje, "VPOS_ERROR_", "");
			}
			datosRespuesta.setMensajeRespuesta(mensaje);
		}
	}
	
	/**
	 * Same as cierre but calls the server's precierre.
	 */
	public void precierre() throws Exception {
		try {
			String rutaConf = Util.CONFIG_ROOT;
			VPosUniversalServer vposUniversalServer = VPosUniversalServer.getInstance(rutaConf);
			vposUniversalServer.precierre();
			cargarResultado(vposUniversalServer);
			if (vposUniversalServer.getCodRespuesta() != null&& vposUniversalServer.getCodRespuesta().equals("00")) {
				datosRespuesta.setNombreVoucher(vposUniversalServer.getArchivoCierre());
			}
		} catch (VposUniversalException e) {
			log.error("Error procesando metodo Precierre", e);
			datosRespuesta.setCodRespuesta("99");
			String mensaje = e.getMessage();
			if(mensaje.indexOf("VPOS_ERROR_")>-1){
				mensaje = ve.com.megasoft.util.Util.replace(mensaje, "VPOS_ERROR_", "");
			}
			datosRespuesta.setMensajeRespuesta(mensaje);
		}
	}
	
	/**
	 * A missing terminal is sent to the server as "", not null.
	 */
	public void ultimoCierre() throws Exception {
		String vtId = datosPeticion.getTerminalVirtual() == null ? "" : datosPeticion.getTerminalVirtual();
		try {
			String rutaConf = Util.CONFIG_ROOT;
			VPosUniversalServer vposUniversalServer = VPosUniversalServer.getInstance(rutaConf);
			vposUniversalServer.ultimoCierre(vtId);
			cargarResultado(vposUniversalServer);
			if (vposUniversalServer.getCodRespuesta() != null&& vposUniversalServer.getCodRespuesta().equals("00")) {
				datosRespuesta.setNombreVoucher(vposUniversalServer.getArchivoCierre());
			}
		} catch (VposUniversalException e) {
			log.error("Error procesando metodo ultimoCierre", e);
			datosRespuesta.setCodRespuesta("99");
			String mensaje = e.getMessage();
			if(mensaje.indexOf("VPOS_ERROR_")>-1){
				mensaje = ve.com.megasoft.util.Util.replace(mensaje, "VPOS_ERROR_", "");
			}
			datosRespuesta.setMensajeRespuesta(mensaje);
		}
	}
	
	/**
	 * Voucher query: the voucher name returned by the server call is what gets reported.
	 */
	public void ultimaTransaccion() throws Exception {
		try {
			String rutaConf = Util.CONFIG_ROOT;
			VPosUniversalServer vposUniversalServer = VPosUniversalServer.getInstance(rutaConf);
			String nombreVoucher = vposUniversalServer.ultimaTransaccion();
			cargarResultadoVoucher(vposUniversalServer, nombreVoucher);
		} catch (VposUniversalException e) {
			log.error("Error procesando metodo ultimaTransaccion", e);
			datosRespuesta.setCodRespuesta("99");
			String mensaje = e.getMessage();
			if(mensaje.indexOf("VPOS_ERROR_")>-1){
				mensaje = ve.com.megasoft.util.Util.replace(mensaje, "VPOS_ERROR_", "");
			}
			datosRespuesta.setMensajeRespuesta(mensaje);
		}
	}
	
	/**
	 * Like ultimaTransaccion but uses the server's ultimaTransaccionRealizada.
	 */
	public void ultimaTransaccionRealizada() throws Exception {
		try {
			String rutaConf = Util.CONFIG_ROOT;
			VPosUniversalServer vposUniversalServer = VPosUniversalServer.getInstance(rutaConf);
			String nombreVoucher = vposUniversalServer.ultimaTransaccionRealizada();
			cargarResultadoVoucher(vposUniversalServer, nombreVoucher);
		} catch (VposUniversalException e) {
			log.error("Error procesando metodo ultimaTransaccionRealizada", e);
			datosRespuesta.setCodRespuesta("99");
			String mensaje = e.getMessage();
			if(mensaje.indexOf("VPOS_ERROR_")>-1){
				mensaje = ve.com.megasoft.util.Util.replace(mensaje, "VPOS_ERROR_", "");
			}
			datosRespuesta.setMensajeRespuesta(mensaje);
		}
	}
	
	/**
	 * Makes the same server call and copy as ultimaTransaccion.
	 */
	public void imprimeUltimoVoucher() throws Exception {
		try {
			String rutaConf = Util.CONFIG_ROOT;
			VPosUniversalServer vposUniversalServer = VPosUniversalServer.getInstance(rutaConf);
			String nombreVoucher = vposUniversalServer.ultimaTransaccion();
			cargarResultadoVoucher(vposUniversalServer, nombreVoucher);
		} catch (VposUniversalException e) {
			log.error("Error procesando metodo imprimeUltimoVoucher", e);
			datosRespuesta.setCodRespuesta("99");
			String mensaje = e.getMessage();
			if(mensaje.indexOf("VPOS_ERROR_")>-1){
				mensaje = ve.com.megasoft.util.Util.replace(mensaje, "VPOS_ERROR_", "");
			}
			datosRespuesta.setMensajeRespuesta(mensaje);
		}
	}
	
	/**
	 * Makes the same server call and copy as ultimaTransaccionRealizada.
	 */
	public void imprimeUltimoVoucherP() throws Exception {
		try {
			String rutaConf = Util.CONFIG_ROOT;
			VPosUniversalServer vposUniversalServer = VPosUniversalServer.getInstance(rutaConf);
			String nombreVoucher = vposUniversalServer.ultimaTransaccionRealizada();
			cargarResultadoVoucher(vposUniversalServer, nombreVoucher);
		} catch (VposUniversalException e) {
			log.error("Error procesando metodo imprimeUltimoVoucherP", e);
			datosRespuesta.setCodRespuesta("99");
			String mensaje = e.getMessage();
			if(mensaje.indexOf("VPOS_ERROR_")>-1){
				mensaje = ve.com.megasoft.util.Util.replace(mensaje, "VPOS_ERROR_", "");
			}
			datosRespuesta.setMensajeRespuesta(mensaje);
		}
	}
	
	/**
	 * Unlike the other actions, no server result is copied: a call that returns normally is always
	 * answered "00 PROCESO EJECUTADO".
	 */
	public void miscelaneos() throws Exception {
		try {
			String rutaConf = Util.CONFIG_ROOT;
			VPosUniversalServer vposUniversalServer = VPosUniversalServer.getInstance(rutaConf);
			vposUniversalServer.miscelaneos();
			datosRespuesta.setCodRespuesta("00");
			datosRespuesta.setMensajeRespuesta("PROCESO EJECUTADO");
		} catch (VposUniversalException e) {
			log.error("Error procesando metodo Miscelaneos", e);
			datosRespuesta.setCodRespuesta("99");
			String mensaje = e.getMessage();
			if(mensaje.indexOf("VPOS_ERROR_")>-1){
				mensaje = ve.com.megasoft.util.Util.replace(mensaje, "VPOS_ERROR_", "");
			}else{
				// Messages without the "VPOS_ERROR_" marker also have a "99:" marker removed and
				// are trimmed, so "99: X" becomes "X".
				if(mensaje.indexOf("99:")>-1){
					mensaje = ve.com.megasoft.util.Util.replace(mensaje, "99:", "");
					mensaje = mensaje.trim();
				}
			}
			datosRespuesta.setMensajeRespuesta(mensaje);
		}
	}
	
	/**
	 * Returns true for an empty optional value, otherwise only when the whole string is digits:
	 * "12345" passes, "V-123" and " 12" fail, and "" fails when obligatorio is true.
	 */
	private boolean valido(String cadena, boolean obligatorio){
		// equals is called before the null check, so callers pass "" instead of null, as every
		// caller here does.
		if(cadena.equals("") && !obligatorio){
			return true;
		}
		// matches() must cover the whole string, unlike find(), which would accept "V-123".
		Pattern numberPattern = Pattern.compile("\\d+");
		return cadena != null && numberPattern.matcher(cadena).matches();
	}
	
	/**
	 * Must be called before ejecutar; no action reads the request any other way.
	 */
	public void setDatosPeticion(DatosPeticion datosPeticion) {
		this.datosPeticion = datosPeticion;
	}

	/**
	 * Returns the live response object that the actions filled, not a copy.
	 */
	public DatosRespuesta getDatosRespuesta() {
		return datosRespuesta;
	}
}
