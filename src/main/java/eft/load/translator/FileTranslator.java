package eft.load.translator;

import eft.template.Template;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.UncheckedIOException;

public abstract class FileTranslator {

    protected String templateINname;
    protected String templateOUTname;
    protected Template templateOUT;
    protected String delimiter;

    protected String succesFileName;
    protected String errorFileName;
    protected BufferedWriter bwcE;

    protected int numSuccess;
    protected int numErrors;
    protected int numRegisters;

    /** A template's file is pathTemplates + name + extTemplates. */
    public FileTranslator(String templateIN, String templateOUT,
            String pathTemplates, String extTemplates) {
        // For example, path "templates/", name "HR_IN" and extension ".properties" give
        // templates/HR_IN.properties.
        templateINname = pathTemplates + templateIN + extTemplates;
        templateOUTname = pathTemplates + templateOUT + extTemplates;
        try {
            // Only the output template is loaded here; the input template is kept by name only.
            this.templateOUT = new Template(templateOUTname);
        } catch (IOException e) {
            // A missing output template makes construction fail unchecked.
            throw new UncheckedIOException(e);
        }
    }

    /** Translates the file at path; returns the name of the file with the translated lines. */
    public abstract String validate(String path) throws Exception;
}
