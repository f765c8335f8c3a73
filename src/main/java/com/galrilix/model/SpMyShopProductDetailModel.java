/*
 * Detail of one product in the user's shop, read from the server and also filled in to be sent
 * back through ShopProductEditModel. Most fields have both getter and setter. Id, Description and
 * Special are write-only; Status and DescriptionHtml are read-only. Category comes as three
 * code-and-name pairs (big type, small type, grade), plus an origin pair, each code beside its
 * display name. Prices and package weight are floats, while DefectiveRate is a double.
 */
package com.galrilix.model;

import java.util.List;

/**
 * 我的店铺商品详情. The description is sent as Description and comes back as DescriptionHtml
 */
public class SpMyShopProductDetailModel {

	/**
	 * Id has only a setter; per ShopProductEditModel, 0 adds a new product.
	 */
	private int Id;
	/**
	 * Status is read-only here; the on-sale state is sent separately through
	 * ShopProductEditModel.setOnSale.
	 */
	private ShopProductStatusEnum Status;
	private String Title;
	private List<SmFileInfoModel> Imgs;
	/**
	 * Each code is kept beside the name that follows it; setting one leaves its partner unchanged,
	 * so both need setting together.
	 */
	private String BigTypeCode;
	private String BigTypeName;
	private String SmallTypeCode;
	private String SmallTypeName;
	private String TypeGradeCode;
	private String TypeGradeName;
	private String OriginCode;
	private String OriginName;
	/**
	 * SaleType and PackageType are enums with their own int codes, e.g. boxed packaging is 1 and
	 * selling by box is 2.
	 */
	private ProductSaleTypeEnum SaleType;
	private PackageTypeEnum PackageType;
	private String PackageName;
	private float PackageWeight;
	/**
	 * Price and Price_Kg are separate floats; nothing in this class derives one from the other or
	 * from PackageWeight.
	 */
	private float Price;
	private float Price_Kg;
	private double DefectiveRate;
	private OrderReceiptTypeEnum ReceiptType;
	private int TemplateId;
	private String TemplateName;
	/**
	 * Description is write-only and DescriptionHtml read-only, so setting Description does not
	 * change what getDescriptionHtml returns.
	 */
	private String Description;
	private String DescriptionHtml;
	/**
	 * OffProductId, OffBatchNo and OffProductTitle each have a getter and a setter and are set
	 * independently.
	 */
	private int OffProductId;
	private String OffBatchNo;
	private String OffProductTitle;
	/**
	 * The field is IsInner, but its accessors are isInner and setInner.
	 */
	private boolean IsInner;
	/**
	 * Special has only a setter, so its value cannot be read back from this class.
	 */
	private boolean Special;

	public void setId(int id) {
		Id = id;
	}

	public ShopProductStatusEnum getStatus() {
		return Status;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public List<SmFileInfoModel> getImgs() {
		return Imgs;
	}

	public void setImgs(List<SmFileInfoModel> imgs) {
		Imgs = imgs;
	}

	public String getBigTypeCode() {
		return BigTypeCode;
	}

	public void setBigTypeCode(String bigTypeCode) {
		BigTypeCode = bigTypeCode;
	}

	public String getBigTypeName() {
		return BigTypeName;
	}

	public void setBigTypeName(String bigTypeName) {
		BigTypeName = bigTypeName;
	}

	public String getSmallTypeCode() {
		return SmallTypeCode;
	}

	public void setSmallTypeCode(String smallTypeCode) {
		SmallTypeCode = smallTypeCode;
	}

	public String getSmallTypeName() {
		return SmallTypeName;
	}

	public void setSmallTypeName(String smallTypeName) {
		SmallTypeName = smallTypeName;
	}

	public String getTypeGradeCode() {
		return TypeGradeCode;
	}

	public void setTypeGradeCode(String typeGradeCode) {
		TypeGradeCode = typeGradeCode;
	}

	public String getTypeGradeName() {
		return TypeGradeName;
	}

	public void setTypeGradeName(String typeGradeName) {
		TypeGradeName = typeGradeName;
	}

	public String getOriginCode() {
		return OriginCode;
	}

	public void setOriginCode(String originCode) {
		OriginCode = originCode;
	}

	public String getOriginName() {
		return OriginName;
	}

	public void setOriginName(String originName) {
		OriginName = originName;
	}

	public ProductSaleTypeEnum getSaleType() {
		return SaleType;
	}

	public void setSaleType(ProductSaleTypeEnum saleType) {
		SaleType = saleType;
	}

	public PackageTypeEnum getPackageType() {
		return PackageType;
	}

	public void setPackageType(PackageTypeEnum packageType) {
		PackageType = packageType;
	}

	public String getPackageName() {
		return PackageName;
	}

	public void setPackageName(String packageName) {
		PackageName = packageName;
	}

	public float getPackageWeight() {
		return PackageWeight;
	}

	public void setPackageWeight(float packageWeight) {
		PackageWeight = packageWeight;
	}

	public float getPrice() {
		return Price;
	}

	public void setPrice(float price) {
		Price = price;
	}

	public float getPrice_Kg() {
		return Price_Kg;
	}

	public void setPrice_Kg(float price_Kg) {
		Price_Kg = price_Kg;
	}

	public double getDefectiveRate() {
		return DefectiveRate;
	}

	public void setDefectiveRate(double defectiveRate) {
		DefectiveRate = defectiveRate;
	}

	public OrderReceiptTypeEnum getReceiptType() {
		return ReceiptType;
	}

	public void setReceiptType(OrderReceiptTypeEnum receiptType) {
		ReceiptType = receiptType;
	}

	public int getTemplateId() {
		return TemplateId;
	}

	public void setTemplateId(int templateId) {
		TemplateId = templateId;
	}

	public String getTemplateName() {
		return TemplateName;
	}

	public void setTemplateName(String templateName) {
		TemplateName = templateName;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getDescriptionHtml() {
		return DescriptionHtml;
	}

	public int getOffProductId() {
		return OffProductId;
	}

	public void setOffProductId(int offProductId) {
		OffProductId = offProductId;
	}

	public String getOffBatchNo() {
		return OffBatchNo;
	}

	public void setOffBatchNo(String offBatchNo) {
		OffBatchNo = offBatchNo;
	}

	public String getOffProductTitle() {
		return OffProductTitle;
	}

	public void setOffProductTitle(String offProductTitle) {
		OffProductTitle = offProductTitle;
	}

	public boolean isInner() {
		return IsInner;
	}

	public void setInner(boolean isInner) {
		IsInner = isInner;
	}

	public void setSpecial(boolean special) {
		Special = special;
	}
}
