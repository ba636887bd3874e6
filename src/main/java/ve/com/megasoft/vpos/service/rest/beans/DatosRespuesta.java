/*
 * Carries the reply of a VPOS operation. Jackson turns it into the JSON body through its getters,
 * so each getter name decides a property, such as isExisteCopiaVoucher giving
 * "existeCopiaVoucher". Every string starts empty except codigoAdquiriente, which starts as "000";
 * numSeq starts at 0 and tipoTarjeta at a blank space. A freshly built reply, such as the "99" one
 * from getResponseNull, therefore has those values in every other field. clear restores the
 * defaults for most fields, and toString gives the one-line form used in the logs.
 */
package ve.com.megasoft.vpos.service.rest.beans;

public class DatosRespuesta {

	/**
	 * Read and logged by RestFullVPosService after each call; getResponseNull sets it to "99" with
	 * its own message and leaves every other field at its default.
	 */
	private String codRespuesta = "";
	private String mensajeRespuesta = "";
	private String nombreVoucher = "";
	/**
	 * An int here while DatosPeticion carries numSeq as a String, so the reply returns it as a
	 * JSON number.
	 */
	private int numSeq = 0;
	private String numeroTarjeta = "";
	private String cedula = "";
	private String montoTransaccion= "";
	/**
	 * clear does not reset montoAvance, montoServicios or montoServiciosAprobado, so a reused
	 * instance keeps these three from its previous use.
	 */
	private String montoAvance = "";
	private String montoServicios = "";
	private String montoServiciosAprobado = "";
	private String tipoCuenta = "";
	/**
	 * A blank space stands for no card type, since a char cannot be empty.
	 */
	private char tipoTarjeta = ' ';
	private String fechaExpiracion = "";
	/**
	 * Starts false and clear sets it back to false.
	 */
	private boolean existeCopiaVoucher = false;
	private String fechaTransaccion = "";
	private String horaTransaccion = "";
	private String terminalVirtual = "";
	private String tipoTransaccion = "";
	private String numeroAutorizacion = "";
	private String codigoAfiliacion = "";
	private String tid = "";
	private String numeroReferencia = "";
	private String nombreAutorizador = "";
	/**
	 * The only field with a non-empty default; clear puts "000" back rather than an empty string,
	 * so a new or cleared reply reports "000" until a setter changes it.
	 */
	private String codigoAdquiriente = "000";
	private String numeroLote = "";
	private String tipoProducto = "";
	private String bancoEmisorCheque = "";
	private String numeroCuenta = "";
	private String numeroCheque = "";
	private String archivoCierre = "";

	/**
	 * Resets the fields one by one to the values the declarations give, codigoAdquiriente to "000"
	 * and numSeq to 0; a field added to the class is only reset if it is also added here.
	 */
	public void clear(){
		codRespuesta = "";
		mensajeRespuesta = "";
		numeroTarjeta = "";
		cedula="";
		montoTransaccion="";
		tipoCuenta="";
		tipoTarjeta=' ';
		fechaExpiracion="";
		nombreVoucher = "";
		existeCopiaVoucher = false;
		fechaTransaccion = "";
		horaTransaccion = "";
		terminalVirtual = "";
		tipoTransaccion = "";
		numSeq = 0;
		numeroAutorizacion = "";
		codigoAfiliacion = "";
		tid = "";
		numeroReferencia = "";
		nombreAutorizador = "";
		codigoAdquiriente = "000";
		numeroLote = "";
		tipoProducto = "";
		bancoEmisorCheque = "";
		numeroCuenta = "";
		numeroCheque = "";
		archivoCierre = ""; 
	}


	public String getCodRespuesta() {
		return codRespuesta;
	}


	public void setCodRespuesta(String codRespuesta) {
		this.codRespuesta = codRespuesta;
	}


	public String getMensajeRespuesta() {
		return mensajeRespuesta;
	}


