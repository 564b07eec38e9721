/* Stand-in for SwiftPass's payment request. */
package com.switfpass.pay.bean;

import java.io.Serializable;

public class RequestMsg implements Serializable {
    private static final long serialVersionUID = 1L;

    private Double money;
    private String tokenId;
    private String outTradeNo;
    private String tradeType;

    public void setMoney(Double money) {
        this.money = money;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    @Override
    public String toString() {
        return "RequestMsg{money=" + money + ", tokenId=" + tokenId + ", outTradeNo=" + outTradeNo + ", tradeType=" + tradeType + "}";
    }
}
