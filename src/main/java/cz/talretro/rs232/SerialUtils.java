package cz.talretro.rs232;

import jssc.SerialPort;
import jssc.SerialPortException;

/**
 * Opens serial ports for the cash register.
 */
public class SerialUtils {

	/**
	 * Opens the named port at 38400 baud, 8 data bits, 1 stop bit, no parity.
	 */
	public SerialPort getOpenedPort(String portName) throws SerialPortException {
		final SerialPort port = new SerialPort(portName);
		// jssc sets parameters only on an open port, so openPort must come first.
		port.openPort();
		port.setParams(SerialPort.BAUDRATE_38400, SerialPort.DATABITS_8, SerialPort.STOPBITS_1,
				SerialPort.PARITY_NONE);
		return port;
	}
}
