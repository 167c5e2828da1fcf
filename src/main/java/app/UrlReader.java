/*
 * Downloads a whole text body from an address: one variant expects an HTTPS connection and the
 * other takes plain HTTP. Both read the response line by line into a string, return null on a
 * malformed address or an I/O error, and disconnect in finally whenever a connection was opened.
 */
package app;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class UrlReader {

    /**
     * The opened connection is cast to HttpsURLConnection, so the address is expected to use
     * https.
     */
    public static String readHttpsText(String urlAddr){

        HttpsURLConnection urlConnection = null;
        String response = null;
        try {
            URL url = new URL(urlAddr);
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.connect();

            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder buffer = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Each line gets a newline appended, so the result ends with a newline and CRLF
                // endings become plain newlines.
                buffer.append(line + "\n");
            }

            reader.close();
            // Set only after the full body is read, so a failure partway through leaves null
            // rather than partial text.
            response = buffer.toString();
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        } finally {
            try {
                // Releases the connection even when reading failed. Errors from disconnect are
                // ignored.
                if(urlConnection != null)urlConnection.disconnect();
            } catch (Exception e) {
            }
        }

        return response;
    }

    /**
     * Follows the same steps as readHttpsText but casts to HttpURLConnection, which also accepts
     * https addresses.
     */
    public static String readHttpText(String urlAddr){

        HttpURLConnection urlConnection = null;
        String response = null;
        try {
            URL url = new URL(urlAddr);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder buffer = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                buffer.append(line + "\n");
            }

            reader.close();
            response = buffer.toString();
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        } finally {
            try {
                if(urlConnection != null)urlConnection.disconnect();
            } catch (Exception e) {
            }
        }

        return response;
    }

}
