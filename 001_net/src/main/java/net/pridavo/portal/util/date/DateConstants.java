package net.pridavo.portal.util.date;

/**
 * The Interface DateConstants.
 */
public interface DateConstants {

    /** The Constant ZERO. */
    public static final int ZERO = 0;

    /** The Constant ONE. */
    static final int ONE = 1;

    /** The Constant ELEVEN. */
    static final int ELEVEN = 11;

    /** The Constant NONE. */
    static final int NONE = 0;

    /** The Constant FIRST. */
    static final int FIRST = 1;

    /** The Constant SECOND. */
    static final int SECOND = 2;

    /** The Constant THIRD. */
    static final int THIRD = 3;

    /** The Constant FOURTH. */
    static final int FOURTH = 4;

    /** The Constant FIFTH. */
    static final int FIFTH = 5;

    /** The Constant SIXTH. */
    static final int SIXTH = 6;

    /** The Constant MILLIS_PER_DAY. */
    static final long MILLIS_PER_DAY = (1000 * 60 * 60 * 24);

    /** The Constant MILLIS_PER_YEAR. */
    static final long MILLIS_PER_YEAR = (365 * MILLIS_PER_DAY);

    /** The Constant DAYS_IN_MONTH. */
    static final int[] DAYS_IN_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

}