	public void setMensajeRespuesta(String mensajeRespuesta) {
		this.mensajeRespuesta = mensajeRespuesta;
	}


	public String getNombreVoucher() {
		return nombreVoucher;
	}


	public void setNombreVoucher(String nombreVoucher) {
		this.nombreVoucher = nombreVoucher;
	}


	/**
	 * Returns the int as stored; 0 is both the unset and the cleared value, and the code does not
	 * tell these apart.
	 */
	public int getNumSeq() {
		return numSeq;
	}


	public void setNumSeq(int numSeq) {
		this.numSeq = numSeq;
	}


	/**
	 * Sent in the JSON reply but left out of toString, so it does not appear in the debug line
	 * that RestFullVPosService writes.
	 */
	public String getNumeroTarjeta() {
		return numeroTarjeta;
	}


	public void setNumeroTarjeta(String numeroTarjeta) {
		this.numeroTarjeta = numeroTarjeta;
	}


	public String getCedula() {
		return cedula;
	}


	public void setCedula(String cedula) {
		this.cedula = cedula;
	}


	public String getMontoTransaccion() {
		return montoTransaccion;
	}


	public void setMontoTransaccion(String montoTransaccion) {
		this.montoTransaccion = montoTransaccion;
	}
	
	public String getMontoAvance() {
		return montoAvance;
	}


	public void setMontoAvance(String montoAvance) {
		this.montoAvance = montoAvance;
	}
	
	public String getMontoServicios() {
		return montoServicios;
	}


	public void setMontoServicios(String montoServicios) {
		this.montoServicios = montoServicios;
	}
	
	public String getMontoServiciosAprobado() {
		return montoServiciosAprobado;
	}


	public void setMontoServiciosAprobado(String montoServiciosAprobado) {
		this.montoServiciosAprobado = montoServiciosAprobado;
	}


	public String getTipoCuenta() {
		return tipoCuenta;
	}


	public void setTipoCuenta(String tipoCuenta) {
		this.tipoCuenta = tipoCuenta;
	}


	public char getTipoTarjeta() {
		return tipoTarjeta;
	}


	public void setTipoTarjeta(char tipoTarjeta) {
		this.tipoTarjeta = tipoTarjeta;
	}


	/**
	 * Also left out of toString, and so out of the debug log.
	 */
	public String getFechaExpiracion() {
		return fechaExpiracion;
	}


	public void setFechaExpiracion(String fechaExpiracion) {
		this.fechaExpiracion = fechaExpiracion;
	}


	public boolean isExisteCopiaVoucher() {
		return existeCopiaVoucher;
	}


	public void setExisteCopiaVoucher(boolean existeCopiaVoucher) {
		this.existeCopiaVoucher = existeCopiaVoucher;
	}


	public String getFechaTransaccion() {
		return fechaTransaccion;
	}


	public void setFechaTransaccion(String fechaTransaccion) {
		this.fechaTransaccion = fechaTransaccion;
	}


	public String getHoraTransaccion() {
		return horaTransaccion;
	}


	public void setHoraTransaccion(String horaTransaccion) {
		this.horaTransaccion = horaTransaccion;
	}


	public String getTerminalVirtual() {
		return terminalVirtual;
	}


	public void setTerminalVirtual(String terminalVirtual) {
		this.terminalVirtual = terminalVirtual;
	}


	public String getTipoTransaccion() {
		return tipoTransaccion;
	}


	public void setTipoTransaccion(String tipoTransaccion) {
		this.tipoTransaccion = tipoTransaccion;
	}


	public String getNumeroAutorizacion() {
		return numeroAutorizacion;
	}


	public void setNumeroAutorizacion(String numeroAutorizacion) {
		this.numeroAutorizacion = numeroAutorizacion;
	}


	public String getCodigoAfiliacion() {
		return codigoAfiliacion;
	}


	public void setCodigoAfiliacion(String codigoAfiliacion) {
		this.codigoAfiliacion = codigoAfiliacion;
	}


