/*
 * Tests for the ICBCASIA_DC receipt bank version: its metadata and property items, the fetch-list
 * handler over three sources (the bank API folder, receipt files already on disk, and an SFTP
 * server), the download handler, the status matching of both handlers, the file-name parser, and
 * the zip entry reader. Before each test, setUp points every receipt folder into a fresh temp
 * directory through system properties, saves task 1 for ACC on DATE, and puts the bank version and
 * login LOGIN1 into the thread's EBContext. Most tests then run task 1 through
 * HostExample.dispatch, either in PROCESSING status through fetch or in DOWNLOADING status. Test
 * files are written with their own name as their content. setUp sets LOGIN1.receiptAchieveWay back
 * to bank_login before each test, so a test that needs SFTP must switch it afterwards.
 */
package kd.ebg.receipt.banks.icbcasia.dc.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;
import kd.ebg.receipt.common.framework.properties.PropertyConfigItem;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.DetailInfo;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.model.repository.DetailInfoRepository;
import kd.ebg.receipt.example.HostExample;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class ReceiptJobsTest {
    /**
     * V is the version key in property names, storage paths and the task. R1 comes out as
     * 600123456_20261201_R001.pdf: the account, DATE as yyyyMMdd and a receipt number, joined by
     * underscores.
     */
    static final String V = "ICBCASIA_DC";
    static final String ACC = "600123456";
    static final LocalDate DATE = LocalDate.of(2026, 12, 1);
    static final String R1 = ACC + "_20261201_R001.pdf";
    static final String R2 = ACC + "_20261201_R002.pdf";

    /**
     * JUnit gives each test a new directory, so files from one test are not seen by the next.
     */
    @TempDir
    Path root;
    /**
     * bank is the folder named as bank.apiDir, and the SFTP test serves it as its root. unzip is
     * the batch folder for 20261201, and backup is the folder for ACC on that date, both under
     * receipt.root.
     */
    Path bank;
    Path unzip;
    Path backup;
    ICBCASIAMetaDataImpl metaData = new ICBCASIAMetaDataImpl();
    AnnotationConfigApplicationContext context;

    @BeforeEach
    void setUp() throws IOException {
        bank = Files.createDirectories(root.resolve("bank"));
        System.setProperty("receipt.root", root.resolve("receipts").toString());
        System.setProperty("receipt.formatIsFile", "true");
        System.setProperty("receipt.testEnv", "false");
        System.setProperty("bank.apiDir", bank.toString());
        System.setProperty("LOGIN1.receiptAchieveWay", "bank_login");
        metaData.metaDataInit();
        context = HostExample.context();
        // Task 1 is the only task saved here. fetch and the download test dispatch this ID.
        context.getBean(DownloadTaskService.class).save(new DownloadListTask(1, ACC, DATE, V, "LOGIN1"));
        EBContext.getContext().setBankVersionID(V);
        EBContext.getContext().setBankLoginID("LOGIN1");
        // These paths are resolved after receipt.root is set, because the path helpers read that
        // property on every call.
        unzip = Path.of(FileStorageUtil.getFileBatchBakPathByTransDate(V, "20261201"));
        backup = Path.of(FileStorageUtil.getFileBakPathByAccNoAndDate(V, ACC, "20261201"));
    }

    /**
     * Dispatches task 1 in PROCESSING status and sorts the file names, so the order in which the
     * handler returns details does not matter. A ReceiptException thrown by the handler reaches
     * the caller unchanged.
     */
    List<String> fetch() throws ReflectiveOperationException {
        return HostExample.dispatch(metaData, 1, TaskStatus.PROCESSING).stream().map(DownloadListDetail::getFileName).sorted().toList();
    }

    /**
     * Each entry holds its own name as bytes. A name ending in "/" makes a directory entry.
     * Returns the path so the call can be used inline.
     */
    static Path zip(Path path, String... names) throws IOException {
        try (OutputStream out = Files.newOutputStream(path); ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes());
            }
        }
        return path;
    }

    /**
     * Files that already exist are overwritten, because Files.writeString truncates by default.
     */
    static void write(Path dir, String... names) throws IOException {
        Files.createDirectories(dir);
        for (String name : names) {
            Files.writeString(dir.resolve(name), name);
        }
    }

    @Test
    void metaDataHoldsTheBankAndItsServices() {
        // baseConfigInit must run before the protocol, timeout and charset are read.
        metaData.baseConfigInit();
        assertEquals(List.of("TCP", 3, "GBK"), List.of(metaData.getExchangeProtocol(), metaData.getTimeOut(), metaData.getCharSet()));
        assertEquals(List.of(V, "ICBCASIA", "工商银行（亚洲）", "工商银行（亚洲）直联版", "工商银行（亚洲）"), List.of(metaData.getBankVersionID(),
                metaData.getBankShortName(), metaData.getBankName(), metaData.getBankVersionName(), metaData.getDescription()));
        assertEquals(List.of("工商银行（亚洲）"), metaData.getKeyNames());
        assertEquals(List.of(FileReceiptImpl.class, BankReceiptDownloadImpl.class, BankReceiptFetchListImpl.class), metaData.getBizImplClasses());
        assertInstanceOf(BankBusinessConfig.class, metaData.getPropertyConfig());
    }

    @Test
    void propertyConfigHoldsTheItemsOfThisBankVersion() {
        // Only keys under property.ICBCASIA_DC. are expected, with that prefix cut off:
        // property.ICBCASIA_DC.customerNo=C1 gives customerNo=C1, and the OTHER_DC key is left
        // out.
        System.setProperty("property.ICBCASIA_DC.customerNo", "C1");
        System.setProperty("property.OTHER_DC.customerNo", "C2");
        List<PropertyConfigItem> items = metaData.getPropertyConfig().getAllPropertyConfigItems();
        assertEquals(List.of("customerNo=C1"), items.stream().map(item -> item.getKey() + "=" + item.getValue()).toList());
    }

    @Test
    void fetchListTakesTheReceiptsOfEveryZipFromTheBankApi() throws Exception {
        zip(bank.resolve(ACC + "_20261201_1.zip"), R1);
        zip(bank.resolve(ACC + "_20261201_2.zip"), R2);
        // The zip for 20261130 must not add its R009 receipt, since the task's date is 20261201.
        zip(bank.resolve(ACC + "_20261130_1.zip"), ACC + "_20261130_R009.pdf");
        assertEquals(List.of(R1, R2), fetch());
        assertTrue(Files.exists(backup.resolve(R1)) && Files.exists(backup.resolve(R2)));
    }

    @Test
    void fetchListTakesLocalFilesWhenThereAreAsManyAsTheDaysDetails() throws Exception {
        // Two detail records for ACC on DATE, together with the two receipts in backup, set up the
        // case where the number of local files equals the day's detail count.
        DetailInfoRepository details = context.getBean(DetailInfoRepository.class);
        details.save(new DetailInfo(ACC, V, DATE));
        details.save(new DetailInfo(ACC, V, DATE));
        // The first round has R1 in unzip together with a receipt of another account, and R1 and
        // R2 in backup. R1 is still expected in unzip afterwards.
        write(unzip, R1, "700000001_20261201_R003.pdf");
        write(backup, R1, R2);
        assertEquals(List.of(R1, R2), fetch());
        assertTrue(Files.exists(unzip.resolve(R1)));

        // The second round moves R2 from backup to unzip. The expected result is still R1 and R2,
        // with both gone from unzip and R2 back in backup. The other account's file must stay in
        // unzip.
        write(unzip, R2);
        Files.delete(backup.resolve(R2));
        assertEquals(List.of(R1, R2), fetch());
        assertFalse(Files.exists(unzip.resolve(R1)) || Files.exists(unzip.resolve(R2)));
        assertTrue(Files.exists(backup.resolve(R2)) && Files.exists(unzip.resolve("700000001_20261201_R003.pdf")));
    }

    @Test
    void fetchListOverSftpTakesTheAccountsPdfsOfTheDaysZips() throws Exception {
        zip(bank.resolve(ACC + "_20261201.zip"), R1, R2, "700000001_20261201_R003.pdf");
        // A name that contains the account and the date but is not the day's zip, holding no PDF.
        // Its readme.txt must not reach unzip.
        zip(bank.resolve(ACC + "_20261201x.zip"), "readme.txt");
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("localhost");
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // A login passes only when the password equals the user name, so the bank/bank login below
        // is accepted.
        sshd.setPasswordAuthenticator((user, password, session) -> user.equals(password));
        sshd.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        // Serving the bank folder as the file system root is what lets ftpPath "/" reach the zips.
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(bank));
        sshd.start();
        try {
            System.setProperty("LOGIN1.receiptAchieveWay", "sftp");
            System.setProperty("LOGIN1.ftpPath", "/");
            System.setProperty("LOGIN1.host", "localhost");
            // The port is read only after start.
            System.setProperty("LOGIN1.port", String.valueOf(sshd.getPort()));
            System.setProperty("LOGIN1.user", "bank");
            System.setProperty("LOGIN1.password", "bank");
            assertEquals(List.of(R1, R2), fetch());
            assertTrue(Files.exists(backup.resolve(R1)) && !Files.exists(unzip.resolve("readme.txt")));
        } finally {
            // The server is stopped even when an assertion fails.
            sshd.stop();
        }
    }

    @Test
    void fetchListFailsWhenNoSourceHasReceipts() throws IOException {
        // With no zips in the bank folder and no local files, the expected message says that the
        // task's receipt file list is empty.
        assertEquals("本次任务获取的回单文件列表为空", assertThrows(ReceiptException.class, this::fetch).getMessage());
        // Port 0 makes the OS pick a free port. The socket is closed before SFTP is tried, so
        // nothing is listening there and the connection must fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("LOGIN1.port", String.valueOf(closed.getLocalPort()));
        }
        System.setProperty("LOGIN1.receiptAchieveWay", "sftp");
        System.setProperty("LOGIN1.host", "localhost");
        assertTrue(assertThrows(ReceiptException.class, this::fetch).getMessage().startsWith("获取工行电子回单文件列表任务，SFTP发生异常"));
    }

    @Test
    void downloadListsTheDetailsStoredForTheTask() throws Exception {
        DownloadListDetail mine = new DownloadListDetail();
        mine.setRefId(1);
        DownloadListDetail other = new DownloadListDetail();
        other.setRefId(2);
        context.getBean(DownloadListDetailService.class).saveAll(List.of(mine, other));
        // Only the detail with refId 1 is expected for task 1. The detail with refId 2 must be
        // filtered out.
        assertEquals(List.of(mine), HostExample.dispatch(metaData, 1, TaskStatus.DOWNLOADING));
    }

    @Test
    void handlersMatchTheirStatusWhenReceiptsComeAsFilesOrInTheTestEnvironment() {
        BankReceiptFetchListImpl fetchList = new BankReceiptFetchListImpl();
        BankReceiptDownloadImpl download = new BankReceiptDownloadImpl();
        BankReceiptHandleRequest processing = new BankReceiptHandleRequest(1, TaskStatus.PROCESSING.getId());
        BankReceiptHandleRequest downloading = new BankReceiptHandleRequest(1, TaskStatus.DOWNLOADING.getId());
        // The fetch-list handler matches only PROCESSING, and the download handler matches only
        // DOWNLOADING.
        assertEquals(List.of(true, false, true, false), List.of(fetchList.match(processing), fetchList.match(downloading),
                download.match(downloading), download.match(processing)));
        // A null status or a null request must not match.
        assertFalse(fetchList.match(new BankReceiptHandleRequest(1, null)) || download.match(null));
        System.setProperty("receipt.formatIsFile", "false");
        assertFalse(fetchList.match(processing) || download.match(downloading));
        // receipt.formatIsFile is still false here, so setting testEnv to true is what makes both
        // handlers match again.
        System.setProperty("receipt.testEnv", "true");
        assertTrue(fetchList.match(processing) && download.match(downloading));
    }

    @Test
    void parserReadsAccountDateAndReceiptNumber() {
        ICBCASIAParser parser = new ICBCASIAParser();
        parser.setFileName(R1);
        // The extension is dropped before the name is split, so the third field is R001 and not
        // R001.pdf.
        assertEquals(List.of(ACC, DATE, "R001"), List.of(parser.getAccNo(), parser.getDate(), parser.getReceiptNo()));
    }

    @Test
    void readZipFilesListsPdfAndOfdOnly() throws IOException {
        Path zip = zip(root.resolve("r.zip"), "a.pdf", "b.OFD", "c.txt", "d/");
        // The suffix check accepts b.OFD, so it is expected to ignore case. Text entries and the
        // directory entry d/ are left out, and zip order is kept.
        assertEquals(List.of("a.pdf", "b.OFD"), BankReceiptFetchListImpl.readZipFiles(zip.toString()));
    }
}
