/*
 * Maps log levels both ways between log4j and java.util.logging by comparing a level's integer
 * value against descending thresholds, so each band of values lands on one level. A null level
 * becomes ALL towards JUL and INFO towards log4j. Round trips keep the common levels, for example
 * DEBUG to FINE and back to DEBUG.
 */
package net.pridavo.portal.util.server.logging;

/**
 * Maps levels between java.util.logging and log4j, for the JUL bridge.
 */
public final class LevelConverter {

    private LevelConverter() {
    }

    /**
     * log4j level to the JUL level that lets the same records through.
     */
    public static java.util.logging.Level convert(final org.apache.log4j.Level level) {
        if (level == null) {
            return java.util.logging.Level.ALL;
        }
        final int value = level.toInt();
        // OFF is tested first because log4j gives it the largest integer, so the ERROR test below
        // would otherwise turn it into SEVERE.
        if (value == org.apache.log4j.Level.OFF_INT) {
            return java.util.logging.Level.OFF;
        }
        // Thresholds run from high to low, so each test catches everything from its level up to
        // the one before; for example FATAL (50000) is at least ERROR_INT (40000) and maps to
        // SEVERE.
        if (value >= org.apache.log4j.Level.ERROR_INT) {
            return java.util.logging.Level.SEVERE;
        }
        if (value >= org.apache.log4j.Level.WARN_INT) {
            return java.util.logging.Level.WARNING;
        }
        if (value >= org.apache.log4j.Level.INFO_INT) {
            return java.util.logging.Level.INFO;
        }
        if (value >= org.apache.log4j.Level.DEBUG_INT) {
            return java.util.logging.Level.FINE;
        }
        if (value >= org.apache.log4j.Level.TRACE_INT) {
            return java.util.logging.Level.FINEST;
        }
        // Only values below TRACE_INT get here, such as log4j's ALL.
        return java.util.logging.Level.ALL;
    }

    /**
     * JUL level of a record to the log4j level it is logged at.
     */
    public static org.apache.log4j.Level convert(final java.util.logging.Level level) {
        if (level == null) {
            return org.apache.log4j.Level.INFO;
        }
        final int value = level.intValue();
        // JUL's OFF is Integer.MAX_VALUE, above SEVERE's 1000, so it must be checked before the
        // SEVERE band.
        if (value == java.util.logging.Level.OFF.intValue()) {
            return org.apache.log4j.Level.OFF;
        }
        if (value >= java.util.logging.Level.SEVERE.intValue()) {
            return org.apache.log4j.Level.ERROR;
        }
        if (value >= java.util.logging.Level.WARNING.intValue()) {
            return org.apache.log4j.Level.WARN;
        }
        if (value >= java.util.logging.Level.INFO.intValue()) {
            return org.apache.log4j.Level.INFO;
        }
        // CONFIG (700) falls between FINE (500) and INFO (800), so it is logged at DEBUG.
        if (value >= java.util.logging.Level.FINE.intValue()) {
            return org.apache.log4j.Level.DEBUG;
        }
        // FINER (400), FINEST (300) and ALL all end up at TRACE.
        return org.apache.log4j.Level.TRACE;
    }
}
