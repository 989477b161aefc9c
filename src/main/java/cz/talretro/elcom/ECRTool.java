/*
 * Drives a cash register in one of two modes, chosen by the constructor. The (port, testMode)
 * constructor sets appProtocol and uses a line protocol over a jssc serial port: send writes a
 * Packet as tab-separated Cp1250 text ending in a newline and reads one reply line back. The other
 * constructors configure the native ECR library through ECRDll.INSTANCE, whose configuration, head
 * and data lists and last error code are state shared with every other caller in the process.
 * Native wrappers pass NUL-terminated Cp1250 strings, read text into 256-byte buffers, and turn a
 * zero result into an exception through throwError.
 */
package cz.talretro.elcom;

import cz.talretro.rs232.SerialUtils;
import cz.talretro.util.WSUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jssc.SerialPort;
import jssc.SerialPortException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class ECRTool {
    private static final Logger LOG = Logger.getLogger(ECRTool.class);

    /**
     * Applies to each single byte in read, not to the whole reply, so a reply that pauses longer
     * than 5000 ms between bytes fails, while a long but steady one doesn't.
     */
    public static final int SHORT_TIMEOUT_MS = 5000;

    /**
     * Configuration keys passed to configSet by the constructors.
     */
    public static final String ECR_TYPE = "ECR_TYPE";
    public static final String ECR_FISCAL = "FISCAL";
    public static final String ECR_NUMBER = "ECR_NUMBER";
    public static final String ECR_LANGUAGE = "LANGUAGE";
    public static final String COM_PORT = "COM_PORT";
    public static final String COM_BAUD = "COM_BAUD";
    /**
     * Charset for strings passed to and read from the native library; APP_ENCODING is the one used
     * for serial packets.
     */
    public static final String ENCODING = "Cp1250";

    public static final String TYPE_EURO_200TE = "Euro-200TE";
    public static final String TYPE_EURO_200TE_NUM = "26";
    public static final String APP_ENCODING = "Cp1250";

    /**
     * Set only by the full native constructor, so both stay null in serial protocol mode.
     */
    private String type;
    private String number;
    /**
     * Port name read by getOpenedPort; only the serial protocol constructor assigns it.
     */
    private String port;
    private boolean fiscal;
    private boolean testMode;
    /**
     * True only when the object is built by the (port, testMode) constructor; close uses it to
     * choose between closing the serial port and the native close.
     */
    private boolean appProtocol;
    /**
     * Opened lazily by getOpenedPort and reused by send and close until it is found closed.
     */
    private SerialPort serialPort;

    /**
     * Placeholders replaced as plain text inside the request templates below, as readCount does
     * for {action}.
     */
    public static final String P_ACTION = "{action}";

    public static final String P_PARAM = "{param}";

    public static final String P_INDEX = "{index}";

    /**
     * Request templates consist of the command, then REQ, then any arguments, separated by tabs
     * and ended by a newline. send parses them with Packet.fromString, so each needs at least one
     * tab.
     */
    public static final String P_CONNECT = "CONNECT\tREQ\n";

    public static final String P_DISCONNECT = "DISCONNECT\tREQ\n";

    public static final String P_DEVICEINFO = "GETDEVINFO\tREQ\n";

    public static final String P_GETDEVSTATE = "GETDEVSTATE\tREQ\n";

    public static final String P_GETCOUNT = "GETCOUNT\tREQ\t{action}\n";

    public static final String P_GETHEAD = "GETHEAD\tREQ\t{action}\n";

    public static final String P_SETHEAD = "SETHEAD\tREQ\t{action}\t{param}\n";

    public static final String P_GETREC = "GETREC\tREQ\t{action}\t{index}\n";

    public static final String P_SETTRAINING = "SETTRAINING\tREQ\n";

    /**
     * In serial protocol mode, no native configuration and no architecture check happen here, and
     * the port is opened only on the first send.
     */
    public ECRTool(String port, boolean testMode) {
        this.port = port;
        this.testMode = testMode;
        this.appProtocol = true;
        LOG.info("Cashdesk initialization, port:" + port + ", appProtocol: " + appProtocol + ", test mode: " + testMode);
    }

    /**
     * The architecture check runs before the first configSet, because the first access to
     * ECRDll.INSTANCE loads the native library. Country is compared ignoring case, so "cz" gives
     * 1029, and any other value, null included, gives 1051.
     */
    public ECRTool(boolean isFiscal, String country) throws ECRException {
        printJavaInfo();
        checkRequiredJavaArchitecture();

        configSet("Separator", ",");
        configSet("Decimal", ".");
        configSet("COM_YN", "1");

        fiscal = isFiscal;
        if (isFiscal) {
            configSet(ECR_FISCAL, "1");
        }
        if ("CZ".equalsIgnoreCase(country)) {
            configSet(ECR_LANGUAGE, "1029");
        } else {
            configSet(ECR_LANGUAGE, "1051");//Slovak
        }
    }

    /**
     * Adds the device type, number, port and a fixed 38400 baud to the native configuration on top
     * of the base settings. The port goes only to the native side, so the field read by
     * getOpenedPort is not set here.
     */
    public ECRTool(String type, String number, String port, boolean isFiscal, String country,
                   boolean isTestingMode) throws ECRException {
        this(isFiscal, country);
        this.type = type;
        this.number = number;
        this.testMode = isTestingMode;

        configSet(ECR_TYPE, type);
        configSet(ECR_NUMBER, number);
        configSet(COM_PORT, port);
        configSet(COM_BAUD, "38400");

        LOG.info("Cashdesk initialization, type:" + type + ", number:" + number + ", port:" + port + ", isFiscal:" + isFiscal + ", country:" + country);
    }

    public boolean isAppProtocol() {
        return appProtocol;
    }

    public boolean isTestingMode() {
        return testMode;
    }

    public boolean isFiscal() {
        return fiscal;
    }

    /**
     * Reads the library's current error code rather than a value passed in. Codes 101 and 304
     * return without throwing, so the caller carries on as if the call worked. Codes 221 and 391
     * raise ECRItemIndexWrongException, and every other code, 0 included, raises ECRException with
     * the library's text appended to msg.
     */
    private void throwError(String msg) throws ECRException {
        final int errorCode = errorCode();
        switch (errorCode) {
            case 101:
            case 304:
                return;
            //error, ze nejaky index zbozi je vyssi, nez pocet druhu
            case 221:
            case 391:
                throw new ECRItemIndexWrongException(msg + ": " + errorText(errorCode));
            default:
                throw new ECRException(msg + ": " + errorText(errorCode));
        }
    }

    /**
     * Used for calls whose return value doesn't report failure. It throws only when the library's
     * error code is nonzero, with the same exemptions as throwError.
     */
    private void checkForError(String msg) throws ECRException {
        final int errorCode = errorCode();
        if (errorCode == 0) {
            return;
        }
        throwError(msg);
    }

    /**
     * Appends a NUL so the native side sees a C string. A null text becomes "null" plus NUL
     * through string concatenation.
     */
    private byte[] fromString(String text) throws ECRException {
        try {
            text = text + '\0';
            return text.getBytes(ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new ECRException(e);
        }
    }

    /**
     * Decodes up to the first zero byte, or the whole array if there is none; for example, bytes
     * 65, 66, 0, 67 give "AB".
     */
    private String asString(byte[] msg) throws ECRException {
        int pos = msg.length;
        for (int i = 0; i < msg.length; i++) {
            if (msg[i] == 0) {
                pos = i;
                break;
            }
        }
        try {
            return new String(msg, 0, pos, ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new ECRException(e);
        }
    }

    public int typeCount() {
        return ECRDll.INSTANCE.ECR_TypeCount();
    }

    /**
     * The native return value is ignored, so an out-of-range type index isn't reported here.
     */
    public String typeGet(int type) throws ECRException {
        final byte[] msg = new byte[256];

        final int len = msg.length;
        ECRDll.INSTANCE.ECR_TypeGet(type, msg, len);

        return asString(msg);
    }

    /**
     * A negative result goes to throwError; if the error code is 101 or 304, that call returns and
     * the negative count itself reaches the caller.
     */
    public int ECR_GetPluMaxCount(String f_ecr) throws ECRException {
        final int result = ECRDll.INSTANCE.ECR_GetPluMaxCount(fromString(f_ecr));
        if(result < 0) {
            throwError("Error getting PLU max count for '" + f_ecr + "'");
        }
        return result;
    }

    /**
     * Zero from the library means failure; any other value is success.
     */
    public void configSet(String m_item, String m_var) throws ECRException {
        final int result = ECRDll.INSTANCE.ECR_ConfigSet(fromString(m_item), fromString(m_var));
        if (result == 0) {
            throwError("Error Setting " + m_item + " to '" + m_var + "'");
        }
    }

    public String configGet(String m_item) throws ECRException {
        final byte[] msg = new byte[256];

        final int len = msg.length;
        ECRDll.INSTANCE.ECR_ConfigGet(fromString(m_item), msg, len);

        return asString(msg);
    }

    void clear() {
        ECRDll.INSTANCE.ECR_Clear();
    }

    /**
     * A zero result gives false when the error code is 0, 101 or 304, and an exception for any
     * other code; a nonzero result gives true.
     */
    public boolean actionCorrect(String m_ect, String m_action) throws ECRException {
        final int result = ECRDll.INSTANCE.ECR_ActionCorrect(fromString(m_ect), fromString(m_action));
        if (result == 0) {
            checkForError("Can't detect if action allowed");
            return false;
        }
        return true;
    }

    /**
     * Checks twice: a zero result goes to throwError, and even a nonzero result throws if the
     * library left a nonzero error code.
     */
    protected void action(String m_action, ECR.CLOSE_TYPE closeType) throws ECRException {
        final int result = ECRDll.INSTANCE.ECR_Action(fromString(m_action), closeType.getCode());
        if (result == 0) {
            throwError("Error calling action " + m_action);
        }
        checkForError("Can't close");
    }

    public void open() throws ECRException {
        final int result = ECRDll.INSTANCE.ECR_Open();
        if (result == 0) {
            throwError("Can't open");
        }
    }

    /**
     * No error code is read, so failure shows only as false.
     */
    public boolean openCorrect(String m_ecr, String m_com) throws ECRException {
        final int result = ECRDll.INSTANCE.ECR_OpenCorrect(fromString(m_ecr), fromString(m_com));
        if (result == 0)
            return false;
        return true;
    }

    /**
     * Only checks that a reply came back, not its content; send returns null only if getOpenedPort
     * hands back null.
     */
    public void connect() throws ECRException {
        final Packet reply = send(Packet.fromString(P_CONNECT));
        if (reply == null) {
            throw new ECRException("Can't communicate");
        }
    }

    /**
     * Still waits for one reply line and discards it; a reply that stalls longer than
     * SHORT_TIMEOUT_MS throws.
     */
    public void disconnect() throws ECRException {
        send(Packet.fromString(P_DISCONNECT));
    }

    public void close() throws ECRException {
        // In protocol mode closing only closes the serial port, if open; the native close is not called.
        if (isAppProtocol()) {
            final SerialPort port = serialPort;
            if (port != null && port.isOpened()) {
                try {
                    port.closePort();
                } catch (SerialPortException e) {
                    throw new ECRException(e.getMessage());
                }
            }
        } else {
            // Closes the native connection and throws if the library then reports an error code.
            ECRDll.INSTANCE.ECR_Close();
            checkForError("Can't close");
        }
    }

    public void abort() {
        ECRDll.INSTANCE.ECR_Abort();
    }

    /**
     * As in action, both a zero result and a leftover error code lead to throwError.
     */
    protected void send() throws ECRException {
        final int result = ECRDll.INSTANCE.ECR_Send();
        if (result == 0) {
            throwError("Can't send");
        }
        checkForError("Can't send");
    }

    public void update() throws ECRException {
        final int result = ECRDll.INSTANCE.ECR_Update();
        if (result == 0) {
            throwError("Can't update");
        }
    }

    /**
     * Nic nedostal, ale je to v pohode
     *
     * @return False pokud nebylo nic cteno, jinak ok
     * @throws ECRException
     */
    public boolean receive() throws ECRException {
        // Because throwError returns for codes 101 and 304, a zero result with either of them
        // yields true, not false.
        final int result = ECRDll.INSTANCE.ECR_Receive();
        if (result == 0) {
            if (errorCode() == 0) {
                return false;
            }
            throwError("Can't receive data");
        }
        return true;
    }

    protected void headRemoveAll() {
        ECRDll.INSTANCE.ECR_HeadRemoveAll();
    }

    /**
     * Head and data lists live in the native library and are shared by every ECRTool; these
     * wrappers check neither errors nor index ranges.
     */
    protected void headAdd(String m_item) throws ECRException {
        ECRDll.INSTANCE.ECR_HeadAdd(fromString(m_item));
    }

    public String headGet(int m_index) throws ECRException {
        final byte[] msg = new byte[256];

        final int len = msg.length;
        ECRDll.INSTANCE.ECR_HeadGet(m_index, msg, len);

        return asString(msg);
    }

    public int headCount() {
        return ECRDll.INSTANCE.ECR_HeadCount();
    }

    public void dataRemoveAll() {
        ECRDll.INSTANCE.ECR_DataRemoveAll();
    }

    public void dataHeadSet(String m_head, String m_var) throws ECRException {
        ECRDll.INSTANCE.ECR_DataHeadSet(fromString(m_head), fromString(m_var));
    }

    public String dataHeadGet(String m_head) throws ECRException {
        final byte[] msg = new byte[256];

        final int len = msg.length;
        ECRDll.INSTANCE.ECR_DataHeadGet(fromString(m_head), msg, len);

        return asString(msg);
    }

    protected void dataAdd(String m_var) throws ECRException {
        ECRDll.INSTANCE.ECR_DataAdd(fromString(m_var));
    }

    public String dataGet(int m_index) throws ECRException {
        final byte[] msg = new byte[256];

        final int len = msg.length;
        ECRDll.INSTANCE.ECR_DataGet(m_index, msg, len);

        return asString(msg);
    }

    public int dataCount() {
        return ECRDll.INSTANCE.ECR_DataCount();
    }

    /**
     * For action A, the request is GETCOUNT, REQ and A joined by tabs. A reply with the fields
     * GETCOUNT, RSP, A, 12 has data [A, 12] and returns 12.
     */
    public int readCount(String action) throws ECRException {

        final Packet p = send(Packet.fromString(P_GETCOUNT.replace(P_ACTION, action)));

        //data je pole predpokladam v poradi [x;y]
        //tzn vzdy odpoved je: x\ty
        //takze index 0 je ten kod (stejny jako vstup..)
        //takze kondiciovanej je vzdy jen index 1.
        Integer count;
        // Any failure here, such as too few fields or a non-numeric count, becomes an ECRException
        // that names the action.
        try {
            final String s = p.getData().get(1);
            count = Integer.valueOf(s);
        } catch (Exception e) {
            throw new ECRException("Can't read count of " + action);
        }
        return count;
    }

    public int errorCode() {
        return ECRDll.INSTANCE.ECR_ErrorCode();
    }

    public int errorLevel() {
        return ECRDll.INSTANCE.ECR_ErrorLevel();
    }

    /**
     * The error number is passed in, so this can describe codes other than the current one.
     */
    public String errorText(int error) throws ECRException {
        final byte[] msg = new byte[256];

        final int len = msg.length;
        ECRDll.INSTANCE.ECR_ErrorText(msg, len, error);

        return asString(msg);
    }

    public void errorWrite(int error) {
        ECRDll.INSTANCE.ECR_ErrorWrite(error);
    }

    public void deleteLog() {
        ECRDll.INSTANCE.ECR_DeleteLog();
    }

    /**
     * Follows the same result rules as actionCorrect; the empty prefix makes a thrown message
     * start with ": ".
     */
    public boolean typePluCorrect(String m_ecr, String m_Pluid, String m_ean) throws ECRException {
        final int result = ECRDll.INSTANCE.ECR_TypePluCorrect(fromString(m_ecr), fromString(m_Pluid), fromString(m_ean));
        if (result == 0) {
            checkForError("");
            return false;
        }
        return true;
    }

    public void autoDetect() throws ECRException {
        final int result = ECRDll.INSTANCE.ECR_AutoDetect();
        if (result == 0) {
            throwError("Can't autodetect");
        }
    }

    /**
     * The native call returns nothing, so only the error code reveals a failure.
     */
    public void indexFieldSet(String m_from, String m_to) throws ECRException {
        ECRDll.INSTANCE.ECR_IndexFieldSet(fromString(m_from), fromString(m_to));
        checkForError("");
    }

    public void indexFieldRemoveAll() {
        ECRDll.INSTANCE.ECR_IndexFieldRemoveAll();
    }

    public String getIndex() throws ECRException {
        final byte[] msg = new byte[256];

        final int len = msg.length;
        ECRDll.INSTANCE.ECR_GetIndex(msg, len);

        return asString(msg);
    }

    public String getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    public static void checkRequiredJavaArchitecture() throws ECRException {
        // The 32-bit DLL needs a 32-bit JVM; an implementation named instead of it does not.
        if (!WSUtils.isJava32BitArchitecture() && System.getProperty(ECRDll.IMPLEMENTATION) == null) {
            throw new ECRUnsupportedJavaArchitectureException();
        }
    }

    public static void printJavaInfo() {
        System.err.println("Java version: " + System.getProperty("java.version"));
        System.err.println("Java architecture: " + System.getProperty("os.arch"));
        System.err.println("Os: " + System.getProperty("os.name"));
        System.err.println("Home: " + System.getProperty("java.home"));
    }

    /**
     * Reopens whenever the cached port is missing or closed; an empty or null port name fails
     * before any opening is tried.
     */
    public SerialPort getOpenedPort() throws ECRException {
        if((serialPort == null) || (!serialPort.isOpened())) {
            if (StringUtils.isEmpty(port)) {
                throw new ECRException("Port is not defined.");
            } 
            final SerialUtils utils = new SerialUtils();
            try {
                serialPort = utils.getOpenedPort(port);
            } catch (SerialPortException e) {
                throw new ECRException(e.getMessage());
            }
        }
        return serialPort;
    }

    /**
     * Writes the whole packet, then reads exactly one newline-terminated reply; a reply line
     * without a tab becomes an ECRException here.
     */
    public Packet send(Packet packet) throws ECRException {
        final SerialPort port = getOpenedPort();
        if (port != null) {
            write(port, packet.toBytes());
            try {
                return Packet.fromBytes(read(port));
            } catch (ArrayIndexOutOfBoundsException e) {
                throw new ECRException("Bad reply: no tab in the line");
            }
        }
        return null;
    }

    private void write(SerialPort port, byte[] data) throws ECRException {
        try {
            port.writeBytes(data);
        } catch (SerialPortException e) {
            throw new ECRException(e.getMessage());
        }
    }

    /**
     * Reads one byte at a time until a newline, which is kept in the result. A timeout or port
     * error on any byte becomes an ECRException carrying only its message, and the bytes read so
     * far are dropped.
     */
    private byte[] read(SerialPort port) throws ECRException {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            byte[] b;
            do {
                b = port.readBytes(1, SHORT_TIMEOUT_MS);
                os.write(b);
            } while (b[0] != '\n');
        } catch (Exception e) {
            throw new ECRException(e.getMessage());
        }
        return os.toByteArray();
    }

    /**
     * One protocol line: the command, a request or response marker, then zero or more
     * tab-separated data fields.
     */
    public static class Packet {
        private String action;
        private String reqRsp;
        private List<String> data;

        public Packet(String action, String reqRsp) {
            this.action = action;
            this.reqRsp = reqRsp;
            this.data = new ArrayList<>();
        }

        private void addData(String d) {
            this.data.add(d);
        }

        public List<String> getData() {
            return data;
        }

        @Override
        public String toString() {
            return "Packet{" +
                    "action='" + action + '\'' +
                    ", reqRsp='" + reqRsp + '\'' +
                    ", data=" + Arrays.toString(data.toArray()) +
                    '}';
        }

        public static Packet fromBytes(byte[] os) {
            String rsp = new String(os, Charset.forName(APP_ENCODING));
            // Removes all newlines before splitting, not only the last one.
            rsp = rsp.replace("\n", "");

            // A line without a tab yields one element, so split[1] throws
            // ArrayIndexOutOfBoundsException, which send reports as an ECRException.
            final String[] split = rsp.split("\t");

            final Packet p = new Packet(split[0], split[1]);
            // Fields from the third one on become data. split drops trailing empty fields, so the
            // fields GETREC, RSP, 1, x give action GETREC, reqRsp RSP and data [1, x], and a
            // trailing tab adds nothing.
            for (int i = 2; i < split.length; i++) {
                p.addData(split[i]);
            }

            return p;
        }

        /**
         * Parses a text line the same way as a received one; it returns null only if Cp1250 isn't
         * supported.
         */
        public static Packet fromString(String s) {
            try {
                return fromBytes(s.getBytes(APP_ENCODING));
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }

        /**
         * Reverses fromBytes. With no data, the line is just action, tab, reqRsp and newline, so
         * P_CONNECT comes out as the same text it was parsed from.
         */
        public byte[] toBytes() {
            String s = this.action + "\t" + this.reqRsp;
            if (!this.data.isEmpty()) {
                s += "\t" + StringUtils.join(this.data, "\t");
            }
            s += "\n";

            try {
                return s.getBytes(APP_ENCODING);
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }

    }

}
