// Stand-in for the host framework.
package kd.ebg.egf.common.model.bank.login;

public class BankLoginConfig {
}
