package cz.talretro.service.exception;

/**
 * Vyjimka indikujici, ze databazove spojeni konkretni firmy je zastarale.
 */
public class OldAppServerException extends RuntimeException {

    private final String companyId;

    /**
     * No message is passed to the superclass; the company id is the only detail, reachable through
     * getCompanyId().
     */
    public OldAppServerException(String companyId) {
        this.companyId = companyId;
    }

    /**
     * ID firmy, u ktere je databazove spojeni zastarale.
     */
    public String getCompanyId() {
        return companyId;
    }

}
