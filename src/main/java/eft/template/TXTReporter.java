package eft.template;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/** Writes lines to a delimited text file through its template. */
public class TXTReporter {

    private final Template template;
    private final BufferedWriter bw;

    /** The template's file is templatePath + templateFile. */
    public TXTReporter(String templateFile, String templatePath, String file, String encoding)
            throws IOException {
        template = new Template(templatePath + templateFile);
        // Output is buffered, so it is certain to reach the file only after close.
        bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), encoding));
    }

    /** Writes the values of the fields that the template lists for the line's lineId. */
    public void writeLine(Map<String, String> line) throws Exception {
        // A map without lineId looks up "line.null" and fails here unless the template defines
        // that line.
        List<String> fields = template.getFields(line.get("lineId"));
        if (fields == null)
            throw new Exception("Template does not specify line with id " + line.get("lineId"));

        // Every line, the last included, ends with the lineSeparator. For example, 2 and TRX1 with
        // ";" and "\r\n" write "2;TRX1\r\n".
        StringJoiner text = new StringJoiner(template.getDelimiter(), "", template.getLineSeparator());
        for (String field : fields)
            text.add(line.get(field));
        bw.write(text.toString());
    }

    public void close() throws IOException {
        bw.close();
    }
}
