package eft.template;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/** Reads a delimited text file (ISO-8859-1) line by line through its template. */
public class TXTReader {

    private final Template template;
    private final BufferedReader br;

    public TXTReader(String file, String templateFile) throws IOException {
        template = new Template(templateFile);
        br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
    }

    /**
     * The next line's values by field name, lineId included; null at the end of the file.
     * A bad line throws once it has been read, so that reading can go on with the next one.
     */
    public Map<String, String> readLine() throws Exception {
        String text = br.readLine();
        if (text == null) {
            // At the end of the file the reader closes itself, so callers need not close it.
            br.close();
            return null;
        }
        // Pattern.quote makes the delimiter literal, so "|" or "." is not a regex. Limit -1 keeps
        // trailing empty values, so "2;a;" gives three values.
        String[] values = text.split(Pattern.quote(template.getDelimiter()), -1);

        // The first value is the lineId that selects the field list. An empty line splits to one
        // empty value and stops here.
        if (values[0].equals(""))
            throw new Exception("No line identification present");
        List<String> fields = template.getFields(values[0]);
        if (fields == null)
            throw new Exception("Bad line identification: " + values[0]);
        if (values.length < fields.size())
            throw new Exception("Invalid number of fields on the line (not enough data)");
        if (values.length > fields.size())
            throw new Exception("The number of fields in line differs with the template definition");

        Map<String, String> line = new HashMap<String, String>();
        for (int i = 0; i < fields.size(); i++) {
            // A number is an optionally negative integer or decimal with a point or comma, such as
            // "-100.10" or "200,20". Surrounding spaces pass the check and stay in the stored
            // value.
            if (template.isNumeric(fields.get(i)) && !values[i].trim().matches("-?\\d+([.,]\\d+)?"))
                throw new Exception(values[i] + " is not a valid value for item " + fields.get(i));
            line.put(fields.get(i), values[i]);
        }
        return line;
    }
}
