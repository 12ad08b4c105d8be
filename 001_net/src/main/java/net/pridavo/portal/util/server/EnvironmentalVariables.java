/*
 * Reads and writes Windows environment variables by running cmd.exe commands through runCommand,
 * which starts the process, collects its non-blank output lines and logs the output and error
 * text. Every name must pass isValidName before a command is built. A value written must not
 * contain a double quote, because both name and value are placed inside the command string.
 * setVariable and setMachineVariable use setx, the second with /M for the machine-wide scope.
 * Reads go through echoVariable and getVariable, which treat an unexpanded %NAME% as an unset
 * variable.
 */
package net.pridavo.portal.util.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

/**
 * EnvironmentalVariables.java
 *
 *
 *Reads and sets environment variables through cmd.exe.
 *
 */

public class EnvironmentalVariables {

    private static Logger logger = LoggerFactory.getLogger(EnvironmentalVariables.class);

    private static List<String> runCommand(final String command) {

        List<String> results = new ArrayList<>();

        StringBuilder error = new StringBuilder();
        StringBuilder loggerForCommandResult = new StringBuilder();

        String line = null;

        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);

            try (InputStreamReader isr = new InputStreamReader(process.getInputStream());
                 BufferedReader in = new BufferedReader(isr)) {

                // Blank lines are dropped, but the lines that are kept are stored untrimmed.
                while ((line = in.readLine()) != null) {
                    if (line.trim().length() > 0) {
                        loggerForCommandResult.append(line + "\n");
                        results.add(line);
                    }
                }
            }

            logger.info("Command '" + command + "' response.\n" + loggerForCommandResult.toString());

            // Standard output is read to its end before the error stream is read; error lines are
            // joined without separators.
            try (InputStreamReader isr = new InputStreamReader(process.getErrorStream());
                 BufferedReader in = new BufferedReader(isr)) {

                while ((line = in.readLine()) != null) {
                    error.append(line);
                }
            }


            if (error.length() > 0) {
                logger.error(error.toString());
            }
        } catch (IOException e) {
            // The IOException is logged and the lines gathered so far are returned, so callers get
            // an empty or partial list rather than an exception.
            logger.error(e.getMessage(), e);
        }

        return results;
    }

    /**
     * This method sets the value of the environment variable.
     */
    public static void setVariable(final String name, final String value) {

        if (!isValidName(name)) {
            throw new IllegalArgumentException("Invalid parameter name");
        }
        // A quote would end the quoted argument on the command line
        if (value != null && value.contains("\"")) {
            throw new IllegalArgumentException("Invalid parameter value");
        }
        // For name FOO and value bar this builds cmd.exe /c setx "FOO" "bar"; a null value is
        // formatted as the text null.
        String command = String.format("cmd.exe /c setx \"%s\" \"%s\"", name, value);
        runCommand(command);
    }

    /**
     * This method sets the value of the machine variable.
     */
    public static void setMachineVariable(final String name, final String value) {

        if (!isValidName(name)) {
            throw new IllegalArgumentException("Invalid parameter name");
        }
        // A quote would end the quoted argument on the command line
        if (value != null && value.contains("\"")) {
            throw new IllegalArgumentException("Invalid parameter value");
        }
        String command = String.format("cmd.exe /c setx \"%s\" \"%s\" /M", name, value);
        runCommand(command);
    }

    /**
     * This method returns the output lines of echoing the environment variable.
     */
    private static List<String> echoVariable(final String name) {

        if (!isValidName(name)) {
            throw new IllegalArgumentException("Invalid parameter name");
        }
        // Each %% in the format is a literal percent sign, so name FOO gives cmd.exe /c echo
        // %FOO%, which cmd expands to the variable's value.
        String command = String.format("cmd.exe /c echo %%%s%%", name);
        return runCommand(command);
    }

    private static String getVariable(final String name) {
        List<String> result = echoVariable(name);
        // cmd prints %FOO% unchanged when FOO is unset, so output that starts with % or is not
        // exactly one line yields null.
        return result.size() == 1 && !result.get(0).startsWith("%") ? result.get(0) : null;
    }

    public static boolean isValidName(final String name) {

        if (name == null) {
            return false;
        }

        if (name.trim().length() == 0) {
            return false;
        }

        if (name.contains(" ")) {
            return false;
        }

        // Characters that cmd.exe treats specially must not reach the command line
        if (name.matches(".*[\"%&|<>^].*")) {
            return false;
        }

        return true;
    }

    public static void main(String[] args) {
        String name = "HID_BIOMETRIC_MANAGER_PATH";

        echoVariable(name).forEach(System.out::println);
        System.out.println("["+getVariable(name)+"]");

        setMachineVariable(name, "C:\\Program Files (x86)\\HID Global\\Biometric Manager\\0.4.411.54826");


    }
}
