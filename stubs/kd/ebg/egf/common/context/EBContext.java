// Stand-in for the host framework: the current request's bank login and bank version, set by the host.
package kd.ebg.egf.common.context;

public class EBContext {
    private static final ThreadLocal<EBContext> CONTEXT = ThreadLocal.withInitial(EBContext::new);
    private String bankLoginID;
    private String bankVersionID;

    public static EBContext getContext() {
        return CONTEXT.get();
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }
}
