/*
 * Upgrades a device over SSH using JSch. One shared instance owns a single session, opened by the
 * constructor from the static credentials and UpgradeComms.hostName, so setCredentials must run
 * before getInstance. The public steps return 0 on success or a nonzero code of their own and run
 * in order: removeStaleData, uploadFile, extractArchive, executeScripts, then disconnectDevice.
 * Command output is polled until the channel closes and scanned for progress markers, which go to
 * the ProgressListener. License reading, license upload and factory reset use the same session.
 */
package net.pridavo.firmware.upgrade;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.pridavo.firmware.upgrade2.UpgradeComms;
import net.pridavo.portal.util.server.ProgressListener;
import net.pridavo.portal.util.server.UpgradeStatus;
import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

public class EurekaUpgrade extends UpgradeStatus
{

	private Logger logger = LoggerFactory.getLogger(EurekaUpgrade.class);

	/**
	 * Read only when a session is opened, so a change affects the next getInstance after a
	 * disconnect, not an open session.
	 */
	private static String username = "root";
	private static String password = "CHANGE_ME";
	private int port = 22;
	/**
	 * disconnect resets this to null so the next getInstance opens a fresh session.
	 */
	private static EurekaUpgrade instance = null;
	private Session session = null;
	private ProgressListener statusListener = null;
	private String deviceSummary = null;
	private String LICENSE_PATH = "/etc/biometric_license.xml";
	
	public static void setCredentials(String user, String newPassword, String ipAddress)
	{
		username = user;
		password = newPassword;
		UpgradeComms.hostName = ipAddress;
	}

	/**
	 * The rm output is not checked, so an absent folder still gives 0; 2 is returned only when the
	 * command throws, for example when the session is no longer connected.
	 */
	public int removeStaleData()
	{
		try
		{
			logger.debug("-------STEP 1. Remove stale data--------");
			// The steps act on the static instance rather than this, so getInstance must have
			// succeeded first.
			String res = instance.execCommand("rm -r upgrade");
			System.out.println(res);
		}
		catch (Exception err)
		{
			logger.error("Failed to upgrade : Failed to prepare folders");
			err.printStackTrace();
			return 2;
		}
		return 0;
	}

	/**
	 * 3 when the local file is missing, 4 when the transfer throws; the file lands in the upgrade
	 * folder under /root, since ensureRemoteDirectory leaves the channel there before the put.
	 */
	public int uploadFile(File temp)
	{
		try
		{
			Boolean fileExists = true;
			
			logger.debug("-------STEP 2. Upload file to RB25F--------");
			if( !temp.exists())
			{
				logger.error("Failed to upgrade : File not found " + temp.getAbsolutePath());
				fileExists=false;
				return 3;
			}
				
			if( fileExists)
				instance.sftpUpload(temp.getAbsolutePath(), "./upgrade/" + temp.getName());
			else
				instance.sftpUpload("firmware/"+temp.getName(), "./upgrade/" + temp.getName());
			
		}
		catch (Exception err)
		{
			logger.error("Failed to upgrade : Failed to copy file to the board", err);
			return 4;
		}
		return 0;
	}
	
	/**
	 * A name such as fw.tar is read from ./firmware/fw.tar relative to the working directory.
	 */
	public int uploadFirmwareByName(String fileName)
	{
		return uploadFile(new File("./firmware/"+fileName));
		
	}

	public int extractArchive(String fileName)
	{
		try
		{
			logger.debug("-------STEP 3. Unzip Archive--------");
			// Verbose tar lists every extracted path, which is how the presence of deploy.sh is
			// checked: 0 when listed, 5 when not, 6 when the command throws.
			String res = instance.execCommand("tar -C /root/upgrade -xvf /root/upgrade/" + fileName);
			if (res.contains("upgrade_files/deploy.sh") == true)
				return 0;
			logger.error("Failed to upgrade : failed to extract archive file");
			return 5;
		}
		catch (Exception err)
		{
			logger.error("Failed to upgrade : failed to extract archive file", err);
			return 6;
		}
	}

	public int executeScripts(String prefix)
	{
		try
		{

			logger.debug("-------STEP 4. Execute scripts--------");
			// The prefix is put before each progress value reported while the script runs; success
			// needs the exact text "Upgrade Succeeded!" in the output, else 7, or 8 on an
			// exception.
			String res = instance.runCommand("/root/upgrade/upgrade_files/deploy.sh", prefix);
			if (res.contains("Upgrade Succeeded!") == true)
			{
				logger.debug("Scripts successfully deployed");
				return 0;
			}
			logger.error("Failed to upgrade : failed to execute deployment scripts");
			return 7;
		}
		catch (Exception err)
		{
			logger.error("Failed to upgrade : failed to execute deployment scripts", err);
			return 8;
		}
	}
	
	public int disconnectDevice()
	{
		try
		{
			instance.disconnect();
		}
		catch (Exception e)
		{
			logger.error("Failed to upgrade device : SSH failure", e);
			return 9;
		}
		
		return 0;

	}

