/*
 * Drives a serial port through the gnu.io serial library. open finds the requested name among the
 * system's serial ports, opens that port, registers this object as its event listener and applies
 * the line settings gathered by applyConfig. Incoming bytes arrive asynchronously: serialEvent
 * acts only on data-available events, and readData drains the input stream, passing each chunk to
 * the DataHandler set beforehand. write sends bytes straight to the port's output stream. Settings
 * come from a string array read through BaseModem's config helpers in both open and configure, and
 * close releases the port so that open can be called again.
 */
package net.pelvitia.device;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;

import org.apache.log4j.Logger;

public class RS232Driver implements SerialPortEventListener,DeviceDriver {

    public RS232Driver() {
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getPort()
    {
        throw new UnsupportedOperationException("Not supported for RS232 driver");
    }

    @Override
    public String getHost() {
        return portName;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public void setDataHandler( DataHandler drhand ) {
        dataHandler = drhand;
    }

    @Override
    public boolean open( String appname,String portname,String[] config )
    {
        // Logging is switched off once the handler reports more than one connect attempt, so
        // repeated reconnect tries don't flood the log; with no handler set, logging stays on.
        boolean outen = true;
        if( dataHandler != null )
        {
            if( dataHandler.getConnectAttempts() > 1 )
               outen = false;
        }
        // Config is applied before the port search so that baud rate, data bits, stop bits and
        // parity are ready for setSerialPortParams below.
        applyConfig(config);
        Enumeration<CommPortIdentifier> portList = CommPortIdentifier.getPortIdentifiers();

        while (portList.hasMoreElements()) 
        {
            portId = portList.nextElement();
            if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) 
            {
                if (portId.getName().equals(portname)) 
                {
                    if( outen )
                        Logger.getLogger(this.getClass()).debug("Device RS232: Found "+portname+" - Opening Port");
                    try {
                        // Waits up to 2000 ms for the port to become free; a port held elsewhere
                        // ends in PortInUseException, and after logging the search continues with
                        // the remaining identifiers.
                        serialPort = (SerialPort) portId.open(appname,2000);
                        inputStream = serialPort.getInputStream();
                        outputStream = serialPort.getOutputStream();
                        // Both the listener registration and notifyOnDataAvailable are needed for
                        // serialEvent to see DATA_AVAILABLE and call readData.
                        serialPort.addEventListener(this);
                        serialPort.notifyOnDataAvailable(true);
                        serialPort.setSerialPortParams(baudRate,dataBits,stopBits,parity);
                        // The names are recorded only after every step succeeds, so a failed open
                        // leaves the previous values in getAppName and getPortName.
                        appName = appname;
                        portName = portname;
                        return true;
                    } catch (PortInUseException piuse) {
                        if( outen )
                            Logger.getLogger(this.getClass()).warn(new Date().toString()+" Thread: "+Thread.currentThread().getName()+" DeviceRS232: Unable to initialize port: "+portname+". Port is unavailable.");
                    } catch (Exception e1) {
                        if( outen )
                            Logger.getLogger(this.getClass()).warn(new Date().toString()+" Thread: "+Thread.currentThread().getName()+" DeviceRS232: Unable to initialize port: "+portname+" - "+e1.toString() );
                    }
                }
            }
        }
        // Reached when no serial port has the requested name or opening it failed.
        portId = null;
        return false;
    }

    @Override
    public boolean configure( String[] config )
    {
        applyConfig(config);
        return true;
    }

    @Override
    public void close() {
        try 
        {
            // With no open port, close only clears portId; exceptions from removing the listener
            // or closing the port are swallowed.
            if( serialPort != null )
            {
                serialPort.removeEventListener();
                serialPort.close();
                serialPort = null;
                inputStream = null;
                outputStream = null;
                appName = "";
            }
        } catch (Exception e1) {
        }
        portId = null;
    }

    public void serialEvent( SerialPortEvent event ) {
        switch( event.getEventType() )
        {
        case SerialPortEvent.BI:
            break;
        case SerialPortEvent.OE:
            break;
        case SerialPortEvent.FE:
            break;
        case SerialPortEvent.PE:
            break;
        case SerialPortEvent.CD:
            break;
        case SerialPortEvent.CTS:
            break;
        case SerialPortEvent.DSR:
            break;
        case SerialPortEvent.RI:
            break;
        case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
            break;
        case SerialPortEvent.DATA_AVAILABLE:
            readData();
            break;
        }
    }

    /**
     * Loops while bytes are available and sizes each buffer to the current available count; read
     * may return fewer bytes, so the handler gets only the first len of them. Example: 12
     * available and 8 read gives a stream over bytes 0 to 7, then the loop asks again and picks up
     * the remaining 4.
     */
    private void readData() {
        int len;
        byte[] bb = new byte[0];
        try {
            while( (len = inputStream.available()) > 0 )
            {
                bb = new byte[len];
                len = inputStream.read(bb);
                if( dataHandler != null )
                    dataHandler.handleData( new ByteArrayInputStream(bb,0,len) );
            }
        } catch( IOException eio ) {
            // An IOException ends the drain, increments errorCount and logs the last buffer as
            // text.
            errorCount++;
            org.apache.log4j.Logger.getLogger(this.getClass()).warn(new Date().toString()+" Thread: "+Thread.currentThread().getName()+" DeviceRS232: Error receiving data "+eio.toString()+" "+new String(bb));
        }
    }

    @Override
    public void write(byte[] data) throws IOException {
        try {
            // Before open or after close the stream is null, and the data is dropped without an
            // error.
            if( outputStream != null )
                outputStream.write(data);
        } catch (IOException eio) {
            errorCount++;
            org.apache.log4j.Logger.getLogger(this.getClass()).warn(new Date().toString()+" Thread: "+Thread.currentThread().getName()+" DeviceRS232: Error sending data "+eio.toString()+" "+new String(data));
            // The caught exception is counted and logged, then replaced by a new IOException that
            // carries only its text.
            throw new IOException(eio.toString());
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public int getErrorCount() {
        return errorCount;
    }

    @Override
    public void resetErrorCount() {
        errorCount = 0;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getPortName() {
        return portName;
    }

    /**
     * Returns the name of the first available port with its trailing digits removed.
     */
    @Override
    public String getDisplayName() {
        // Scans every identifier, serial or not, and strips the trailing digits from each name,
        // returning the first result that is not empty: COM1 gives COM and /dev/ttyS0 gives
        // /dev/ttyS, while a name made only of digits is skipped. With no usable name the result
        // is UNK.
        Enumeration<CommPortIdentifier> pl = CommPortIdentifier.getPortIdentifiers();
        while(pl.hasMoreElements())
        {
            CommPortIdentifier pid = pl.nextElement();
            String pname = pid.getName();
            if( pname != null )
            {
                while( pname.length() > 0 )
                {
                    int j = pname.length() - 1;
                    if( Character.isDigit( pname.charAt(j) ) )
                        pname = pname.substring(0,j);
                    else
                        break;
                }
                if( pname.length() > 0 )
                    return pname;
            }
        }
        return "UNK";
    }

    // private members
    private void applyConfig( String[] config )
    {
        // The port name is looked up with the DESCRIPTION text as its key, and the current name is
        // kept when that value is empty.
        String s = BaseModem.getConfigValue( config,DESCRIPTION );
        if( s.length() > 0 )
            portName = BaseModem.getConfigValue( config,DESCRIPTION );
        // A negative getConfigInt result is treated as unset, so the setting keeps its current
        // value; only the baud rate logs that its default is kept.
        int j = BaseModem.getConfigInt( config,BAUDRATE_KEY );
        if( j < 0 )
            Logger.getLogger(this.getClass()).warn(new Date().toString()+" Thread: "+Thread.currentThread().getName()+" DeviceRS232: Using default baudrate "+baudRate);
        else
            baudRate = j;
        j = BaseModem.getConfigInt( config,DATABITS_KEY );
        if( j >= 0 )
            dataBits = j;
        j = BaseModem.getConfigInt( config,STOPBITS_KEY );
        if( j >= 0 )
            stopBits = j;
        j = BaseModem.getConfigInt( config,PARITY_KEY );
        if( j >= 0 )
            parity = j;
    }

    // constants
    public static final String NAME = "RS232 Serial Port";
    /**
     * Unlike the other string constants this one is not final, and applyConfig also uses it as the
     * config key for the port name.
     */
    public static String DESCRIPTION = "RS232 Serial Port eg. COM1 or ttys0";
    public static final String VERSION = "2.0";
    public static final String BAUDRATE_KEY = "BAUDRATE";
    public static final String DATABITS_KEY = "DATABITS";
    public static final String STOPBITS_KEY = "STOPBITS";
    public static final String PARITY_KEY = "PARITY";

    private String appName = "Not_Assigned";
    private String portName = "Not_Assigned";
    private DataHandler dataHandler = null;
    private int errorCount = 0;
    private CommPortIdentifier portId;
    private InputStream inputStream;
    private OutputStream outputStream;
    private SerialPort serialPort;
    /**
     * Line defaults used until config overrides them are 38400 baud, 8 data bits, 1 stop bit and
     * parity 0, passed as they are to setSerialPortParams.
     */
    private int baudRate = 38400;
    private int dataBits = 8;
    private int stopBits = 1;
    private int parity = 0;
}
