/*
 * Holds one unit's identity and versions: boot, application and remote version numbers, fixed
 * address, product ID, serial number, description, connection type and SLA address. A detail is
 * either parsed from a hex record by the package-private constructor, as FirmwareVersion does, or
 * given field by field, as TerminalScanner does for controllers and synthetic units. equals and
 * hashCode use the fixed address and product ID, while compareTo orders by serial number and then
 * by fixed address. getFirmwareVersion reads a version from the firmware catalog for this product
 * and caches it in a table shared by all instances.
 */
package net.pridavo.firmware.upgrade2;

import java.util.Hashtable;
import java.util.Set;
import java.util.TreeSet;

import net.pridavo.firmware.upgrade.FirmwareCatalog;
import net.pridavo.firmware.upgrade.UpgradeSpec;
import net.pridavo.firmware.utility.SlaAddress;
import net.pridavo.portal.util.hex.HexString;
import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

public class TerminalDetail implements Comparable{
	protected Logger logger = LoggerFactory.getLogger(getClass());
	private int bootMajor;
	private int bootMinor;
	private int appMajor;
	private int appMinor;
	private int remoteMajor;
	private int remoteMinor;
	private HexString fixedAddress;
	private int productId;
	private String stockCode;
	private String productName;
	private String serialNumber;
	private String productDescription;
	private String connectionType="";
	private SlaAddress address;
	private boolean upgradeMode;
	private boolean cluster;
	private TerminalDetail parent;
	/**
	 * A TreeSet relies on compareTo, not equals, so two children with the same serial and fixed
	 * address collapse into one even when their product IDs differ.
	 */
	private Set<TerminalDetail> children = new TreeSet<TerminalDetail>();
	/**
	 * Static, so catalog versions are looked up once per key for the whole process; keys are the
	 * product ID alone or the product ID, an underscore and the boot block, such as 40_2.
	 */
	private static Hashtable<String, Float> versionCache = new Hashtable<String, Float>();
	
	public float getFirmwareVersion(){
		// Units whose address has FF in part 2 or part 3 report version 0.0 without touching the
		// catalog.
		if(address.getPart2().equals("FF")){
			return 0.0F;
		}
		if(address.getPart3().equals("FF")){
			return 0.0F;
		}
		Float temp = versionCache.get(this.getProductId());
		if(temp!=null){
			return temp;
		}
		
		// For product 40 with boot version 2 this looks up the key 40_2.
		temp = versionCache.get(this.getProductId()+"_"+ this.getBootVersion() );
		if(temp!=null){
			return temp;
		}
		
		FirmwareCatalog firmwareVersionDetail;
		try {
			UpgradeSpec writerDetail = new UpgradeSpec(this);
			 firmwareVersionDetail = new FirmwareCatalog(writerDetail);
			float version = firmwareVersionDetail.createReader().getVersion();
			// The stored key comes from the boot column of the upgrade spec rather than from
			// getBootVersion; a column of 0 stores the version under the product ID alone.
			int bootBlock = Integer.parseInt(writerDetail.getColumn(UpgradeSpec.BOOT_COLUMN));
			String key = String.valueOf( this.getProductId() );
			if(bootBlock>0){
				key += "_"+bootBlock;
			}
			versionCache.put(key, version);
			return version;
		} catch (Exception e) {
			logger.error("Error for " + this.getProductId() +" "+ this.getBootVersion());
			e.printStackTrace();
		}
		return 0.0F;
	}
	
	
	
	public boolean isCluster(){
		return cluster;
	}
	
	public boolean isSupported(){
		return new UpgradeSpec().isRemoteProduct( this.getProductId() );
	}
	
	/**
	 * Expects at least 124 characters: characters 122 to 124 hold the reporting channel, and the
	 * first 122 hold the fields read by parseData. The address is rebuilt from its string form, so
	 * each detail keeps its own SlaAddress.
	 */
	TerminalDetail(String data, boolean isInupgradeMode, SlaAddress destinationAddress, boolean isCluster) throws Exception{
		address = new SlaAddress( destinationAddress.toString() );
		cluster = isCluster;
		
		// Reporting channel of the unit
		int val = Integer.parseInt(data.substring(122, 124), 16);
		// The channel byte and the cluster flag together pick the label: 00 gives RS485 for a
		// cluster and S-BUS otherwise; any other value gives IP for a cluster and Cluster
		// otherwise.
		if(val==0){
			if(isCluster){
				connectionType = "[RS485]";
			}else{
				connectionType = "[S-BUS]";
			}
		}else{
			if(isCluster){
				connectionType = "[IP]";
			}else{
				connectionType = "[Cluster]";
			}
		}
		upgradeMode = isInupgradeMode;
		parseData(data.substring(0, 122),  isInupgradeMode);
	}
	
	public TerminalDetail getParent(){
		return parent;
	}
	
