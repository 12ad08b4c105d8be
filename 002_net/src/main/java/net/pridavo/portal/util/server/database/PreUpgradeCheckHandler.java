/*
 * Gives pre-upgrade checks localized text, with optional parameters, plus three database reads: a
 * list of rows, a count and a CLOB value.
 */
package net.pridavo.portal.util.server.database;

import java.util.List;

public abstract interface PreUpgradeCheckHandler {
	public abstract String getLocalizedText(String id);

	public abstract String getLocalizedTextParams(String id, Object... params);

	public abstract List<Object[]> performQuery(String selectStatement);

	public abstract int performCountQuery(String selectStatement);

	public abstract String performClobSelectStatement(String readString);
}
