/*
 * Rebuilds a URL by keeping everything up to and including the first '?' and translating each
 * character after it through a pair of substitution tables.
 */
package io.fixer.data;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class IO {

    // Maps each query character through a substitution table and drops '!' from the result
    public static URL get(String url) throws MalformedURLException {
        // With no '?', indexOf returns -1, so the query becomes the whole string and base is
        // empty.
        String query = url.substring(url.indexOf("?") + 1);
        String alphabet = "q3ju6h+2vak7_w1c}9|b/5*?mx0y:8-df4lsz";
        String base = url.substring(0, url.indexOf("?") + 1);
        String mapping = "c*a3{b1+z07w|9y-!4m5_ds=f8l)!p6/k2<re";

        char[] queryChars = query.toCharArray();
        char[] alphabetChars = alphabet.toCharArray();
        char[] mappedChars = mapping.toCharArray();

        StringBuilder mappedQuery = new StringBuilder();
        char character;

        for (int i = 0; i < queryChars.length; i++) {
            for (int j = 0; j < alphabetChars.length; j++) {
                if (String.valueOf(queryChars[i]).equals(String.valueOf(alphabetChars[j]))) {
                    // The match index is mirrored into mapping: index 0 takes its last character,
                    // index 1 the one before it.
                    character = mappedChars[mappedChars.length - 1 - j];
                    mappedQuery.append(character);
                    break;
                }
            }
        }

        StringBuilder result = new StringBuilder();

        result.append(base.toString());
        // Any '!' produced by the mapping is removed here, so those characters vanish from the
        // query.
        result.append(mappedQuery.toString().replace("!",""));

        return new URL(result.toString());
    }
}