	/**
	 * Protected, so FirmwareVersion in the same package can link each chain entry to its cluster.
	 */
	protected void setParent(TerminalDetail val){
		parent = val;
	}
	
	public boolean isUpgradeMode(){
		return upgradeMode;
	}
	
	
	public TerminalDetail(
			SlaAddress SLA,
			int bootMajorVersion, int bootMinorVersion, 
			int appMajorVersion, int appMinorVersion, 
			int remoteMajorVersion, int remoteMinorVersion, 
			HexString fixedAddress, int productID, String stockCode, String productName, String serialNumber, String productDescription,
			boolean iscluster){
		// Fields not passed here keep their defaults: an empty connection type, upgrade mode false
		// and no parent.
		address = SLA;
		appMajor = appMajorVersion;
		appMinor = appMinorVersion;
		bootMajor = bootMajorVersion;
		bootMinor = bootMinorVersion;
		remoteMajor = remoteMajorVersion;
		remoteMinor = remoteMinorVersion;
		this.fixedAddress = fixedAddress;
		this.productDescription = productDescription;
		this.productName = productName;
		this.productId = productID;
		this.serialNumber = serialNumber;
		this.stockCode = stockCode;
		cluster = iscluster;
		
	}
	
	private void parseData(String data, boolean isInUpgradeMode) throws IllegalArgumentException
	{
		// Each field sits at a fixed offset in the hex text, two characters per byte; for example,
		// characters 20 to 22 hold the product ID and 48 to 58 the serial number.
		String bootMajorHex = data.substring(0, 2);
		String bootMinorHex = data.substring(2, 4);
		String appMajorHex = data.substring(4, 6);
		String appMinorHex = data.substring(6, 8);
		String remoteMajorHex = data.substring(8, 10);
		String remoteMinorHex = data.substring(10, 12);
		String fixedAddressHex = data.substring(12, 20);
		String productIdHex = data.substring(20, 22);
		String stockCodeHex = data.substring(22, 38);
		String productNameHex = data.substring(38, 48);
		String serialNumberHex = data.substring(48, 58);
		
		// In upgrade mode a product ID of FF or 1D is replaced using characters 1 to 3 of the
		// stock code field: PT gives 1E, TA 25, TT 29 and PP 1D, and any other text keeps the
		// original ID and prints an error.
		if ( isInUpgradeMode && ((productIdHex.compareTo("FF") == 0) || (productIdHex.compareTo("1D") == 0))) {
			String stockCode = stockCodeHex;
			stockCode = stockCode.substring(1, 3);
			if (stockCode.compareTo("PT") == 0) {
				productIdHex = "1E";
			} else if (stockCode.compareTo("TA") == 0) {
				productIdHex = "25";
			} else if (stockCode.compareTo("TT") == 0) {
				productIdHex = "29";
			} else if (stockCode.compareTo("PP") == 0) {
				productIdHex = "1D";
			}else{
				System.err.println("Could not resolve correct product ID for "+productIdHex);
			}
			System.out.println("product ID changed to (hex) "+productIdHex);
		}
		
		// The boot major selects the name table, so boot 02 with product 28, which is 40 in
		// decimal, gives iTwin Remote Terminal.
		String description = ProductNames.getProductName(Integer.parseInt(productIdHex, 16), Integer.parseInt(bootMajorHex, 16));

		
		bootMajor = Integer.parseInt(bootMajorHex, 16);
		bootMinor = Integer.parseInt(bootMinorHex, 16);
		fixedAddress = new HexString(fixedAddressHex);
		productDescription = description;
		productName = productNameHex;
		productId = Integer.parseInt(productIdHex, 16);
		serialNumber = serialNumberHex;
		stockCode = stockCodeHex;
		// In upgrade mode the application and remote fields are not parsed, so the version string
		// reads 0.00.
		if(isInUpgradeMode){
			appMajor = 0;
			appMinor = 0;
			remoteMajor = 0;
			remoteMinor = 0;
		}else{
			appMajor = Integer.parseInt(appMajorHex, 16);
			appMinor = Integer.parseInt(appMinorHex, 16);
			remoteMajor = Integer.parseInt(remoteMajorHex, 16);
			remoteMinor = Integer.parseInt(remoteMinorHex, 16);
		}
	}
	
	private int getBootMajor() {
		return bootMajor;
	}
	
	private int getBootMinor() {
		return bootMinor;
	}
	
	public float getAppVersion() {
		try {
			// Minor values below 10 are zero-padded, so 2 and 5 give 2.05 while 2 and 24 give
			// 2.24; a parse failure is logged and yields 0.0.
			if (getAppMinor() < 10)
				return Float.parseFloat(String.valueOf(getAppMajor()) + ".0" + getAppMinor());
			else
				return Float.parseFloat(String.valueOf(getAppMajor()) + "." + getAppMinor());
		} catch (NumberFormatException nfe) {
			logger.error("Unable to determine version");
		}
		return 0.0F;
	}
	