	public String getTid() {
		return tid;
	}


	public void setTid(String tid) {
		this.tid = tid;
	}


	public String getNumeroReferencia() {
		return numeroReferencia;
	}


	public void setNumeroReferencia(String numeroReferencia) {
		this.numeroReferencia = numeroReferencia;
	}


	public String getNombreAutorizador() {
		return nombreAutorizador;
	}


	public void setNombreAutorizador(String nombreAutorizador) {
		this.nombreAutorizador = nombreAutorizador;
	}


	public String getCodigoAdquiriente() {
		return codigoAdquiriente;
	}


	/**
	 * Takes any string, null included; the "000" default holds only until this is called.
	 */
	public void setCodigoAdquiriente(String codigoAdquiriente) {
		this.codigoAdquiriente = codigoAdquiriente;
	}


	public String getNumeroLote() {
		return numeroLote;
	}


	public void setNumeroLote(String numeroLote) {
		this.numeroLote = numeroLote;
	}


	public String getTipoProducto() {
		return tipoProducto;
	}


	public void setTipoProducto(String tipoProducto) {
		this.tipoProducto = tipoProducto;
	}


	public String getBancoEmisorCheque() {
		return bancoEmisorCheque;
	}


	public void setBancoEmisorCheque(String bancoEmisorCheque) {
		this.bancoEmisorCheque = bancoEmisorCheque;
	}


	public String getNumeroCuenta() {
		return numeroCuenta;
	}


	public void setNumeroCuenta(String numeroCuenta) {
		this.numeroCuenta = numeroCuenta;
	}


	public String getNumeroCheque() {
		return numeroCheque;
	}


	public void setNumeroCheque(String numeroCheque) {
		this.numeroCheque = numeroCheque;
	}

	
	
	public String getArchivoCierre() {
		return archivoCierre;
	}


	public void setArchivoCierre(String archivoCierre) {
		this.archivoCierre = archivoCierre;
	}


	/**
	 * Appends the fields in a fixed order ending with archivoCierre; numeroTarjeta,
	 * fechaExpiracion, montoAvance, montoServicios and montoServiciosAprobado are not part of it.
	 * RestFullVPosService logs this only when debug logging is on.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DatosRespuesta [codRespuesta=").append(codRespuesta);
		builder.append(", mensajeRespuesta=").append(mensajeRespuesta);
		builder.append(", cedula=").append(cedula);
		builder.append(", montoTransaccion=").append(montoTransaccion);
		builder.append(", tipoCuenta=").append(tipoCuenta);
		builder.append(", tipoTarjeta=").append(tipoTarjeta);
		builder.append(", nombreVoucher=").append(nombreVoucher);
		builder.append(", existeCopiaVoucher=").append(existeCopiaVoucher);
		builder.append(", fechaTransaccion=").append(fechaTransaccion);
		builder.append(", horaTransaccion=").append(horaTransaccion);
		builder.append(", terminalVirtual=").append(terminalVirtual);
		builder.append(", tipoTransaccion=").append(tipoTransaccion);
		builder.append(", numSeq=").append(numSeq);
		builder.append(", numeroAutorizacion=").append(numeroAutorizacion);
		builder.append(", codigoAfiliacion=").append(codigoAfiliacion);
		builder.append(", tid=").append(tid);
		builder.append(", numeroReferencia=").append(numeroReferencia);
		builder.append(", nombreAutorizador=").append(nombreAutorizador);
		builder.append(", codigoAdquiriente=").append(codigoAdquiriente);
		builder.append(", numeroLote=").append(numeroLote);
		builder.append(", tipoProducto=").append(tipoProducto);
		builder.append(", bancoEmisorCheque=").append(bancoEmisorCheque);
		builder.append(", numeroCuenta=").append(numeroCuenta);
		builder.append(", numeroCheque=").append(numeroCheque);
		builder.append(", archivoCierre=").append(archivoCierre);
		builder.append("]");
		return builder.toString();
	}

}
