package eft.template;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * A text file template, a properties file: the field delimiter, the lineSeparator that
 * written lines end with, line.&lt;lineId&gt; the names of that line's fields in order
 * (lineId first), and numeric the fields that hold numbers.
 */
public class Template {

    private final Properties properties = new Properties();
    private final List<String> numeric;

    public Template(String file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // Properties.load reads the template as ISO-8859-1.
            properties.load(in);
        }
        numeric = Arrays.asList(properties.getProperty("numeric", "").split(","));
    }

    public String getLineSeparator() {
        return properties.getProperty("lineSeparator", "\n");
    }

    String getDelimiter() {
        // There is no default: a template without a delimiter gives null, and reading or writing
        // then throws NullPointerException.
        return properties.getProperty("delimiter");
    }

    /** The fields of the line with that id, or null when the template has no such line. */
    List<String> getFields(String lineId) {
        String fields = properties.getProperty("line." + lineId);
        // Names are split on commas without trimming, so "A, B" yields " B", which does not match
        // B.
        return fields == null ? null : Arrays.asList(fields.split(","));
    }

    boolean isNumeric(String field) {
        return numeric.contains(field);
    }
}
