/*
 * Validates and converts a delimited input file read through a TXTReader template. Header lines
 * are counted. Detail lines are normalized (timestamp, accounting date, payment-method code,
 * amount) and written to a path+".success" file. A trailer line supplies the expected record count
 * and amount total. validate drives the whole pass, keeping running totals in instance fields that
 * each call resets, logging per-line failures to path+".error" and checking the totals against the
 * trailer at the end, while traductor turns reader error text into Spanish for that log.
 */
package eft.load.translator.hr;

import eft.load.translator.FileTranslator;
import eft.template.TXTReader;
import eft.template.TXTReporter;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Its fields are reset and reused by every validate call, so concurrent calls on one instance
 * would share them.
 */
public class FileTranslatorHR extends FileTranslator{
	
	 /**
	  * Sum of MONTO_PAGO over detail lines, rounded to two decimals before it is compared with the
	  * trailer total.
	  */
	 Double montoTotal;
	 int count;
	 /**
	  * Trailer totals; -1 means no trailer line was read, which the end-of-file check reports as a
	  * missing control line.
	  */
	 Double validarMontoTotal;
	 int validarCount;
	 String recaudador_id;
	 /**
	  * FECHA_TRX of the most recent detail line after trimming and, when longer than 19
	  * characters, normalization.
	  */
	 String fechaTrx;

    public FileTranslatorHR(String templateIN, String templateOUT,
            String pathTemplates, String extTemplates) {
        super( templateIN, templateOUT, pathTemplates, extTemplates);
    }


