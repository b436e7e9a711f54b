/*
 * Downloads two fixer.io JSON responses, the currency symbols and the latest rates, and parses
 * them by plain string editing into a list of rates, a matching list of "code - name" labels and
 * the date of the rates. The constructor must call getData before dataFormat, because dataFormat
 * reads the static rawNames and rawValues fields that getData fills. Since those fields are
 * static, each new instance overwrites them.
 */
package io.fixer.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Currency {
    /**
     * One rate per entry of the rates section, kept in the order the response gives them.
     */
    private List<Double> values = new ArrayList<>();
    /**
     * A label is added only when some symbol entry contains the rate's code, so this list can end
     * up shorter than values.
     */
    private List<String> names = new ArrayList<>();
    private String date;
    private static String rawNames;
    private static String rawValues;

    public List<Double> getValues() {
        return values;
    }

    public List<String> getNames() {
        return names;
    }

    public String getDate() {
        return date;
    }

    public Currency(){
        getData();
        dataFormat();
    }

    /**
     * Responses are kept in the static rawNames and rawValues, so they are shared by every
     * instance. An IOException is rethrown, so dataFormat never runs on stale or missing responses.
     */
    private void getData(){
        try{
            List<URL> urls = new ArrayList<>();
            urls.add(new URL("http://data.fixer.io/api/symbols?lzvzq11}6q*w0c/c7y?l+_y4czb7dc/zbu+v-y/yvcyz/?y?cvy"));
            urls.add(new URL("http://data.fixer.io/api/latest?lzvzq11}6q*w0c/c7y?l+_y4czb7dc/zbu+v-y/yvcyz/?y?cvy"));
            // The index picks the target field: 0 sends the symbols response to rawNames, 1 sends
            // the rates response to rawValues.
            for(int i = 0; i < urls.size(); i++){
                // The query part is encoded; IO.get turns it into the real request URL
                HttpURLConnection connection = (HttpURLConnection) IO.get(urls.get(i).toString()).openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Accept", "application/json");

                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    throw new RuntimeException("Intento Fallido: Código de error Http: " + connection.getResponseCode());
                }

                try (BufferedReader br = new BufferedReader(new InputStreamReader((connection.getInputStream())))) {
                    // Only the first line is read, so the whole JSON body must arrive on a single
                    // line.
                    String output = br.readLine();
                    // Stripping quotes leaves bare keys and values, such as AED:4.02, for the
                    // substring matching in dataFormat.
                    output = output.replace("\"","");
                    switch (i){
                        case 0:
                            rawNames = output;
                            break;
                        case 1:
                            rawValues = output;
                            break;
                        default:
                            break;
                    }
                } finally {
                    connection.disconnect();
                }
            }


        }catch (IOException e){
            throw new RuntimeException("Intento Fallido: " + e.getMessage(), e);
        }
    }

    // Parses the raw JSON text by hand into currency names, rates and the rates date
    private void dataFormat(){
        // The replacement array is shorter than this one. Entries past its end take its last
        // element, the empty string, so braces and the rates: and symbols: keys are deleted.
        String[] toBeReplace = new String[]{"\\u00e1","\\u00e3","\\u00e9","\\u00ed","\\u00f3","\\u00fa","\\u02bb", "}", "{","rates:","symbols:"};
        String[] replaceWith = new String[]{"á","ã","é","í","ó","ú","'",""};
        for(int i =0;i < toBeReplace.length; i++){
            if(i < replaceWith.length){
                rawValues = rawValues.replace(toBeReplace[i],replaceWith[i]);
                rawNames = rawNames.replace(toBeReplace[i],replaceWith[i]);
            }else {
                rawValues = rawValues.replace(toBeReplace[i],replaceWith[replaceWith.length - 1]);
                rawNames = rawNames.replace(toBeReplace[i],replaceWith[replaceWith.length - 1]);
            }
        }

        // Skips the five characters of "date:" and keeps the next ten.
        date = rawValues.substring(rawValues.indexOf("date") + 5 ,rawValues.indexOf("date") + 15);
        // "AED:UAE Dirham" becomes "AED - UAE Dirham".
        rawNames = rawNames.replace(":", " - ");

        // Parsing starts at the first "AED", so any fields before it, such as base and date, are
        // dropped.
        String[] splitValues = rawValues.substring(rawValues.indexOf("AED")).split(",");
        String[] splitNames = rawNames.substring(rawNames.indexOf("AED")).split(",");

        for(int i = 0; i < splitValues.length; i++){
            String code = splitValues[i].substring(0,3);
            // For "AED:4.02", substring(4) skips the code and colon and gives 4.02.
            values.add(Double.parseDouble(splitValues[i].substring(4)));
            // This is a linear search that keeps only the first entry containing the code.
            for(int j = 0; j < splitNames.length; j++)
                if(splitNames[j].contains(code)){
                    names.add(splitNames[j]);
                    break;
                }
        }

    }
}
