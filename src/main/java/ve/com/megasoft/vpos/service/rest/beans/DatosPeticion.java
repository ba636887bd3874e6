/*
 * Holds the request fields that the JSON body of a VPOS call is bound to. Every field starts as an
 * empty string, or as a blank space for the char card type, so fields stay non-null until a setter
 * assigns null. clear restores exactly those defaults so an instance can be reused, and toString
 * gives the one-line form logged as input.
 */
package ve.com.megasoft.vpos.service.rest.beans;

import java.io.Serializable;

public class DatosPeticion implements Serializable {

	/**
	 * Changing this value makes Java serialization reject instances written with the old value.
	 */
	private static final long serialVersionUID = 5633546820842641651L;
	
	private String accion = "";
	private String cedula = "";
	private String montoTransaccion = "";
	private String montoAvanceRetiro = "";
	private String tipoCuenta = "";
	/**
	 * A char cannot be empty, so a blank space stands for no value; clear restores the same blank.
	 */
	private char tipoTarjeta = ' ';
	private String terminalVirtual = "";
	private String numSeq = "";
	private String numeroAutorizacion = "";

	public void clear(){
		accion ="";
		cedula="";
		montoTransaccion="";
		montoAvanceRetiro="";
		tipoCuenta="";
		tipoTarjeta=' ';
		terminalVirtual="";
		numSeq = "";
		numeroAutorizacion = "";
	}

	
	public String getAccion() {
		return accion;
	}
	public void setAccion(String accion) {
		this.accion = accion;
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
	public String getMontoAvanceRetiro() {
		return montoAvanceRetiro;
	}
	/**
	 * The bound property name comes from the setter, "montoAvanceRetiro", not from this parameter
	 * name.
	 */
	public void setMontoAvanceRetiro(String avanceRetiro) {
		this.montoAvanceRetiro = avanceRetiro;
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
	public String getTerminalVirtual() {
		return terminalVirtual;
	}
	public void setTerminalVirtual(String terminalVirtual) {
		this.terminalVirtual = terminalVirtual;
	}
	public String getNumSeq() {
		return numSeq;
	}
	public void setNumSeq(String numSeq) {
		this.numSeq = numSeq;
	}

	public String getNumeroAutorizacion() {
		return numeroAutorizacion;
	}

	public void setNumeroAutorizacion(String numeroAutorizacion) {
		this.numeroAutorizacion = numeroAutorizacion;
	}

	/**
	 * Does not include montoAvanceRetiro, so the input line logged by RestFullVPosService shows
	 * every field but that one.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DatosPeticion [accion=").append(accion).append(", cedula=").append(cedula).append(", montoTransaccion=").append(montoTransaccion).append(", tipoCuenta=").append(tipoCuenta).append(", tipoTarjeta=").append(tipoTarjeta).append(", terminalVirtual=").append(terminalVirtual).append(", numSeq=").append(numSeq).append(", numeroAutorizacion=").append(numeroAutorizacion).append("]");
		return builder.toString();
	}

	
}