	public int getAppMajor() {
		return appMajor;
	}

	int getAppMinor() {
		return appMinor;
	}
	
	private float getRemoteVersion() {
		try {
			if (getRemoteMinor() < 10)
				return Float.parseFloat(String.valueOf(getRemoteMajor()) + ".0" + getRemoteMinor());
			else
				return Float.parseFloat(String.valueOf(getRemoteMajor()) + "." + getRemoteMinor());
		} catch (NumberFormatException nfe) {
			logger.error("Unable to determine version");
		}
		return 0.0F;
	}
	
	private int getRemoteMajor() {
		return remoteMajor;
	}
	
	
	private int getRemoteMinor() {
		return remoteMinor;
	}

	public int getProductId() {
		return productId;
	}

	public SlaAddress getAddress() {
		return address;
	}

	public HexString getFixedAddress() {
		return fixedAddress;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getProductDescription() {
		return productDescription.trim();
	}

	public String getStockCode() {
		return stockCode;
	}

	public String getVersionString() {
		StringBuffer val = new StringBuffer();
		val.append(formatVersion(getAppVersion()));
		// The remote version is appended in brackets only when its major is above zero, for
		// example 2.24 [1.03].
		if (getRemoteMajor() > 0) 
			val.append(" [" + getRemoteVersionString() + "]");
		return val.toString();
	}

	private String getRemoteVersionString() {
		return formatVersion(getRemoteVersion());
	}

	public int getBootVersion() {
		return bootMajor;
	}

	public String getConnectionType() {
		return connectionType;
	}

	private String formatVersion(float version){
		// Splits the rounded hundredths back into whole and fractional parts: 2.05 becomes 205,
		// giving 2 and 5, which prints as 2.05, and 2.1 prints as 2.10.
		int temp = Math.round(version*100);
		int littlePart = temp%100;
		int bigPart = (temp-littlePart)/100;
		String strLittle = String.valueOf( littlePart );
		if(littlePart < 10){
			strLittle = "0"+strLittle;
		}
		String value = String.valueOf( bigPart ) + "." + strLittle;
		return value;
	}
	
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(getProductId());
		buffer.append(" " + getBootVersion() );
		buffer.append(" " + getSerialNumber().toString());
		buffer.append(" " + getFixedAddress().toString());
		buffer.append(" " + getAddress());
		buffer.append(" ("+getVersionString()+ ")" );
		buffer.append(" " + getProductDescription());
		return buffer.toString();
	}
	
	public Set<TerminalDetail> getChildren() {
		return children;
	}
	public void addChild( TerminalDetail child ) {
		children.add( child );
	}



	@Override
	public boolean equals( Object other ){
		if(this == other )
			return true;
		if(!(other instanceof TerminalDetail)){
			return false;
		}
		TerminalDetail that = (TerminalDetail)other;
		// Both fixed addresses pass through padLeftHex(8) before equalsHex, and the product IDs
		// must match as well.
		if(this.getFixedAddress().padLeftHex(8).equalsHex(that.getFixedAddress().padLeftHex(8) )){
			if(this.getProductId()==that.getProductId()){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode(){
		// Uses the same padded fixed address and product ID as equals, so equal details hash
		// alike.
		return this.getFixedAddress().padLeftHex(8).hashCode() + 37 * this.getProductId();
	}
	
	/**
	 * Compares by serial number, then by fixed address.
	 * @param v TerminalDetail
	 * @return int
	 */
	public int compareBySerial( TerminalDetail v ){
		final int BEFORE = -1;
		final int EQUAL = 0;
		final int AFTER = 1;
		String otherSerial = v.getSerialNumber();

		if (v.isCluster()) {
			otherSerial = v.getSerialNumber();
		}
		String thisSerial = this.getSerialNumber();
		// Serials are compared as strings; only on a tie does the fixed address text decide, and
		// here it is compared without the padding that equals uses.
		if(thisSerial.compareTo( otherSerial ) > 0){
			return 1;
		}
		if(thisSerial.compareTo( otherSerial ) < 0){
			return -1;
		}
		String otherFa = v.getFixedAddress().toString();
		String thisFa = this.getFixedAddress().toString();
		return thisFa.compareTo(otherFa);
		
	}
	
	
	/**
	 * Moves the remote version into the application slots and clears the remote one, so the
	 * version string then shows the former remote version with no bracket; pairHalves calls this
	 * after pairing a unit.
	 */
	public void promoteRemoteVersion(){
		appMajor = remoteMajor;
		appMinor = remoteMinor;
		remoteMajor = 0;
		remoteMinor = 0;
	}

	@Override
	public int compareTo( Object v ){
		// An argument that is not a TerminalDetail fails the cast with a ClassCastException.
		return compareBySerial( (TerminalDetail)v );
	}


}
