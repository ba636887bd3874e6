/*
 * Runs each action through MetodosPublicos as the programs do: before every test a new temporary
 * folder receives conf/vpos.properties, and the single VPOS instance is pointed at it and opened.
 * Each call then sets a DatosPeticion on a new MetodosPublicos, runs ejecutar and reads its
 * DatosRespuesta. Because every test starts from an empty folder, the tests can expect sequence 1
 * and batch 1 at their start.
 */
package ve.com.megasoft.vpos.service.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ve.com.megasoft.service.InstanciaVPosUniversal;
import ve.com.megasoft.vpos.service.rest.beans.DatosPeticion;
import ve.com.megasoft.vpos.service.rest.beans.DatosRespuesta;

/**
 * Cada accion por MetodosPublicos, como la llaman los programas, sobre una carpeta de
 * configuracion temporal con el vpos.properties de conf/.
 */
public class MetodosPublicosTest {

	@Rule
	public TemporaryFolder temporal = new TemporaryFolder();

	private File carpeta;

	@Before
	public void abrirTerminal() throws Exception {
		carpeta = temporal.newFolder("conf");
		abrir(carpeta);
	}

	private static void abrir(File carpeta) throws Exception {
		// REPLACE_EXISTING lets abrir run again on a folder that already holds the file, as when
		// the test returns to carpeta.
		Files.copy(Paths.get("conf", "vpos.properties"), carpeta.toPath().resolve("vpos.properties"),
				StandardCopyOption.REPLACE_EXISTING);
		// The ":-99:" prefix plus the path with a trailing separator; setVpos must come after it,
		// since it opens the instance this call selects.
		InstanciaVPosUniversal.setVposUniversalServer(":-99:" + carpeta.getPath() + File.separator);
		InstanciaVPosUniversal.setVpos();
	}

	private static DatosPeticion peticion(String accion, String monto, String cedula) {
		DatosPeticion peticion = new DatosPeticion();
		peticion.setAccion(accion);
		peticion.setMontoTransaccion(monto);
		peticion.setCedula(cedula);
		return peticion;
	}

	/**
	 * A new MetodosPublicos per call, so no response is carried over from one call to the next.
	 */
	private static DatosRespuesta ejecutar(DatosPeticion peticion) {
		MetodosPublicos metodosPublicos = new MetodosPublicos();
		metodosPublicos.setDatosPeticion(peticion);
		metodosPublicos.ejecutar();
		return metodosPublicos.getDatosRespuesta();
	}

	/**
	 * Actions that need no amount or ID number get empty strings, not null.
	 */
	private static DatosRespuesta ejecutar(String accion) {
		return ejecutar(peticion(accion, "", ""));
	}

	/**
	 * numSeq goes as text: "" means no number and "x" is not numeric, both cases the tests use.
	 */
	private static DatosRespuesta anular(String numSeq) {
		DatosPeticion peticion = peticion("anulacion", "", "");
		peticion.setNumSeq(numSeq);
		return ejecutar(peticion);
	}