    /**
     * Returns the success file path when the pass and all control checks succeed, and the string
     * "null" if the output or input cannot be opened. Otherwise it throws an Exception carrying
     * the first failed control check, after the error file has been written and closed.
     */
    public String validate(String path) throws Exception {
    	montoTotal=0.0;
    	count =0;
    	validarMontoTotal =-1.0;
   		validarCount = -1;
   		numSuccess =0;
   		numErrors = 0;
   		numRegisters =0; 
   		recaudador_id="";
   		
    	String charSeparator = delimiter == null ? "" : delimiter;
    	
    	if (charSeparator.equals(""))
    		charSeparator = templateOUT.getLineSeparator() != null ? templateOUT.getLineSeparator() : "";
    	
    	try {			
			// Both outputs sit beside the input, named by appending a suffix to its path.
			succesFileName =path+".success";
			errorFileName =path+".error";
			bwcE = 				new BufferedWriter( new FileWriter(errorFileName));
		
		} catch (Exception e) {
			e.printStackTrace();
			return "null";
		}
		
		Map<String, String> line = null;
		// idTrxs holds each ID_TRX_REC once and idTrxsDuplicados collects IDs seen again; a
		// duplicate shows up later as count exceeding idTrxs.size().
		HashMap idTrxsDuplicados = new HashMap();
		HashMap idTrxs = new HashMap();
		TXTReader reader = null;
		TXTReporter rep = null;
		
		try {
			rep = new TXTReporter(templateOUTname,"", succesFileName,"ISO-8859-1");

			System.out.println(path);
			System.out.println(templateINname);

			reader = new TXTReader(path,templateINname);

		} catch (IOException e1) {
			e1.printStackTrace();
			return "null";
		}	
		
		// The outer loop lets an exception on one line be logged so that reading resumes with the
		// next readLine; control reaches the summary only when readLine returns null.
		while (true){
        try {
            while ((line = reader.readLine()) != null ) {
                numRegisters++                ;
                
            	
                // lineId selects the record type: 1 header, 2 detail, 3 trailer. Any other value
                // is counted in numRegisters but otherwise ignored, and a missing lineId throws a
                // NullPointerException that is logged as an error line.
                if (line.get("lineId").equals("1")){
                	
                	System.out.println("[FileTranslatorWithHeader][Validate] Linea Control encontrada. Recaudador: "+recaudador_id);
                	
          		 	numSuccess++;	
          		   		
          		 	
                } 
                else if (line.get("lineId").equals("2")){
                	
                	if(idTrxs.get(line.get("ID_TRX_REC"))==null)
                		idTrxs.put(line.get("ID_TRX_REC"), line.get("ID_TRX_REC"));
                	else
                		idTrxsDuplicados.put(line.get("ID_TRX_REC"), line.get("ID_TRX_REC"));
                		
                	fechaTrx=line.get("FECHA_TRX").trim();
                                	
                	// Only values longer than 19 characters are rewritten: the first 19 characters
                	// of a year-month-day'T'hour:minute:second timestamp lose the T, dashes and
                	// colons, leaving 14 digits. Shorter values keep their original, untrimmed
                	// text in the line.
                	if (fechaTrx.length()>19) {
                    	fechaTrx=fechaTrx.substring(0, 19).toLowerCase().replace("t", "").replace("-","").replace(":", "");                 		
                		line.put("FECHA_TRX",fechaTrx);
                	}
                	
                	line.put("FECHA_CONTABLE", line.get("FECHA_CONTABLE").replace("-",""));
                	                     	
                	// Codes are matched ignoring case and replaced with the mapped code; unmatched
                	// values pass through unchanged.
                	if (line.get("MEDIO_PAGO").toUpperCase().compareTo("CASH")==0)
                		line.put("MEDIO_PAGO", "EFE");
                	else if (line.get("MEDIO_PAGO").toUpperCase().compareTo("CHK")==0)
                		line.put("MEDIO_PAGO", "CHE");
                	else if (line.get("MEDIO_PAGO").toUpperCase().compareTo("EFT")==0)
                		line.put("MEDIO_PAGO", "TEF");
                	else if (line.get("MEDIO_PAGO").toUpperCase().compareTo("CC")==0)
                		line.put("MEDIO_PAGO", "TCR");
                	else if (line.get("MEDIO_PAGO").toUpperCase().compareTo("DC")==0)
                		line.put("MEDIO_PAGO", "TDB");
                	
                	// A comma decimal separator is turned into a dot and a missing MONTO_PAGO
                	// counts as zero; a non-numeric value throws and the line is logged as an
                	// error.
                	montoTotal+=Double.parseDouble(line.containsKey("MONTO_PAGO")?line.get("MONTO_PAGO").replace(",","."):"0.00");                     	
                	
                	count++;                    	                
                 	
                	// Only detail lines reach the success file; header and trailer lines are not
                	// written.
                	rep.writeLine(line);
              	
                	numSuccess++;
                	
                }
                            
                else if (line.get("lineId").equals("3")){
                                    
                	// Missing trailer fields become 0, not -1, so such a trailer counts as present
                	// and fails the count or amount check instead. TOTAL_MONTO is parsed without
                	// the comma conversion used for detail amounts.
                	validarMontoTotal =  line.containsKey("TOTAL_MONTO")?Double.parseDouble(line.get("TOTAL_MONTO")):0;
                	validarCount = line.containsKey("TOTAL_REGISTROS")?Integer.parseInt(line.get("TOTAL_REGISTROS")):0;	
                
                	System.out.println("[FileTranslatorWithHeader][Validate] Linea Control encontrada. Cantidad: "+validarCount+" Monto Total: "+validarMontoTotal);
                	
          		 	numSuccess++;
                	
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
	        // The failed line is logged with the current numRegisters value and the reader's
	        // message translated by traductor.
	        numErrors++;
        
		        try {
					bwcE.append("Linea "+numRegisters+" no cargada. Error: "+traductor(e.getMessage() != null ? e.getMessage() : e.toString())+" \n");
				} catch (IOException e1) {
					e1.printStackTrace();
				}

		        // keep reading the remaining lines after a failed one
		        continue;
    	}
        
        System.out.println("[FileTranslatorWithHeader][Validate] RESUMEN - Registros : "+count
        		+" Monto Nomina : "+montoTotal);
        // Rounding to two decimals removes floating-point drift before the exact comparison below.
        // For example, 10.1 + 20.2 sums to 30.299999999999997; times 100 it rounds to 3030, giving
        // 30.3.
        montoTotal = Math.round(montoTotal *  Math.pow(10, 2)) /  Math.pow(10, 2);
                        
        String msgExcepcion = "";
        
        // Checks run in order and only the first failure is logged and raised: missing trailer,
        // record count, amount total, then duplicates. For IDs A, B, A, count is 3 but idTrxs
        // holds 2 entries, so the reported duplicate set is [A].
        if (validarCount==-1 || validarMontoTotal==-1.0){        	        	
        	
        	bwcE.append("Linea de Control no encontrada.");        	
        	
        	System.out.println("[FileTranslatorWithHeader][Validate] Linea de Control no encontrada");
            
        	msgExcepcion = "Linea de Control no encontrada.";
        } else if (validarCount!=count){
        	
        	bwcE.append("Validacion de Control Incorrecta. Cantidad de registros no coinciden. Cantidad: "+count+" , esperados: "+validarCount);        	
        	
        	System.out.println("[FileTranslatorWithHeader][Validate] Validacion de Control Incorrecta. Cantidad de registros no coinciden. Cantidad: "+count+" , esperados: "+validarCount);
         	
        	msgExcepcion = "Validacion de Control incorrecta. Cantidad de registros no coinciden. Cantidad: "+count+" , esperados: "+validarCount;
         
        } 
        else if (Double.compare(validarMontoTotal,montoTotal)!=0){
        	
        	bwcE.append("Validacion de Control Incorrecta. Suma de montos no coincide. Monto: "+montoTotal+" , esperados: "+validarMontoTotal);        	
        	
        	System.out.println("[FileTranslatorWithHeader][Validate] Validacion de Control Incorrecta. Suma de montos no coincide. Monto: "+montoTotal+" , esperados: "+validarMontoTotal);
         
        	msgExcepcion = "Validacion de Control incorrecta. Suma de montos no coincide. Monto: "+montoTotal+" , esperado: "+validarMontoTotal;

        } else if (count!=idTrxs.size()){
        	
        	bwcE.append("Existen ID_TRX_REC duplicados. "+idTrxsDuplicados.keySet());        	
        	
        	System.out.println("[FileTranslatorWithHeader][Validate] Existen ID_TRX_REC duplicados: "+idTrxsDuplicados.keySet());
         
        	msgExcepcion = "Existen ID_TRX_REC duplicados: "+idTrxsDuplicados.keySet();

        } else
        	System.out.println("[FileTranslatorWithHeader][Validate] Validacion de Control Correcta");
        		

        try {
			rep.close();
			bwcE.close();
			
			// The exception is thrown after both files are closed; it is not an IOException, so it
			// escapes this catch and reaches the caller.
			if(msgExcepcion.compareTo("")!=0)
				throw new Exception(msgExcepcion);

		} catch (IOException e) {
			e.printStackTrace();
		}
        
 
        return succesFileName;
      }
    }

		/**
		 * Translates known reader error phrases into Spanish by replacing the first matching
		 * phrase inside the message and keeping the rest of the text. The last case needs the
		 * message to equal "Invalid number" exactly, and unmatched messages are returned
		 * unchanged.
		 */
		public static String traductor (String msgOrig) {
			
			String msgTrad="";
			/* Mensaje original:Template does not specify line with */ 			        	 
				        	 
			if (msgOrig.contains("Template does not specify line with"))	
				msgTrad=msgOrig.replace("Template does not specify line with", "La plantilla no especifica una linea con el");
			else if 
				(msgOrig.contains("Bad line identification")) //Mensaje original: Bad line identification
				msgTrad=msgOrig.replace("Bad line identification", "Identificador de linea incorrecto");
			else if 
				(msgOrig.contains("Invalid number of fields on the line (not enough data)")) //Mensaje original: Invalid number of fields on the line (not enough data)
				msgTrad=msgOrig.replace("Invalid number of fields on the line (not enough data)", "Numero de campos en la linea no valido (no hay suficientes datos)");
			else if 
				(msgOrig.contains("is not a valid value for item")) //Mensaje original: n/a is not a valid value for item n/a
				msgTrad=msgOrig.replace("is not a valid value for item", "no es un valor valido para el campo");
			else if 
				(msgOrig.contains("The number of fields in line differs with the template definition")) //Mensaje original: The number of fields in line differs with the template definition 
				msgTrad=msgOrig.replace("The number of fields in line differs with the template definition", "El numero de campos en la linea difiere con la definicion de la plantilla");
			else if 
				(msgOrig.contains("No line identification present")) //Mensaje original: No line identification present
				msgTrad=msgOrig.replace("No line identification present", "No hay identificador de linea presente");
			else if 
				(msgOrig.contentEquals("Invalid number"))		//Mensaje original: Invalid number
				msgTrad=msgOrig.replace("Invalid number", "Numero no valido");
    		else
    			msgTrad=msgOrig;    				
			     
		 return msgTrad;
		}	

}
