/*
 * Loads a named resource from a file under the working directory, or from the classpath when no
 * such file exists. readLines returns the content as trimmed lines and readBytes returns it as raw
 * bytes. Both log the attempt and throw a plain Exception when neither source has the resource.
 * The constructor is protected, so only subclasses and classes in this package can create a
 * reader.
 */
package net.pridavo.firmware.upgrade2;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

public class ResourceReader {
    protected Logger logger = LoggerFactory.getLogger(getClass());

    protected ResourceReader() {
    }

    protected String[] readLines(String resource) throws FileNotFoundException, Exception {
        this.logger.debug("Attempting to read resource " + resource);

        // The name is prefixed with a dot, so /fw/unit.hex is looked up as ./fw/unit.hex relative
        // to the working directory, and a file there wins over a classpath entry of the same name.
        File file = new File("." + resource);
        InputStream inputStream = file.exists() ? new FileInputStream(file) : getClass().getResourceAsStream(resource);

        if (inputStream == null) {
            throw new Exception(resource + " could not be found and is not on classpath.");
        }

        // Try-with-resources closes both readers, and with them the underlying stream, on return
        // or on error.
        try (
                InputStreamReader is = new InputStreamReader(inputStream);
                BufferedReader br = new BufferedReader(is);
        ) {

            Vector<String> temp = new Vector<String>();

            String line = "";
            boolean EOF = false;

            while (!EOF) {
                try {
                    line = br.readLine();
                    if (line == null) {
                        EOF = true;
                        continue;
                    }

                    // Leading and trailing whitespace is stripped, but blank lines are kept as
                    // empty strings, so the array has one element per line read.
                    temp.add(line.trim());
                } catch (EOFException eofe) {
                    EOF = true;
                }
            }

            String[] res = new String[temp.size()];
            temp.toArray(res);

            return res;
        }
    }

    protected byte[] readBytes(String resource) throws FileNotFoundException, Exception {
        this.logger.debug("Attempting to read resource " + resource);
        File file = new File("." + resource);
        InputStream inputStream = file.exists() ? new FileInputStream(file) : getClass().getResourceAsStream(resource);

        if (inputStream == null) {
            throw new Exception(resource + " could not be found and is not on classpath.");
        }

        // Read the whole stream; the file length is 0 when the resource comes from the classpath
        ByteArrayOutputStream allData = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // Copies the stream in 4096-byte chunks until read returns -1, so classpath resources of
        // any length are read completely.
        while ((read = inputStream.read(buffer)) != -1) {
            allData.write(buffer, 0, read);
        }
        inputStream.close();

        return allData.toByteArray();
    }
}
