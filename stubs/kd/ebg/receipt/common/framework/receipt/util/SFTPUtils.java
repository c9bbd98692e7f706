// Stand-in for the host framework: SFTP over JSch to the current bank login's server.
package kd.ebg.receipt.common.framework.receipt.util;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;

public class SFTPUtils {
    private static final SFTPUtils INSTANCE = new SFTPUtils();

    public static SFTPUtils getInstance() {
        return INSTANCE;
    }

    public boolean isAbort(ChannelSftp sftp) {
        return sftp == null || !sftp.isConnected();
    }

    public ChannelSftp getSftp() throws JSchException {
        BankFtpProperties config = EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class, EBContext.getContext().getBankLoginID());
        Session session = new JSch().getSession(config.getUser(), config.getHost(), Integer.parseInt(config.getPort()));
        session.setPassword(config.getPassword());
        session.setConfig("StrictHostKeyChecking", "no");
        session.connect();
        ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
        sftp.connect();
        return sftp;
    }

    public boolean downloadSingleFile(String dir, String name, String localDir, ChannelSftp sftp) {
        try {
            if (!dir.isEmpty()) {
                sftp.cd(dir);
            }
            new File(localDir).mkdirs();
            sftp.get(name, localDir + File.separator + name);
            return true;
        } catch (SftpException e) {
            return false;
        }
    }

    public void close(ChannelSftp sftp) {
        if (sftp == null) {
            return;
        }
        sftp.disconnect();
        try {
            sftp.getSession().disconnect();
        } catch (JSchException e) {
            // the session is gone already
        }
    }
}
