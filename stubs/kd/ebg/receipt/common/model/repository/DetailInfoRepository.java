// Stand-in for the host framework: the stored transaction detail records, in memory.
package kd.ebg.receipt.common.model.repository;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.receipt.common.model.DetailInfo;

public class DetailInfoRepository {
    private final List<DetailInfo> details = new ArrayList<>();

    public void save(DetailInfo detail) {
        details.add(detail);
    }

    public List<DetailInfo> findByAccNoAndBankVersionIDAndTransDateBetween(String accNo, String bankVersionID, LocalDate from, LocalDate to) {
        List<DetailInfo> found = new ArrayList<>();
        for (DetailInfo detail : details) {
            if (detail.getAccNo().equals(accNo) && detail.getBankVersionID().equals(bankVersionID)
                    && !detail.getTransDate().isBefore(from) && !detail.getTransDate().isAfter(to)) {
                found.add(detail);
            }
        }
        return found;
    }
}
