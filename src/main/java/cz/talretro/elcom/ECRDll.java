/*
 * Binds the native ECR library through JNA with the stdcall convention, or, when the system
 * property named by IMPLEMENTATION is set, a Java class used in its place. ECRTool calls it
 * through the single INSTANCE. String arguments are NUL-terminated byte arrays, and methods taking
 * a byte array plus a length fill that buffer with text.
 */
package cz.talretro.elcom;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

public interface ECRDll extends StdCallLibrary {

    /**
     * System property naming a class that implements this interface and is used instead of the
     * DLL.
     */
    String IMPLEMENTATION = "cz.talretro.elcom.ECRDll";

    /**
     * Created once, when the interface is first initialized, so a failure in load surfaces as an
     * ExceptionInInitializerError on first use, and later uses then fail with
     * NoClassDefFoundError.
     */
    ECRDll INSTANCE = load();

    static ECRDll load() {
        final String implementation = System.getProperty(IMPLEMENTATION);
        if (implementation == null) {
            // With no property set, JNA looks up a library named ECR on the native search path; if
            // it can't be found, loading fails with UnsatisfiedLinkError.
            return Native.loadLibrary("ECR", ECRDll.class);
        }
        try {
            // The named class needs an accessible no-argument constructor. Reflection failures
            // become IllegalStateException, while a class that doesn't implement ECRDll fails the
            // cast with ClassCastException instead.
            return (ECRDll) Class.forName(implementation).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create " + implementation, e);
        }
    }

    public int ECR_TypeCount();

    public int ECR_GetPluMaxCount(byte[] f_ecr);

    public int ECR_TypeGet(int m_index, byte[] m_ecr, int m_len);

    public int ECR_ConfigSet(byte[] m_item, byte[] m_var);

    public void ECR_ConfigGet(byte[] m_item, byte[] m_var, int m_len);

    public void ECR_Clear();

    public int ECR_ActionCorrect(byte[] m_ect, byte[] m_action);

    public int ECR_Action(byte[] m_action, int closeType);

    public int ECR_Open();

    public int ECR_OpenCorrect(byte[] m_ecr, byte[] m_com);

    public int ECR_Close();

    public void ECR_Abort();

    public int ECR_Send();

    public int ECR_Update();

    public int ECR_Receive();

    public void ECR_HeadRemoveAll();

    public void ECR_HeadAdd(byte[] m_item);

    public void ECR_HeadGet(int m_index, byte[] m_var, int m_len);

    public int ECR_HeadCount();

    public void ECR_DataRemoveAll();

    public void ECR_DataHeadSet(byte[] m_head, byte[] m_var);

    public void ECR_DataHeadGet(byte[] m_head, byte[] m_var, int m_len);

    public void ECR_DataAdd(byte[] m_var);

    public void ECR_DataGet(int m_index, byte[] m_var, int m_len);

    public int ECR_DataCount();

    public int ECR_ErrorCode();

    public int ECR_ErrorLevel();

    public void ECR_ErrorText(byte[] m_var, int m_len, int m_error);

    public void ECR_ErrorWrite(int m_error);

    public void ECR_DeleteLog();

    public int ECR_TypePluCorrect(byte[] m_ecr, byte[] m_Pluid, byte[] m_ean);

    public int ECR_AutoDetect();

    public void ECR_IndexFieldSet(byte[] m_from, byte[] m_to);

    public void ECR_IndexFieldRemoveAll();

    public void ECR_GetIndex(byte[] m_var, int m_len);

    public int ECR_ModemDialUp(byte[] m_phone);

    public int ECR_ModemHangUp();

    public int ECR_ModemStatus();

}
