/*
 * Pairs a company name with a list of QRResult.MessageJsonBean.DetailsBean, reusing that
 * Parcelable type; both fields start null and the list is stored and returned as the same
 * reference.
 */
package com.peltelix.hmessenger.entity;

import java.util.List;

public class MyProductQRDetail {
    private String companyName;// 第三方公司名称
    private List<QRResult.MessageJsonBean.DetailsBean> productList;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public List<QRResult.MessageJsonBean.DetailsBean> getProductList() {
        return productList;
    }

    public void setProductList(List<QRResult.MessageJsonBean.DetailsBean> productList) {
        this.productList = productList;
    }
}
