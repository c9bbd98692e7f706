/*
 * Serves the download step of the receipt task flow for this bank. It accepts only tasks in
 * DOWNLOADING status, and only when receipts are handled as files or the environment is a test
 * one. It then returns the detail records already stored under that task instead of contacting the
 * bank. Both services come from the Spring context in init, which doBiz calls first, so the fields
 * stay null until doBiz runs.
 */
package kd.ebg.receipt.banks.icbcasia.dc.services;

import java.util.List;

import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.EBCReceiptInfoJsonService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.FileCommonUtils;
import kd.ebg.receipt.common.utils.SpringContextUtil;

/**
 * 该接口用于下载电子回单
 */
public class BankReceiptDownloadImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptDownloadImpl.class);

    public DownloadListDetailService downloadListDetailService;
    public EBCReceiptInfoJsonService receiptInfoJsonService;

    @Override
    public void init(BankReceiptHandleRequest request) {
        downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
        receiptInfoJsonService = SpringContextUtil.getBean(EBCReceiptInfoJsonService.class);
    }

    @Override
    public boolean match(BankReceiptHandleRequest request) {
        if (request == null) {
            return false;
        }
        // A null request or a null status rejects the task outright, so only a task whose status
        // equals the DOWNLOADING id gets past these checks.
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        if (status != TaskStatus.DOWNLOADING.getId()) {
            return false;
        }
        // Even in the right status, the task is skipped unless receipts are handled as files; a
        // test environment bypasses that condition.
        if (!RequestContextUtils.receiptFormatIsFile() && !FileCommonUtils.isTestEnv()){
            return false;
        }
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        init(request);
        long taskId = request.getTaskId();
        // Details are looked up with the task id as the reference, and an empty list is still
        // wrapped as a success response.
        List<DownloadListDetail> downloadListDetails = downloadListDetailService.selectByRefId(taskId);
        return BankReceiptHandleResponseEB.success(downloadListDetails);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "ICBCAISA_DC_BankReceiptDownload";
    }

    @Override
    public String getBizDesc() {
        return "";
    }
}
