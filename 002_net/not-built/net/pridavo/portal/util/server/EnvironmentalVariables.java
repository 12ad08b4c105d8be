package net.pridavo.portal.util.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.pridavo.portal.util.server.logger.ServerLogger;

import org.apache.log4j.Logger;

public class EnvironmentalVariables {

    private static Logger logger = ServerLogger.getLogger(EnvironmentalVariables.class);

    /**
     * Returns the non-blank stdout lines of the command. Stderr output is logged, not thrown, and
     * an IOException, such as a missing executable, yields an empty list.
     */
    private static List<String> executeCommandWithOutput(String... command) {
        List<String> results = new ArrayList<>();
        StringBuilder error = new StringBuilder();
        StringBuilder loggerForCommandResult = new StringBuilder();
        String s = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);

            try (InputStreamReader isr = new InputStreamReader(process.getInputStream());
                 BufferedReader in = new BufferedReader(isr);) {
                while (((s = in.readLine()) != null)) {
                    if (s.trim().length() > 0) {
                        loggerForCommandResult.append(s + "\n");
                        results.add(s);
                    }
                }
            }
            logger.info("Command '" + String.join(" ", command) + "' response.\n" + loggerForCommandResult.toString());

            //read any errors from the attempted command
            try (InputStreamReader isr = new InputStreamReader(process.getErrorStream());
                 BufferedReader in = new BufferedReader(isr);) {
                while ((s = in.readLine()) != null) {
                    error.append(s);
                }
            }


            if (error.length() > 0) {
                logger.error(error.toString());
            }

        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }
        return results;
    }

    /**
     * Sets and persists an user env variable
     * @param name Name of the environment variable
     * @param value New value of the environment variable
     */
    public static void setAndPersistUserVariable(String name, String value)
    {
        // Only the name is checked; the value is passed to setx as its own argument.
        if (!isValidName(name))
            throw new IllegalArgumentException("Invalid parameter name");

        // setx stores the variable persistently for the user; the running JVM's environment is
        // unchanged.
        executeCommandWithOutput("setx", name, value);
    }


    /**
     * Sets and persists a system env variable
     * @param name Name of the environment variable
     * @param value New value of the environment variable
     */
    public static void setAndPersistSystemVariable(String name, String value)
    {
        if (!isValidName(name))
            throw new IllegalArgumentException("Invalid parameter name");

        // /M targets the machine-wide environment. Any error surfaces only as logged stderr, not
        // as an exception.
        executeCommandWithOutput("setx", name, value, "/M");
    }

    /**
     * Retrieves env variable with a specified name
     * @param name Name of the env variable
     * @return Output lines of the echo command
     */
    private static List<String> getVariable(String name)
    {
        if (!isValidName(name))
            throw new IllegalArgumentException("Invalid parameter name");

        // cmd expands %name% before echo runs; an undefined variable is printed back unchanged as
        // "%name%".
        return executeCommandWithOutput("cmd.exe", "/c", "echo", "%" + name + "%");
    }

    /**
     * Retrieves env variable value with a specified name
     * @param name Name of the env variable
     * @return Value of the retrieved value
     */
    private static String getVariableValue(String name) {
        List<String> result = getVariable(name);
        // A line starting with "%" means the variable was unexpanded, so unset. Zero or several
        // lines also give null, as does a real value that begins with "%".
        if (result.size() == 1 && !result.get(0).startsWith("%")) {
            return result.get(0);
        }
        return null;
    }


    /**
     * Performs validation on a given variable name
     *
     * @param name Name of a new Env Variable
     * @return True if name is not null or empty and didn't contain spaces in it
     */
    public static boolean isValidName(String name)
    {
        if (name == null) return false;

        if (name.trim().length() == 0) return false;

        // Only the space character is rejected; a tab or other whitespace inside the name passes.
        if (name.contains(" ")) return false;

        return true;
    }

    /**
     * Runs setx with /M, so executing it changes the machine-wide environment.
     */
    public static void main(String[] args) {

        String name = "HID_BIOMETRIC_MANAGER_PATH";
        getVariable("HID_BIOMETRIC_MANAGER_PATH").forEach(System.out::println);
        System.out.println("[" + getVariableValue("HID_BIOMETRIC_MANAGER_PATH") + "]");

        setAndPersistSystemVariable("HID_BIOMETRIC_MANAGER_PATH", "C:\\Program Files (x86)\\HID Global\\Biometric Manager\\0.4.411.54826");
    }
}
