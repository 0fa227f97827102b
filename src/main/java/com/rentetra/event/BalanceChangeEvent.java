package com.rentetra.event;

/**
 * This event will fire when balance has changed
 */
public class BalanceChangeEvent {
    /**
     * This constant will be send if balance request fail
     */
    public static final BalanceChangeEvent FAILED  = new BalanceChangeEvent();

    double amount;
    String currency;

    public BalanceChangeEvent(double amount, String currency){
        this.amount = amount;
        this.currency  =currency;
    }
    private BalanceChangeEvent(){
    }

    /**
     * Identity check: only the shared FAILED instance counts, even another event with zero amount
     * never does.
     */
    public boolean isFailed(){
        return this == FAILED;
    }
    public double getAmount(){
        return amount;
    }
    public String getCurrency(){
        return currency;
    }
}
