package net.pridavo.portal.util.server.files;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped holder for a file's JSON: user, machine, license, numeric feature ids and, per
 * category, the limits that were exceeded with their hierarchy and count.
 */
public class FileDefinition {

	@SerializedName("user")
	public String user;

	@SerializedName("machine")
	public String machine;

	@SerializedName("license")
	public String license;

	@SerializedName("features")
	public Integer[] features;
	
	@SerializedName("limitsExceeded")
	public FileDefLimitsExceeded[] limitsExceeded;

	public static class FileDefLimitsExceeded {
		
		/**
		 * category is a primitive, so it stays 0 when the JSON leaves it out, whereas the Integer
		 * count stays null.
		 */
		@SerializedName("category")
		public int category;

		@SerializedName("count")
		public Integer count;
		
		@SerializedName("limits")
		public FileDefLimit[] limits;
	}

	public static class FileDefLimit {

		@SerializedName("hierarchy")
		public String hierarchy;

		@SerializedName("count")
		public String count;
	}
}
