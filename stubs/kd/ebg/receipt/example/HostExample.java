// Stand-in for the host framework: loads the host's settings, builds the Spring context of the
// stand-in services and runs this bank's jobs on one task, as the host does.
package kd.ebg.receipt.example;

import java.io.FileInputStream;
import java.util.Collections;
import java.util.List;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.icbcasia.dc.services.ICBCASIAMetaDataImpl;
import kd.ebg.receipt.banks.icbcasia.dc.services.ICBCASIAParser;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;
import kd.ebg.receipt.common.framework.properties.PropertyConfigItem;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.framework.services.receipt.EBCReceiptInfoJsonService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.model.repository.DetailInfoRepository;
import kd.ebg.receipt.common.utils.SpringContextUtil;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class HostExample {
    public static void main(String[] args) throws Exception {
        try (FileInputStream in = new FileInputStream(args[0])) {
            System.getProperties().load(in);
        }
        AnnotationConfigApplicationContext context = context();
        ICBCASIAMetaDataImpl metaData = new ICBCASIAMetaDataImpl();
        metaData.baseConfigInit();
        metaData.metaDataInit();
        System.out.println("bank: " + metaData.getBankVersionID() + " " + metaData.getBankName() + ", "
                + metaData.getExchangeProtocol() + ", time-out " + metaData.getTimeOut() + ", " + metaData.getCharSet());
        System.out.println("services: " + metaData.getBizImplClasses());
        BankPropertyConfig config = metaData.getPropertyConfig();
        for (PropertyConfigItem item : config.getAllPropertyConfigItems()) {
            System.out.println("property of " + config.getBankVersionID() + ": " + item.getKey() + "=" + item.getValue());
        }

        DownloadListTask task = new DownloadListTask(1, System.getProperty("task.accNo"),
                LocalDateUtil.parserDate(System.getProperty("task.transDate")), metaData.getBankVersionID(), System.getProperty("task.bankLoginId"));
        context.getBean(DownloadTaskService.class).save(task);
        EBContext.getContext().setBankVersionID(task.getBankVersionId());
        EBContext.getContext().setBankLoginID(task.getBankLoginId());
        try {
            List<DownloadListDetail> fetched = dispatch(metaData, task.getId(), TaskStatus.PROCESSING);
            for (DownloadListDetail detail : fetched) {
                System.out.println("fetched: " + detail.getFileName());
                detail.setRefId(task.getId());
            }
            context.getBean(DownloadListDetailService.class).saveAll(fetched);
            ICBCASIAParser parser = new ICBCASIAParser();
            for (DownloadListDetail detail : dispatch(metaData, task.getId(), TaskStatus.DOWNLOADING)) {
                parser.setFileName(detail.getFileName());
                System.out.println("download list: " + detail.getFileName() + " -> account " + parser.getAccNo()
                        + ", date " + parser.getDate() + ", receipt " + parser.getReceiptNo());
            }
        } catch (ReceiptException e) {
            System.out.println(e.getMessage());
            System.exit(1);
        }
    }

    public static AnnotationConfigApplicationContext context() {
        return new AnnotationConfigApplicationContext(SpringContextUtil.class, DownloadListDetailService.class,
                DownloadTaskService.class, DetailInfoRepository.class, EBCReceiptInfoJsonService.class);
    }

    /** Runs the task at the given status through the registered handler whose match() accepts it. */
    public static List<DownloadListDetail> dispatch(BankMetaDataCollector metaData, long taskId, TaskStatus status) throws ReflectiveOperationException {
        BankReceiptHandleRequest request = new BankReceiptHandleRequest(taskId, status.getId());
        for (Class<? extends IBankService> cls : metaData.getBizImplClasses()) {
            if (IBankReceiptHandle.class.isAssignableFrom(cls)) {
                IBankReceiptHandle handle = (IBankReceiptHandle) cls.getDeclaredConstructor().newInstance();
                if (handle.match(request)) {
                    return handle.doBiz(request).getDetails();
                }
            }
        }
        return Collections.emptyList();
    }
}
