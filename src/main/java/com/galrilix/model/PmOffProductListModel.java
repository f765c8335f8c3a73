/*
 * Describes one product batch entry with its title, weight, stock and origin data. Two entries
 * count as equal when ProductId and BatchNo match, whatever their other fields hold. This governs
 * list lookups such as contains or remove, and membership in hash-based sets and maps. SaleType,
 * OriginId, OriginName and CategoryId are public, so code can change them without going through
 * their setters.
 */
package com.galrilix.model;

import java.io.Serializable;

public class PmOffProductListModel implements Serializable {


    private String BatchNo;
    private int ProductId;
    private String Title;
    private double PackageWeight;
    private int StockCount;
    public int SaleType;
    public  String OriginId;
    public  String OriginName;
    public  String CategoryId;

    public String getBatchNo() {
        return BatchNo;
    }

    public void setBatchNo(String batchNo) {
        BatchNo = batchNo;
    }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public double getPackageWeight() {
        return PackageWeight;
    }

    public void setPackageWeight(double packageWeight) {
        PackageWeight = packageWeight;
    }

    public int getStockCount() {
        return StockCount;
    }

    public void setStockCount(int stockCount) {
        StockCount = stockCount;
    }

    public int getSaleType() {
        return SaleType;
    }

    public void setSaleType(int saleType) {
        SaleType = saleType;
    }

    public String getOriginId() {
        return OriginId;
    }

    public void setOriginId(String originId) {
        OriginId = originId;
    }

    public String getOriginName() {
        return OriginName;
    }

    public void setOriginName(String originName) {
        OriginName = originName;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument casts to null and is caught by the next check, so equals(null) returns
        // false.
        PmOffProductListModel m = (PmOffProductListModel) o;
        if (m == null) {
            return false;
        }
        // Short-circuits on ProductId, so the BatchNo strings are compared only for entries that
        // share the same id.
        return m.getProductId() == getProductId() && m.getBatchNo().equals(getBatchNo());
    }

    /**
     * Made from the same two fields as equals, so equal entries hash alike.
     */
    @Override
    public int hashCode() {
        // Example: ProductId 5 with a null BatchNo gives 31 * 5 + 0 = 155.
        return 31 * ProductId + (BatchNo == null ? 0 : BatchNo.hashCode());
    }
}