	public static void main(String[] args) {
		UpgradeComms.hostName = "203.0.113.59";
		
		try
		{
			EurekaUpgrade ssh = EurekaUpgrade.getInstance(null);
			ssh.disconnect();
			System.out.println("UPGRADE SUCCESS!!!");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		System.exit(0);

	}

	private EurekaUpgrade(ProgressListener updateStatus) throws Exception
	{
		statusListener = updateStatus;
		session = openSession(username, password, UpgradeComms.hostName, port);
		// openSession returns null instead of throwing, so this check keeps getInstance from
		// storing an instance without a session.
		if (session == null)
		{
			logger.error("Failed to upgrade : failed to logon to device.");
			throw new Exception("Failed to logon to device.");
		}
	}

	private Session openSession(String user, String password, String host, int port)
	{
		try
		{
			JSch jsch = new JSch();
			// The device's host key must be in the user's known hosts
			jsch.setKnownHosts("~/.ssh/known_hosts");
			Session session = jsch.getSession(user, host, port);
			session.setPassword(password);
			// With strict checking, connect fails for a host whose key is missing from or differs
			// from known_hosts; the error is printed and null returned.
			session.setConfig("StrictHostKeyChecking", "yes");
			logger.debug("Establishing Connection...");
			session.connect();
			logger.debug("Connection established.");
			return session;
		}
		catch (JSchException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	private void reportStatus(String progressMessage)
	{
		if (statusListener != null)
		{
			statusListener.setStatus(progressMessage + (getDeviceSummary() == null ? "" : getDeviceSummary()));
		}
	}

	private void reportProgress(float progress, String progressMessage)
	{
		if (statusListener != null)
			statusListener.setProgress(progressMessage, progress);
	}

	/**
	 * The listener is used only when the instance is created; later calls return the existing one
	 * and ignore the argument until disconnect clears it.
	 */
	public static EurekaUpgrade getInstance(ProgressListener updateStatus) throws Exception
	{
		if (instance == null)
		{
			instance = new EurekaUpgrade(updateStatus);
		}
		return instance;
	}

	private void disconnect()
	{
		session.disconnect();
		instance = null;
	}

	private void sftpUpload(String fileName, String destination) 	throws SftpException, JSchException, IOException
	{

		logger.debug("Creating SFTP Channel.");
		ChannelSftp sftpChannel = (ChannelSftp) session.openChannel("sftp");
		sftpChannel.connect();
		try
		{
			if (!ensureRemoteDirectory(sftpChannel, destination))
			{
				logger.error("Failed to prepare host file system for upload");
				return;
			}

			logger.debug("SFTP Channel created.");
			sftpChannel.put(fileName, destination);
			logger.debug("File transfer complete");
		}

		finally
		{
			sftpChannel.disconnect();
		}
	}

	private boolean ensureRemoteDirectory(ChannelSftp sftpChannel, String path)
	 throws SftpException, IOException
	{
		boolean result = false;
		// Example: "./upgrade/fw.tar" splits into ".", "upgrade" and "fw.tar"; parts with a dot
		// are skipped, so only upgrade is entered, and created when cd fails.
		String[] folders = path.split("/");
		for (String folder : folders)
		{
			if (folder.length() > 0)
			{
				if (!folder.contains("."))
					try
					{
						sftpChannel.cd(folder);
					}
					catch (SftpException e)
					{
						sftpChannel.mkdir(folder);
						sftpChannel.cd(folder);
					}
			}
		}
		// Returns the channel to /root so the relative destination in the following put resolves
		// from there.
		sftpChannel.cd("/root");
		result = true;
		return result;
	}

	private List<String> readRemoteFile(String remoteFile)
			throws SftpException, JSchException, IOException
	{
		System.out.println("Creating SFTP Channel.");
		ChannelSftp sftpChannel = (ChannelSftp) session.openChannel("sftp");
		sftpChannel.connect();
		System.out.println("SFTP Channel created.");
		
		List<String> fileContents = new ArrayList<String>();

		try
		{

			InputStream out = null;
			out = sftpChannel.get(remoteFile);
			BufferedReader br = new BufferedReader(new InputStreamReader(out));
			String line;

			while ((line = br.readLine()) != null)
			{
				System.out.println(line);
				fileContents.add(line);
			}
			br.close();
		}

		finally
		{
			sftpChannel.disconnect();
		}
		return fileContents;
	}

	private String execCommand(String command) throws JSchException,
			IOException
	{
		return runCommand(command, "");
	}

	private String runCommand(String command, String prefix) throws JSchException,
			IOException
	{
		String ret = "";
		if (!session.isConnected())
		{
			// Unchecked, so the step methods' catch of Exception turns it into their failure
			// codes.
			throw new RuntimeException(
					"Device upgrade failed: Not connected to an open session.  Call open() first!");
		}

		ChannelExec channel = null;
		channel = (ChannelExec) session.openChannel("exec");
		try
		{

		logger.debug("EXECUTING COMMAND : "+command);
		channel.setCommand(command);
		channel.setInputStream(null);

		new PrintStream(channel.getOutputStream());
		// The stream is taken before connect, so output sent as soon as the command starts is not
		// missed.
		InputStream in = channel.getInputStream();
		channel.connect();

		ret = readChannelOutput(channel, in, prefix);
		logger.debug(ret);
		}
		finally
		{
			channel.disconnect();
		}
		return ret;
	}

	private String readChannelOutput(Channel channel, InputStream inputStream, String prefix)
			throws IOException
	{
		StringBuilder outputCache = new StringBuilder();
		String fromDevice = "";

		while (true)
		{
			// While bytes keep arriving the loop reads and parses them without sleeping; otherwise
			// it stops when the last chunk held logout or the channel has closed, and waits 200 ms
			// before polling again.
			if (inputStream.available() > 0)
			{
				byte[] read = new byte[inputStream.available()];
				int bytesRead = inputStream.read(read);

				if (bytesRead >= 0)
				{
					fromDevice = new String(read);
					outputCache.append(fromDevice);
					// Each chunk is parsed on its own, so a progress marker split across two reads
					// is not reported.
					parseProgress(fromDevice, prefix);
					continue;
				}
			}

			if (fromDevice.contains("logout"))
				break;

			if (channel.isClosed())
				break;

			try
			{
				Thread.sleep(200);
			}
			catch (Exception e)
			{
			}
		}
		return outputCache.toString();
	}

	private void parseProgress(String message, String prefix)
	{
		String PERCENTAGE_HEADER = "Current progress is:";
		try
		{
			int index;
			int endindex;
			String temp = message;
			// Example: "Current progress is: 45%" gives " 45%" after the colon and 45.0 once the %
			// is cut off; the loop then goes on after that % for further markers in the same
			// chunk.
			if (message.contains(PERCENTAGE_HEADER))
			{
				while (message.contains(PERCENTAGE_HEADER))
				{
					index = message.indexOf(PERCENTAGE_HEADER);
					endindex = message.indexOf("%");
					temp = message.substring(index, endindex + 1);

					String percentageAsString = temp.split(":")[1];
					String percentageValueAsString = percentageAsString.substring(0, percentageAsString.length() - 1);
					float percentageAsFloaf = Float.valueOf(percentageValueAsString);

					reportStatus(prefix + percentageAsString);
					reportProgress(percentageAsFloaf, prefix + percentageAsString);

					message = message.substring(endindex + 1);
				}
			}
		}
		catch (Exception ex)
		{
			// A malformed marker, such as a % sign before the header, ends parsing of this chunk;
			// the exception is printed and not passed on.
			ex.printStackTrace();
		}
	}
	
	public String getDeviceSummary() {
		return deviceSummary;
	}

	public void setDeviceSummary(String deviceSummary) {
		this.deviceSummary = deviceSummary;
	}
	
	public String readLicenseFromDevice()
	{
		String remoteFile = LICENSE_PATH;
		StringBuilder contents = new StringBuilder();
		logger.debug("------- Get License from device '"+UpgradeComms.hostName+"' --------");
		
		try
		{
			List<String> file = readRemoteFile(remoteFile);
			for (String line : file)
			{
				// Lines are trimmed and joined with no separator; an unreadable or absent file
				// leaves the result empty.
				contents.append(line.trim());
			}			
			
			System.out.println(contents.toString());
		}
		catch (Exception e)
		{
			//Couldnt find license
			logger.debug("------- Device : '"+UpgradeComms.hostName+"' does not have a license --------");
		}	
		
		return contents.toString();
	}		

	public void uploadLicense(InputStream licenceFileInputStream) throws Exception 
	{
		boolean isUserHomeBased = false;
		sendFile(licenceFileInputStream,"biometric_license.xml","/etc/",isUserHomeBased,"777");
	}	
	
	public void sendFile(InputStream from,String fileName,String toPath,boolean isUserHomeBased,String filePerm) throws Exception 
	{
		ChannelSftp channel = (ChannelSftp) session.openChannel("sftp");
		try
		{
		channel.connect();
		String absolutePath = isUserHomeBased ? channel.getHome()+"/"+toPath : toPath;
		String path = "";
		for (String dir : absolutePath.split("/")) {
			path += "/" + dir;
			// Each successively longer prefix of the path is tried with mkdir and failures are
			// ignored, so directories that already exist are not an error.
			try { channel.mkdir(path); }
			catch (Exception e) {}
		}
		channel.cd(absolutePath);
		channel.put(from, fileName );
		// permissions are given as an octal string such as "777"
		if (filePerm != null)
			channel.chmod(Integer.parseInt(filePerm, 8), absolutePath + "/" + fileName);
		}
		finally
		{
			channel.disconnect();
		}
	}
	
	public int factoryReset(String prefix)
	{
		try
		{
			logger.debug("-------Execute factory default--------");
			// Success needs "Factory defaulting..." in the script output; any other output and any
			// exception both give 12.
			String res = instance.runCommand("/usr/local/bin/factorydefault.sh", prefix);
			System.out.println("factory default response: "+res);
			if (res.contains("Factory defaulting...") == true)
			{
				logger.debug("Factory default successfully executed");
				return 0;
			}
			logger.error(getStatusMessage(12));
			return 12;
		}
		catch (Exception err)
		{
			logger.error(getStatusMessage(12), err);
			return 12;
		}
	}

}
