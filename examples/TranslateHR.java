import eft.load.translator.hr.FileTranslatorHR;

/** Translates the HR file named on the command line; prints the name of the .success file. */
public class TranslateHR {

    public static void main(String[] args) throws Exception {
        // Templates load from templates/HR_IN.properties and templates/HR_OUT.properties, relative
        // to the working directory.
        FileTranslatorHR translator = new FileTranslatorHR("HR_IN", "HR_OUT", "templates/", ".properties");
        System.out.println(translator.validate(args[0]));
    }
}