	/**
	 * Voucher and report names come back relative to the folder, so they are resolved against
	 * carpeta.
	 */
	private String leer(String archivo) throws Exception {
		return new String(Files.readAllBytes(new File(carpeta, archivo).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void ventasSiguenLaSecuenciaDelLote() throws Exception {
		// The five sale kinds share one sequence, so they must get 1 to 5 in order.
		String[] acciones = { "tarjeta", "tecladoAbierto", "cheque", "consumoAjuste", "preautorizacionCompletitud" };
		for (int i = 0; i < acciones.length; i++) {
			DatosRespuesta respuesta = ejecutar(peticion(acciones[i], "1500", "12345678"));
			assertEquals(acciones[i], "00", respuesta.getCodRespuesta());
			assertEquals(i + 1, respuesta.getNumSeq());
			assertEquals("1500", respuesta.getMontoTransaccion());
			assertEquals("12345678", respuesta.getCedula());
			assertEquals("00000001", respuesta.getTerminalVirtual());
			assertTrue(respuesta.isExisteCopiaVoucher());
			// The amount 1500 must print as "MONTO: 15.00" on the voucher.
			assertTrue(leer(respuesta.getNombreVoucher()).contains("MONTO: 15.00"));
		}
		// The sixth sale, here on terminal V001 instead of the default 00000001.
		DatosPeticion virtual = peticion("tarjeta", "2500", "12345678");
		virtual.setTerminalVirtual("V001");
		assertEquals("V001", ejecutar(virtual).getTerminalVirtual());

		// Otra instancia sobre la misma carpeta, como la del ejecutor de una peticion, sigue el lote
		abrir(temporal.newFolder("otra"));
		abrir(carpeta);
		assertEquals(7, ejecutar(peticion("tarjeta", "100", "")).getNumSeq());
	}

	@Test
	public void montosCompuestos() {
		// 1000 typed plus a service amount of 500 from the pin pad gives a total of 1500.
		DatosRespuesta respuesta = ejecutar(peticion("compraServicio", "1000", "1"));
		assertEquals("00", respuesta.getCodRespuesta());
		assertEquals("1500", respuesta.getMontoTransaccion());
		assertEquals("500", respuesta.getMontoServicios());
		assertEquals("500", respuesta.getMontoServiciosAprobado());

		// With no amount typed, only the 500 of services is charged.
		respuesta = ejecutar(peticion("servicio", "", "1"));
		assertEquals("00", respuesta.getCodRespuesta());
		assertEquals("500", respuesta.getMontoTransaccion());

		// 1500 of purchase plus a 500 advance gives 2000.
		for (String accion : new String[] { "avanceEfectivo", "avanceRetiro" }) {
			DatosPeticion peticion = peticion(accion, "1500", "1");
			peticion.setMontoAvanceRetiro("500");
			respuesta = ejecutar(peticion);
			assertEquals(accion, "00", respuesta.getCodRespuesta());
			assertEquals("2000", respuesta.getMontoTransaccion());
			assertEquals("500", respuesta.getMontoAvance());
		}
	}

	@Test
	public void anulacionYUltimasTransacciones() {
		// Before any sale, there is no last transaction to return.
		assertNotEquals("00", ejecutar("ultimaTransaccion").getCodRespuesta());
		ejecutar(peticion("tarjeta", "1500", ""));
		String voucher2 = ejecutar(peticion("tarjeta", "2500", "")).getNombreVoucher();

		// Voiding sequence 1 keeps its number and its amount, 1500.
		DatosRespuesta anulacion = anular("1");
		assertEquals("00", anulacion.getCodRespuesta());
		assertEquals(1, anulacion.getNumSeq());
		assertEquals("1500", anulacion.getMontoTransaccion());
		assertTrue(anulacion.isExisteCopiaVoucher());
		// A second void of the same sale gives 12, a number not in the batch gives 25, and
		// non-numeric text gives GA.
		assertEquals("12", anular("1").getCodRespuesta());
		assertEquals("25", anular("9").getCodRespuesta());
		assertEquals("GA", anular("x").getCodRespuesta());

		// These two skip voids, so they return sale 2's voucher; the two after them count voids
		// and return the void's voucher.
		for (String accion : new String[] { "ultimaTransaccion", "imprimeUltimoVoucher" }) {
			assertEquals(accion, voucher2, ejecutar(accion).getNombreVoucher());
		}
		for (String accion : new String[] { "ultimaTransaccionRealizada", "imprimeUltimoVoucherP" }) {
			assertEquals(accion, anulacion.getNombreVoucher(), ejecutar(accion).getNombreVoucher());
		}

		// Sin numSeq se anula la ultima venta
		assertEquals(2, anular("").getNumSeq());
	}

	@Test
	public void cierresDejanFueraLoAnulado() throws Exception {
		// Before any close there is no last closing report.
		assertNotEquals("00", ejecutar("ultimoCierre").getCodRespuesta());
		ejecutar(peticion("tarjeta", "1500", ""));
		ejecutar(peticion("tarjeta", "2500", ""));
		// With sale 2 voided, only sale 1 counts: one transaction for a total of 15.00.
		anular("2");

		DatosRespuesta precierre = ejecutar("precierre");
		assertEquals("00", precierre.getCodRespuesta());
		assertTrue(leer(precierre.getNombreVoucher()).contains("TRANSACCIONES: 1\nTOTAL: 15.00"));

		DatosRespuesta cierre = ejecutar("cierre");
		assertEquals("00", cierre.getCodRespuesta());
		assertTrue(leer(cierre.getNombreVoucher()).contains("TRANSACCIONES: 1\nTOTAL: 15.00"));
		// ultimoCierre must name the same report that cierre just wrote.
		assertEquals(cierre.getNombreVoucher(), ejecutar("ultimoCierre").getNombreVoucher());

		// After the close, the sequence restarts at 1 in batch 2.
		DatosRespuesta siguiente = ejecutar(peticion("tarjeta", "100", ""));
		assertEquals(1, siguiente.getNumSeq());
		assertEquals("2", siguiente.getNumeroLote());
	}

	@Test
	public void mantenimientoDelTerminal() {
		// The maintenance actions take no data and must return 00.
		for (String accion : new String[] { "cargarLlavesPublicasEMV", "configuracionOLB", "cierreOLB", "miscelaneos" }) {
			assertEquals(accion, "00", ejecutar(accion).getCodRespuesta());
		}
	}

	@Test
	public void erroresDeEntrada() {
		// An ID number that is not numeric gives GA, the same code as a non-numeric numSeq.
		assertEquals("GA", ejecutar(peticion("tarjeta", "1500", "12a")).getCodRespuesta());

		DatosRespuesta sinMonto = ejecutar(peticion("tarjeta", "", "1"));
		assertEquals("99", sinMonto.getCodRespuesta());
		assertEquals("MONTO INVALIDO", sinMonto.getMensajeRespuesta());

		// An empty or unknown action gives 99 and "Metodo inválido" (the escape is a Unicode á).
		for (String accion : new String[] { "", "noExiste" }) {
			DatosRespuesta respuesta = ejecutar(accion);
			assertEquals("99", respuesta.getCodRespuesta());
			assertEquals("Metodo inv\u00e1lido", respuesta.getMensajeRespuesta());
		}
	}
}
