/*
 * Builds the list of receipt files for a PROCESSING task, for one account and one transaction
 * date. doBiz loads the task and calls doJob_pushMode. That method first reuses PDFs already in
 * the batch unzip directory, moving them into the per-account backup directory, or PDFs already in
 * that backup directory. It does so only when their count reaches the number of stored transaction
 * details. Otherwise getFileList fetches zip archives over SFTP or through the bank-login API,
 * unzips them, keeps PDFs matching account and date via PDFFilter, and moves them to the backup
 * directory.
 */
package kd.ebg.receipt.banks.icbcasia.dc.services;

import com.jcraft.jsch.ChannelSftp;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.business.receipt.utils.BankReceiptApiUtil;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.core.utils.GZFileUtils;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.receipt.util.SFTPUtils;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.DetailInfo;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.model.repository.DetailInfoRepository;
import kd.ebg.receipt.common.utils.FileCommonUtils;
import kd.ebg.receipt.common.utils.SpringContextUtil;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * 工银亚洲回单推送接口，通过sftp或银行登录方式获取回单文件
 */
public class BankReceiptFetchListImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptFetchListImpl.class);

    /**
     * Filled from the Spring context by init; both stay null until doBiz has called init.
     */
    public DownloadListDetailService downloadListDetailService;
    public DownloadTaskService downloadTaskService;

    @Override
    public void init(BankReceiptHandleRequest request) {
        downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
        downloadTaskService = SpringContextUtil.getBean(DownloadTaskService.class);
    }
    @Override
    public boolean match(BankReceiptHandleRequest request) {
        if (request == null) {
            return false;
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        // Only PROCESSING tasks are handled here, followed by the same file-format or
        // test-environment gate used for the download step.
        if (status != TaskStatus.PROCESSING.getId()) {
            return false;
        }
        if (!RequestContextUtils.receiptFormatIsFile() && !FileCommonUtils.isTestEnv()){
            return false;
        }
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        init(request);
        long taskId = request.getTaskId();
        // The task supplies the account number, transaction date, bank version and login id that
        // every later path lookup depends on.
        DownloadListTask downloadListTask = downloadTaskService.findById(taskId);
        List<DownloadListDetail> result = doJob_pushMode(downloadListTask);
        return BankReceiptHandleResponseEB.success(result);
    }

    /**
     * Returns detail records from the first source that holds enough matching files. The threshold
     * is the number of DetailInfo rows for the account on that single date, raised to 1 when there
     * are none or in a test environment. For example, with 3 details and only 2 matching PDFs
     * locally, both local checks fail and the bank is contacted.
     */
    public List<DownloadListDetail> doJob_pushMode(DownloadListTask task) {
        List<DownloadListDetail> result = new ArrayList<>(16);
        String accNo = task.getAccNo();
        // BASIC_ISO_DATE gives the compact eight-digit year-month-day form, which is what
        // PDFFilter looks for inside file names.
        String transDateStr = task.getTransDate().format(DateTimeFormatter.BASIC_ISO_DATE);
        LocalDate transDate = task.getTransDate();
        String bakFilePath = FileStorageUtil.getFileBakPathByAccNoAndDate(task.getBankVersionId(), accNo, transDateStr);
        String bankVersionId = task.getBankVersionId();
        DetailInfoRepository detailInfoRepository = SpringContextUtil.getBean(DetailInfoRepository.class);
        // Start and end are both the transaction date, so only that one day's details are counted.
        List<DetailInfo> detailInfoList = detailInfoRepository.findByAccNoAndBankVersionIDAndTransDateBetween(accNo, bankVersionId, transDate, transDate);
        int detailCount = detailInfoList.size();
        // Forcing at least 1 means an empty directory can never satisfy the reuse checks below,
        // since zero files against zero details would otherwise count as enough.
        if (FileCommonUtils.isTestEnv() || detailCount == 0) {
            detailCount = 1;
        }
        boolean flag = false;
        File bakFile = FileCommonUtils.getFileByPath(bakFilePath);
        EBContext.getContext().getBankLoginID();
        String unZipDir = FileStorageUtil.getFileBatchBakPathByTransDate(bankVersionId, transDateStr);
        PDFFilter filter = new PDFFilter(accNo,transDateStr);
        File accFile = FileCommonUtils.getFileByPath(unZipDir);
        // 本地已有的回单文件数不少于明细数时，直接使用本地文件
        if (accFile.exists()){
            File[] files = accFile.listFiles(filter);
            if (files.length >= detailCount) {
                for (int i = 0; i < files.length; i++) {
                    DownloadListDetail detail = new DownloadListDetail();
                    detail.setFileName(files[i].getName());
                    // A file is reported only if its move into the backup directory succeeds, so
                    // the returned list can be shorter than the count that passed the check. These
                    // records carry just a file name, with no path or date.
                    boolean isSuccess = FileCommonUtils.moveFile(files[i], bakFilePath, files[i].getName());
                    if (isSuccess){
                        result.add(detail);
                    }
                }
                // Returning here skips the backup-directory check and all bank access, even if
                // some moves failed.
                return result;
            }
        }
        // Files already in the backup directory are reported in place, without moving, again only
        // when they reach the detail count.
        if (bakFile.exists()){
            File[] files = bakFile.listFiles(filter);
            if (files.length >= detailCount) {
                for (int i = 0; i < files.length; i++) {
                    DownloadListDetail detail = new DownloadListDetail();
                    detail.setFileName(files[i].getName());
                    result.add(detail);
                }
                return result;
            }
        }
        if (!flag) {
            // Reaching this point means neither local source held enough files, so the names come
            // from the bank. These records also carry the backup file path and the transaction
            // date.
            List<String> fileList = getFileList(task);
            for (String fileName : fileList) {
                DownloadListDetail detail = new DownloadListDetail();
                detail.setFileName(fileName);
                detail.setBankFilePath(bakFilePath + File.separator + fileName);
                detail.setTransDate(task.getTransDate());
                result.add(detail);
            }
        }
        // An empty result here means the bank supplied nothing either, and the exception marks the
        // task as having found no receipt files.
        if (result.size() == 0) {
            throw new ReceiptException(ResManager.loadKDString("本次任务获取的回单文件列表为空", "BankReceiptFetchListImpl_0",
                    "ebg-receipt-banks-icbcasia-dc", new Object[0]));
        }
        return result;
    }
    /**
     * Fetches the task's zip archives according to the configured achieve way, "sftp" or
     * "bank_login", and returns the names of PDFs placed in the backup directory. Any other value
     * leaves the list empty. Exceptions escaping the outer block are rethrown as ReceiptException,
     * and the SFTP channel is closed in finally on every exit.
     */
    private List<String> getFileList(DownloadListTask task) {

        List<String> fileList = new ArrayList<>(16);
        String bankVersionId = task.getBankVersionId();
        String accNo = task.getAccNo();
        String bankLoginId = task.getBankLoginId();
        LocalDate transDate = task.getTransDate();
        // This backup path formats the date with LocalDateUtil.formatDate, while doJob_pushMode
        // uses the BASIC_ISO_DATE string. Both must produce the same text for the two methods to
        // address the same directory.
        String bakFilePath = FileStorageUtil.getFileBakPathByAccNoAndDate(bankVersionId, accNo, LocalDateUtil.formatDate(transDate));
        String transDateStr = transDate.format(DateTimeFormatter.BASIC_ISO_DATE);
        // FTP settings are read per bank login id, so the task's login decides the remote path and
        // the achieve way.
        BankFtpProperties ftpProperties = EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class, bankLoginId);
        String ftpPath = ftpProperties.getFtpPath();
        // An empty configured path falls back to the root directory.
        ftpPath = EBGStringUtils.isNotEmpty(ftpPath) ? ftpPath : "/";
        ChannelSftp sftp = null;
        // Archives are downloaded into a per-date temp directory under the bank version's backup
        // path. They are then extracted into the batch unzip directory that doJob_pushMode also
        // checks.
        String tempPath = FileStorageUtil.getFileBakPath(bankVersionId) + File.separator + transDateStr;
        String unZipDir = FileStorageUtil.getFileBatchBakPathByTransDate(bankVersionId, transDateStr);
        try {
            if (ftpProperties.getReceiptAchieveWay().equals("sftp")) {
                // A new channel is requested only when isAbort reports the current one as
                // unusable.
                if (SFTPUtils.getInstance().isAbort(sftp)) {
                    sftp = SFTPUtils.getInstance().getSftp();
                }
                // If no channel was obtained, the SFTP branch ends with an empty list and no
                // error.
                if (sftp != null && EBGStringUtils.isNotEmpty(ftpPath)) {
                    Vector vector = sftp.ls(ftpPath);
                    if (!vector.isEmpty()) {
                        // isCdPath starts true, so the first download uses the full ftpPath. After
                        // a successful download it turns false, and later downloads pass an empty
                        // directory to downloadSingleFile.
                        boolean isCdPath = true;
                        for (int i = 0; i < vector.size(); i++) {
                            ChannelSftp.LsEntry file = (ChannelSftp.LsEntry) vector.get(i);
                            String fileName = file.getFilename();
                            // Only names ending in ".zip" are considered, and this suffix check is
                            // case-sensitive.
                            if (fileName.endsWith(".zip")) {
                                try {
                                    // Zip names are expected to be underscore-separated with the
                                    // date in the second part. A name without "_" throws
                                    // ArrayIndexOutOfBoundsException, and the catch below logs
                                    // it, so that file is skipped.
                                    String fileDate = fileName.split("_")[1];
                                    // contains rather than equals lets the second part carry extra
                                    // characters around the eight-digit date and still match.
                                    if (!EBGStringUtils.isEmpty(fileDate) && fileDate.contains(transDateStr)) {
                                        if (!isCdPath) {
                                            ftpPath = "";
                                        }
                                        // The zip name is stored in the request context before
                                        // each download attempt.
                                        RequestContextUtils.setZipName(fileName);
                                        boolean downloaded = SFTPUtils.getInstance().downloadSingleFile(ftpPath, fileName, tempPath, sftp);
                                        if (downloaded) {
                                            isCdPath = false;
                                            // The listing read before extraction counts .pdf,
                                            // .PDF, .ofd and .OFD entries. The PDFFilter applied
                                            // after extraction accepts only names containing
                                            // ".pdf" in any case.
                                            List<String> receiptList = readZipFiles(tempPath + File.separator + fileName);
                                            // Throwing here only abandons this zip, because the
                                            // surrounding per-file catch logs it. The loop
                                            // then moves on to the next entry.
                                            if (receiptList == null || receiptList.size() == 0) {  // PDF文件不存在，则继续往后走
                                                throw new ReceiptException(String.format(ResManager.loadKDString("文件%s不包含pdf格式的回单文件", "BankReceiptFetchListImpl_6", "ebg-receipt-banks-icbcasia-dc", new Object[0]), fileName));
                                            }
                                            // The extraction target is the shared batch directory.
                                            // If unZipFiles reports failure, the zip stays in the
                                            // temp directory and nothing is added.
                                            if (GZFileUtils.unZipFiles(tempPath + File.separator + fileName, unZipDir)) {
                                                File accFile = FileCommonUtils.getFileByPath(unZipDir);
                                                if (accFile.exists()){
                                                    PDFFilter filter = new PDFFilter(accNo,transDateStr);
                                                    File[] files = accFile.listFiles(filter);
                                                    if (files.length > 0){
                                                        for (int j = 0; j < files.length; j++) {
                                                            // A name is listed only after a successful move to
                                                            // the backup directory, and the source copy is then
                                                            // deleted.
                                                            if(FileCommonUtils.moveFile(files[j], bakFilePath, files[j].getName())){
                                                                fileList.add(files[j].getName());
                                                                FileCommonUtils.deleteFile(files[j]);
                                                            }
                                                        }
                                                    }
                                                }
                                                logger.info("转移文件到bak目录完毕...");
                                                // The downloaded zip is removed whether or not any
                                                // PDF matched.
                                                FileCommonUtils.getFileByPath(tempPath + File.separator + fileName).delete();
                                                logger.info("{}-{}-删除ZIP文件完毕...,文件名为：{}", accNo, transDate, fileName);
                                                File unZipFile = FileCommonUtils.getFileByPath(unZipDir);
                                                if (unZipFile.exists() && unZipFile.isDirectory()) {
                                                    // The batch directory is keyed by bank version and
                                                    // date, not by account, so it is removed only when
                                                    // nothing is left in it.
                                                    if (unZipFile.listFiles().length == 0) {
                                                        FileCommonUtils.deleteFile(unZipFile);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Only the message is logged, so one bad archive never stops
                                    // the loop over the remaining entries.
                                    logger.error(e.getMessage());
                                }
                            }
                        }
                    }
                }
            } else if (ftpProperties.getReceiptAchieveWay().equals("bank_login")) {
                // The bank-login way lists zip names containing the date string through
                // BankReceiptApiUtil. No names means an empty result.
                List<String> filenames = getFileByName(transDateStr, task.getAccNo(), task.getTransDate(), ".zip" );
                if (filenames == null || filenames.size() <= 0) {
                    return fileList;
                }
                for (String filename : filenames) {
                    RequestContextUtils.setZipName(filename);
                    BankReceiptApiUtil bankReceiptApiUtil = new BankReceiptApiUtil(accNo,task.getTransDate());
                    // The download result is passed on, and handleFiles does nothing when it is
                    // false.
                    boolean downloaded = bankReceiptApiUtil.downloadReceiptFile(filename, tempPath);
                    PDFFilter filter = new PDFFilter(accNo,transDateStr);
                    List<DownloadListDetail> detailList = new ArrayList<>(16);
                    // handleFiles adds each zip's names to fileList. detailList is filled but
                    // never read here.
                    handleFiles(fileList, detailList, filename, transDateStr, accNo, downloaded, filter, tempPath, unZipDir);
                }
            }
        } catch (Exception e) {
            // The message embeds the original exception's message, and the cause passed on is that
            // exception's own cause.
            String msg = String.format(ResManager.loadKDString("获取工行电子回单文件列表任务，SFTP发生异常：%s", "BankReceiptFetchListImpl_7",
                    "ebg-receipt-banks-icbcasia-dc", new Object[0]), e.getMessage());
            throw new ReceiptException(msg, e.getCause());
        } finally {
            // close runs on every exit, including the early return in the bank-login branch, and
            // receives a null channel when SFTP was not used.
            SFTPUtils.getInstance().close(sftp);
        }
        return fileList;
    }
    /**
     * Unzips one downloaded archive and adds the matching PDFs from tempUnZipDir to fileList.
     * It then moves them to the backup path and deletes the archive, plus tempUnZipDir if it is
     * left empty. It does nothing when the download failed.
     */
    private void handleFiles(List<String> fileList, List<DownloadListDetail> detailList, String fileName, String transDate, String accNo, boolean downloaded, PDFFilter filter, String tempPath, String tempUnZipDir) {
        if (downloaded) {
                String bankVersionId = EBContext.getContext().getBankVersionID();
                // The archive is extracted into a directory built from the context's bank version
                // ID, but files are read from tempUnZipDir. The two must resolve to the same path
                // for any files to be found.
                String unZipDir = FileStorageUtil.getFileBatchBakPathByTransDate(bankVersionId, transDate);
                if (GZFileUtils.unZipFiles(tempPath + File.separator + fileName, unZipDir)) {
                    File accFile = FileCommonUtils.getFileByPath(tempUnZipDir);
                    if (accFile.exists()){
                        File[] files = accFile.listFiles(filter);
                        if (files.length > 0){
                            for (int j = 0; j < files.length; j++) {
                                fileList.add(files[j].getName());
                                DownloadListDetail detail = new DownloadListDetail();
                                detail.setFileName(files[j].getName());
                                detailList.add(detail);
                            }
                        }
                    }
                    String bakPath = FileStorageUtil.getFileBakPathByAccNoAndDate(bankVersionId,accNo, transDate);
                    // The loop covers all of fileList, including names added for earlier archives.
                    // Those were already moved, so the sourceFile.exists() check skips them.
                    for (String receiptName : fileList) {
                        File sourceFile = FileCommonUtils.getFileByPath(tempUnZipDir + File.separator + receiptName);
                        if (sourceFile.exists() && FileCommonUtils.moveFile(sourceFile, bakPath, sourceFile.getName())) {
                            FileCommonUtils.deleteFile(sourceFile);
                        }
                    }
                    FileCommonUtils.getFileByPath(tempPath + File.separator + fileName).delete();
                    File unZipFile = FileCommonUtils.getFileByPath(tempUnZipDir);
                    if (unZipFile.exists() && unZipFile.isDirectory()) {
                        if (unZipFile.listFiles().length == 0) {
                            FileCommonUtils.deleteFile(unZipFile);
                        }
                    }
                }
        }
    }

    /**
     * Creates a fresh API helper keyed by account and date and returns the names it reports for
     * the match string and suffix.
     */
    private List<String> getFileByName(String matchString,String accNo,LocalDate transDate,String suffix) {
        BankReceiptApiUtil bankReceiptApiUtil = new BankReceiptApiUtil(accNo,transDate);
        return bankReceiptApiUtil.getFileByName(matchString, suffix);
    }

    /**
     * Accepts a file when its name contains the date string, the account number and ".pdf" in any
     * case, anywhere in the name. A name holding the account number, the date and ".PDF" passes,
     * while one lacking the account number does not.
     */
    static class PDFFilter implements FileFilter {
        private String transDate;
        private String accNo;
        public PDFFilter(String accNo,String transDate){
            this.accNo = accNo;
            this.transDate = transDate;
        }
        @Override
        public boolean accept(File file) {
            return file.getName().contains(transDate) && file.getName().contains(accNo) && file.getName().toLowerCase(Locale.ENGLISH).contains(".pdf");
        }
    }
    /**
     * 读取Zip文件里的回单文件列表
     *
     * @param zipPath zip文件路径
     */
    public static List<String> readZipFiles(String zipPath) {
        ZipFile zipFile = null;
        List<String> fileList = new ArrayList<>(16);
        try {
            // An archive that cannot be opened or read is logged, and the method returns the
            // entries collected so far. The result may be empty but is never null.
            zipFile = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> e = zipFile.getEntries();
            ZipEntry entry;
            while (e.hasMoreElements()) {
                entry = e.nextElement();
                if (entry.isDirectory()) { // 判断此条目是否是文件夹
                    continue;
                }
                // Only these four exact suffix spellings count, so a mixed-case one such as ".Pdf"
                // is ignored.
                if (entry.getName().endsWith(".pdf") || entry.getName().endsWith(".PDF") || entry.getName().endsWith(".ofd") || entry.getName().endsWith(".OFD")) {
                    fileList.add(entry.getName());
                }
            }
        } catch (IOException e) {
            logger.error(e.getMessage());
        } finally {
            try {
                if (zipFile != null) {
                    // Close errors are swallowed so they cannot replace the list being returned.
                    zipFile.close();
                }
            } catch (Exception e) {
            }
        }
        return fileList;
    }

    @Override
    public String getDeveloper() {
        return "cw";
    }

    @Override
    public String getBizCode() {
        return "Ebillsend";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("工银亚洲主动回单推送", "BankReceiptFetchListImpl_5",
                "ebg-receipt-banks-icbcasia-dc", new Object[0]);

    }
}
