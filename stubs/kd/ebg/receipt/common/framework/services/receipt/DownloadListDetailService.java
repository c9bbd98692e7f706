// Stand-in for the host framework: the receipt details stored for each task, in memory.
package kd.ebg.receipt.common.framework.services.receipt;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

public class DownloadListDetailService {
    private final List<DownloadListDetail> details = new ArrayList<>();

    public void saveAll(List<DownloadListDetail> list) {
        details.addAll(list);
    }

    public List<DownloadListDetail> selectByRefId(long refId) {
        List<DownloadListDetail> found = new ArrayList<>();
        for (DownloadListDetail detail : details) {
            if (detail.getRefId() == refId) {
                found.add(detail);
            }
        }
        return found;
    }
}
