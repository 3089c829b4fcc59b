/*
 * Payment request holding a nested PaymentInfoEntity with amount, pay type, title and bill number;
 * every field starts unset.
 */
package com.obvara.read.hybrid.model;

public class Payment {

    public String type;
    public PaymentInfoEntity paymentInfo;
    public String paymentType;
    public String callback;

    public static class PaymentInfoEntity {
        public int payMoney;
        public String paytype;
        public String title;
        public String billNo;
    }
}
