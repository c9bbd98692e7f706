// Stand-in for the host framework: a bank login's SFTP settings, filled by EBConfigBuilder.
package kd.ebg.receipt.common.framework.receipt.bank;

public class BankFtpProperties {
    private String ftpPath;
    private String receiptAchieveWay;
    private String host;
    private String port;
    private String user;
    private String password;

    public String getFtpPath() {
        return ftpPath;
    }

    public String getReceiptAchieveWay() {
        return receiptAchieveWay;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
