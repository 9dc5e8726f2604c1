/*
 * Tests FileTranslatorHR end to end. Each test writes input text to a temporary file, translates
 * it with the HR_IN and HR_OUT templates under templates/, then reads back the returned .success
 * file and the .error file with the same base name. The tests expect good payment lines to be
 * translated and bad lines to be logged in Spanish while translation goes on. They also expect
 * control-line failures to be thrown, and traductor to turn template messages into Spanish.
 */
package eft.load.translator.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileTranslatorHRTest {

    private static final String HEADER = "1;HR01;20261201\n";
    private static final String PAYMENT_1 = "2;TRX1;2026-12-01T10:20:30.000;2026-12-01;CASH;100.10\n";
    private static final String PAYMENT_2 = "2;TRX2;2026-12-01T11:05:00.000;2026-12-01;CHK;200,20\n";
    /**
     * Expected output turns a timestamp into separator-free digits without milliseconds
     * (10:20:30.000 becomes 102030), maps CASH to EFE and CHK to CHE, keeps amounts as written and
     * ends lines with \r\n.
     */
    private static final String OUT_1 = "2;TRX1;20261201102030;20261201;EFE;100.10\r\n";
    private static final String OUT_2 = "2;TRX2;20261201110500;20261201;CHE;200,20\r\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String validate(String content) throws Exception {
        File file = folder.newFile();
        // Written as ISO-8859-1, the charset TXTReader reads with.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
        return translate(file.getPath());
    }

    private String translate(String path) throws Exception {
        return new FileTranslatorHR("HR_IN", "HR_OUT", "templates/", ".properties").validate(path);
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(name).toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void translatesTheGoodFile() throws Exception {
        // The control line's count 2 and sum 300.30 match the two payments: 100.10 + 200,20, since
        // the numeric pattern accepts a comma as decimal mark.
        String success = validate(HEADER + PAYMENT_1 + PAYMENT_2 + "3;2;300.30\n");

        assertTrue(success.endsWith(".success"));
        assertEquals(OUT_1 + OUT_2, read(success));
        assertEquals("", read(success.replace(".success", ".error")));
    }

    @Test
    public void logsBadLinesInSpanishAndGoesOn() throws Exception {
        // Each bad line trips one TXTReader check: 9 is an unknown id, TRX3 has too few fields,
        // TRX4 too many, TRX5 a non-numeric amount, and ";" an empty id.
        String success = validate(HEADER + "9;x\n" + PAYMENT_1 + "2;TRX3;2026-12-01\n"
                + "2;TRX4;2026-12-01;2026-12-01;EFT;1.00;extra\n" + "2;TRX5;2026-12-01;2026-12-01;EFT;abc\n"
                + ";\n" + PAYMENT_2 + "3;2;300.30\n");

        assertEquals(OUT_1 + OUT_2, read(success));
        String errors = read(success.replace(".success", ".error"));
        assertTrue(errors, errors.contains("Error: Identificador de linea incorrecto: 9"));
        assertTrue(errors, errors.contains("Error: Numero de campos en la linea no valido (no hay suficientes datos)"));
        assertTrue(errors, errors.contains("Error: El numero de campos en la linea difiere con la definicion de la plantilla"));
        assertTrue(errors, errors.contains("Error: abc no es un valor valido para el campo MONTO_PAGO"));
        assertTrue(errors, errors.contains("Error: No hay identificador de linea presente"));
    }

    @Test
    public void controlFailuresThrowTheirMessage() throws Exception {
        assertFails(HEADER + PAYMENT_1, "Linea de Control no encontrada.");
        assertFails(HEADER + PAYMENT_1 + "3;2;100.10\n",
                "Validacion de Control incorrecta. Cantidad de registros no coinciden. Cantidad: 1 , esperados: 2");
        assertFails(HEADER + PAYMENT_1 + "3;1;100.20\n",
                "Validacion de Control incorrecta. Suma de montos no coincide. Monto: 100.1 , esperado: 100.2");
        // Count and sum match here, so only the repeated TRX1 can cause the failure.
        assertFails(HEADER + PAYMENT_1 + PAYMENT_1 + "3;2;200.20\n", "Existen ID_TRX_REC duplicados: [TRX1]");
    }

    private void assertFails(String content, String message) throws Exception {
        try {
            validate(content);
            // fail throws an AssertionError, which is not an Exception, so the catch below does
            // not swallow it.
            fail("expected: " + message);
        } catch (Exception e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test(timeout = 10000)
    public void missingFileEnds() throws Exception {
        // A missing file is expected to yield the string "null"; the timeout stops the test if
        // translation hangs instead.
        assertEquals("null", translate(new File(folder.getRoot(), "missing.txt").getPath()));
    }

    @Test
    public void traductorTranslatesTemplateErrors() {
        assertEquals("La plantilla no especifica una linea con el id 5",
                FileTranslatorHR.traductor("Template does not specify line with id 5"));
        assertEquals("Numero no valido", FileTranslatorHR.traductor("Invalid number"));
        // Unrecognised messages are expected back unchanged.
        assertEquals("other", FileTranslatorHR.traductor("other"));
    }
}
